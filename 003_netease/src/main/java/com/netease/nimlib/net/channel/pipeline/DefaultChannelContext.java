/*
 * The channel context a Bootstrap connects through: a non-blocking TCP socket on a selector of its
 * own, whose thread is also the pipeline's event loop (tasks, scheduled tasks and socket events run
 * there one at a time). Closing the channel closes the socket and ends the thread. Subclasses bring
 * their own transport by overriding getTransport, openChannel, onSelected and closeTransport.
 */
package com.netease.nimlib.net.channel.pipeline;

import android.util.SparseArray;

import com.netease.nimlib.net.channel.EventLoop;
import com.netease.nimlib.net.channel.Transport;
import com.netease.nimlib.net.channel.executor.ExecutorHelper;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DefaultChannelContext implements ChannelContext, EventLoop {

    private final ChannelPipeline pipeline;

    /**
     * Concurrent because execute is called from any thread. The tasks are only polled on the loop
     * thread, which runs them in the order they were added.
     */
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /**
     * Not synchronized: schedule adds to it only through a task run on the loop, and runTimedTasks
     * reads it only on the loop, so only the loop thread touches it.
     */
    private final PriorityQueue<Timed> timedTasks = new PriorityQueue<>();

    /**
     * Null until init starts the thread. Until then isInEventLoop is false, so ExecutorHelper
     * queues every task, and the tasks run once the loop starts.
     */
    private volatile Thread thread;

    /**
     * Set by shutdown(). The loop finishes its current pass, runs the tasks still queued, then
     * closes the selector.
     */
    private volatile boolean shutdown;

    /**
     * Set once by register. A second close then succeeds with no effect, and isActive is false
     * from then on.
     */
    private volatile boolean closed;

    private Selector selector;

    private SelectionKey selectionKey;

    private SocketTransport socket;

    public DefaultChannelContext() {
        // The pipeline gets this object as both its context and its event loop, so its outbound
        // work runs on this object's loop thread.
        pipeline = new ChannelPipeline(this, this);
    }

    @Override
    public ChannelPipeline getPipeline() {
        return pipeline;
    }

    @Override
    public Transport getTransport() {
        // Created on first use, so isActive and flush work before init as well; isWritable is
        // false while the channel is null.
        if (socket == null) {
            socket = new SocketTransport();
        }
        return socket;
    }

    @Override
    public EventLoop getEventLoop() {
        return this;
    }

    /**
     * Opens the transport on a new selector and starts the loop thread.
     */
    @Override
    public void init(SparseArray<Object> attrs, long timeout) throws Exception {
        // The selector is opened first because openChannel registers the channel with it. If that
        // fails, the transport and the selector are closed and the error is rethrown before any
        // thread starts.
        selector = Selector.open();
        try {
            selectionKey = openChannel(selector, attrs, timeout);
        } catch (Exception e) {
            try {
                closeTransport();
            } catch (IOException ignore) {
            }
            try {
                selector.close();
            } catch (IOException ignore) {
            }
            throw e;
        }
        // The thread starts only after the key exists, because the loop and the transport use
        // selectionKey without checking for null.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, "NimChannelLoop");
        thread.start();
    }

    /**
     * The key is registered with no interest ops; connect chooses the first interest.
     */
    protected SelectionKey openChannel(Selector selector, SparseArray<Object> attrs, long timeout) throws IOException {
        getTransport();
        return socket.open(selector);
    }

    /**
     * Socket events of the plain TCP transport.
     */
    protected void onSelected(SelectionKey key) throws IOException {
        // Connect is handled before read and write. The later checks test isValid because an
        // earlier step may have closed the channel, and register cancels the key.
        if (key.isConnectable()) {
            socket.onConnected();
        }
        if (key.isValid() && key.isReadable()) {
            socket.onReadable();
        }
        if (key.isValid() && key.isWritable()) {
            socket.flushPending();
        }
    }

    protected void closeTransport() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public boolean isActive() {
        // Checks closed first, so a closed context is not active even if its transport still
        // reports that it is connected.
        return !closed && getTransport().isWritable();
    }

    @Override
    public void close() {
        // Goes through the pipeline so the close reaches the head, which calls register on the
        // loop thread.
        pipeline.close();
    }

    @Override
    public void flush() {
        try {
            // A flush error is passed to the pipeline's handlers and not thrown to the caller.
            getTransport().flush();
        } catch (Exception e) {
            pipeline.fireExceptionCaught(e);
        }
    }

    @Override
    public ChannelFuture write(Object message) {
        return pipeline.write(message);
    }

    @Override
    public SelectionKey getSelectionKey() {
        return selectionKey;
    }

    public int selectNow() throws IOException {
        return selector.selectNow();
    }

    /**
     * The close that the head registers: closes the transport, ends the loop, fails a connect still
     * pending and tells the pipeline the channel went inactive if it was active.
     */
    @Override
    public void register(ChannelFuture future) {
        // A second close succeeds and does nothing more.
        if (closed) {
            future.setSuccess(null);
            return;
        }
        // Read before closed is set, because isActive returns false once closed is true.
        boolean wasActive = isActive();
        closed = true;
        try {
            closeTransport();
            future.setSuccess(null);
        } catch (Throwable e) {
            future.setFailure(new ChannelException("close channel failed", e));
        }
        if (selectionKey != null) {
            // Cancelling the key stops the selector from reporting this channel any longer.
            selectionKey.cancel();
        }
        ChannelFuture connectFuture = pipeline.getConnectFuture();
        if (connectFuture != null && !connectFuture.isDone()) {
            // Fails a connect that is still pending at once, so its caller does not wait for the
            // timeout task. That task checks isDone and then does nothing.
            connectFuture.setFailure(new ChannelException("channel closed"));
        }
        if (wasActive) {
            pipeline.fireChannelInactive();
        }
        // Ends the loop. Tasks queued by now still run in the loop's final drain.
        shutdown();
    }

    /*=========================== event loop ===========================*/

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
        // Wakes a blocked select so the task runs soon. Before init there is no selector, and the
        // task just waits in the queue.
        wakeup();
    }

    @Override
    public void schedule(final ScheduledTask task) {
        // The due time is taken when schedule is called, not when the wrapping task runs. Example:
        // now 1000 ms and delay 5000 give due 6000. nanoTime is monotonic, so clock changes don't
        // move it.
        final long due = System.nanoTime() / 1000000L + task.getDelay();
        execute(new Runnable() {
            @Override
            public void run() {
                timedTasks.add(new Timed(due, task));
            }
        });
    }

    @Override
    public boolean isInEventLoop() {
        return Thread.currentThread() == thread;
    }

    @Override
    public void shutdown() {
        shutdown = true;
        wakeup();
    }

    private void wakeup() {
        Selector selector = this.selector;
        if (selector != null) {
            selector.wakeup();
        }
    }

    private void loop() {
        // Each pass runs the due timers, then selects, then handles socket events, then runs
        // queued tasks. select does not wait when tasks are queued, waits until the next timer
        // when one is pending, and otherwise blocks until a wakeup or an event.
        while (!shutdown) {
            try {
                long wait = runTimedTasks();
                if (!tasks.isEmpty()) {
                    selector.selectNow();
                } else if (wait > 0) {
                    selector.select(wait);
                } else {
                    selector.select();
                }
                Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
                while (keys.hasNext()) {
                    SelectionKey key = keys.next();
                    // Removed by hand, because the selector leaves a selected key in the set until
                    // it is removed.
                    keys.remove();
                    if (key.isValid()) {
                        onSelected(key);
                    }
                }
                Runnable task;
                while ((task = tasks.poll()) != null) {
                    task.run();
                }
            } catch (Throwable e) {
                // Any error in a pass is reported and the channel is closed. The close runs at
                // once on this thread and calls shutdown, so the loop ends after this pass.
                pipeline.fireExceptionCaught(e);
                pipeline.close();
            }
        }
        Runnable task;
        // Runs tasks left after shutdown, so work queued during or after the close, such as write
        // flushes, still runs.
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        try {
            selector.close();
        } catch (IOException ignore) {
        }
    }

    /**
     * Runs the scheduled tasks that are due and gives the milliseconds to the next one (0: none).
     */
    private long runTimedTasks() {
        long now = System.nanoTime() / 1000000L;
        Timed next;
        while ((next = timedTasks.peek()) != null && next.due <= now) {
            timedTasks.poll();
            // A cancelled task is dropped without being run.
            if (!next.task.isCancelled()) {
                next.task.run();
            }
        }
        // Returns 0 when no timer is pending, and loop then blocks with no timeout. Otherwise it
        // returns at least 1, because select(0) would also block with no end. Example: due 1005 at
        // now 1000 gives 5.
        return next == null ? 0 : Math.max(1, next.due - now);
    }

    private static final class Timed implements Comparable<Timed> {

        final long due;

        final ScheduledTask task;

        Timed(long due, ScheduledTask task) {
            this.due = due;
            this.task = task;
        }

        @Override
        public int compareTo(Timed other) {
            // Compares the values instead of subtracting them, so the sign is right for any two
            // longs; the earliest due time comes first.
            return due == other.due ? 0 : (due > other.due ? 1 : -1);
        }
    }

    /**
     * The plain TCP transport: connects, queues writes and writes them when the socket takes them,
     * and hands what it reads to the pipeline.
     */
    private final class SocketTransport implements Transport {

        /**
         * Each entry pairs a buffer with its future. Entries are written strictly in order, and a
         * buffer leaves the queue only when fully written.
         */
        private final Queue<Object[]> pending = new ArrayDeque<>();

        /**
         * One 64 KiB buffer, reused for every read, so a single read takes at most that many
         * bytes.
         */
        private final ByteBuffer readBuffer = ByteBuffer.allocate(64 * 1024);

        private SocketChannel channel;

        SelectionKey open(Selector selector) throws IOException {
            channel = SocketChannel.open();
            channel.configureBlocking(false);
            // The context is attached to the key. No interest ops are set yet.
            return channel.register(selector, 0, DefaultChannelContext.this);
        }

        @Override
        public boolean connect(SocketAddress remote) throws Exception {
            // A connect that finishes at once is completed on the spot; otherwise the loop waits
            // for OP_CONNECT. It always returns true, and failures come as exceptions.
            if (channel.connect(remote)) {
                onConnected();
            } else {
                selectionKey.interestOps(SelectionKey.OP_CONNECT);
            }
            return true;
        }

        void onConnected() throws IOException {
            // False while the connect is still in progress. A refused connect throws, and the
            // error goes through onSelected to the loop's catch, which closes the channel.
            if (!channel.finishConnect()) {
                return;
            }
            // Replaces OP_CONNECT with read only. Write interest is added later only when a write
            // is partial.
            selectionKey.interestOps(SelectionKey.OP_READ);
            ChannelFuture connectFuture = pipeline.getConnectFuture();
            if (connectFuture != null) {
                // The connect future is completed before the handlers hear channelActive.
                connectFuture.setSuccess(null);
            }
            pipeline.fireChannelActive();
        }

        void onReadable() throws IOException {
            readBuffer.clear();
            int read = channel.read(readBuffer);
            // -1 means the peer ended the stream, so the channel is closed. A read of 0 does
            // nothing.
            if (read < 0) {
                pipeline.close();
                return;
            }
            if (read > 0) {
                readBuffer.flip();
                // Handed on as the other transports hand theirs: filled, not flipped.
                ByteBuffer data = ByteBuffer.allocate(read);
                // Copied so readBuffer can be cleared and reused while handlers still hold the
                // data. Example: read 100 gives a 100-byte buffer.
                data.put(readBuffer);
                pipeline.fireChannelRead(data);
                pipeline.fireChannelReadComplete();
            }
        }

        @Override
        public void write(ByteBuffer bytes, ChannelFuture future) {
            pending.add(new Object[]{bytes, future});
            // The flush runs on the loop thread. A flush error closes the channel after the
            // pipeline is told.
            ExecutorHelper.execute(DefaultChannelContext.this, new Runnable() {
                @Override
                public void run() {
                    try {
                        flushPending();
                    } catch (IOException e) {
                        pipeline.fireExceptionCaught(e);
                        pipeline.close();
                    }
                }
            });
        }

        void flushPending() throws IOException {
            Object[] head;
            while ((head = pending.peek()) != null) {
                ByteBuffer bytes = (ByteBuffer) head[0];
                channel.write(bytes);
                // On a partial write the buffer stays at the head of the queue and OP_WRITE is
                // set, so the loop calls flushPending again. Later writes wait behind it, which
                // keeps their order.
                if (bytes.hasRemaining()) {
                    selectionKey.interestOps(selectionKey.interestOps() | SelectionKey.OP_WRITE);
                    return;
                }
                pending.poll();
                ((ChannelFuture) head[1]).setSuccess(null);
            }
            // OP_WRITE is cleared once the queue is empty so select stops waking for writability.
            // The key may already be cancelled by a close.
            if (selectionKey.isValid()) {
                selectionKey.interestOps(selectionKey.interestOps() & ~SelectionKey.OP_WRITE);
            }
        }

        @Override
        public void flush() throws Exception {
            flushPending();
        }

        @Override
        public boolean isWritable() {
            return channel != null && channel.isOpen() && channel.isConnected();
        }

        void close() throws IOException {
            Object[] head;
            // Every write still queued fails with "channel closed" before the socket closes.
            while ((head = pending.poll()) != null) {
                ((ChannelFuture) head[1]).setFailure(new ChannelException("channel closed"));
            }
            if (channel != null) {
                channel.close();
            }
        }
    }
}
