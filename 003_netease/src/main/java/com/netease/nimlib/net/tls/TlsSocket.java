/*
 * Drives one non-blocking TLS client link on a selector. The order of calls is open, then register
 * with no interest, then connect. Connect either arms OP_CONNECT or posts onTcpConnected to the
 * connection's executor. After TCP completes, an SSLEngine is built for the verify domain (or, if
 * none, the numeric address) and doHandshake loops over wrap and unwrap. It parks on OP_READ or
 * OP_WRITE whenever the network cannot make progress. Once the handshake succeeds and the hostname
 * check passes, writes are wrapped from pendingWrites into pendingEncryptedBuffers and flushed,
 * and reads are unwrapped and handed to connection.receive. Failures become TlsException values
 * carrying a stage code.
 */
package com.netease.nimlib.net.tls;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.channel.Transport;
import com.netease.nimlib.net.channel.executor.ExecutorHelper;
import com.netease.nimlib.net.channel.pipeline.ChannelFuture;
import com.netease.nimlib.push.net.lbs.LbsLink;
import com.netease.nimlib.push.tls.TlsLinkAddress;
import com.netease.nimlib.push.tls.TlsLinkUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * TLS 传输层，包含 TCP 非阻塞连接、TLS 握手、证书域名校验、读写加密和异常归类。
 */
public class TlsSocket implements Transport {

    private final TlsConnection connection;

    private final TlsChannelFactory channelFactory;

    private final TlsHandshakeCallback handshakeCallback;

    /**
     * Plaintext writes in arrival order, capped at 1024 entries by write; the head entry leaves
     * only after all its bytes are wrapped and their ciphertext is fully written.
     */
    private final Queue<PendingWrite> pendingWrites = new ArrayDeque<>();

    /**
     * Ciphertext from handshake or data wraps, each buffer flipped for reading; while anything is
     * queued here no new data is wrapped, which keeps records in order on the wire.
     */
    private final Queue<ByteBuffer> pendingEncryptedBuffers = new ArrayDeque<>();

    private final AtomicReference<LbsLink> linkAddress = new AtomicReference<>();

    /**
     * Empty until setLinkAddress runs; an empty domain means the hostname check is skipped and the
     * engine's peer host falls back to the remote IP.
     */
    private final AtomicReference<String> verifyDomain = new AtomicReference<>("");

    private SocketChannel socketChannel;

    private SparseArray<Object> socketOptions;

    private SSLEngine sslEngine;

    /**
     * Ciphertext read from the socket, kept in write mode between calls; after compact, the bytes
     * of a partial record stay at the front until more arrive.
     */
    private ByteBuffer networkInBuffer;

    /**
     * Plaintext output of unwrap; unwrapInput clears it before each record, and deliverAppData
     * copies out what it holds.
     */
    private ByteBuffer appInBuffer;

    /**
     * Set only by a successful handshake and cleared by close or failure; it is one of the
     * conditions in isWritable.
     */
    private boolean active;

    private boolean closed;

    private boolean handshakeComplete;

    /**
     * Once set, flush throws it and onTcpConnected returns at once, so a failed link is not
     * restarted.
     */
    private TlsException handshakeError;

    /**
     * Re-entrancy guard: a drainWrites that starts while another is still running returns
     * immediately instead of interleaving queue work.
     */
    private boolean flushing;

    private InetSocketAddress remoteAddress;

    private String verifyDomainName;

    /**
     * Zero means the phase has not started; elapsedSince then reports -1 instead of a bogus
     * duration.
     */
    private long tcpConnectStartMs;

    private long tlsHandshakeStartMs;

    public TlsSocket(TlsConnection connection, TlsChannelFactory channelFactory, TlsHandshakeCallback handshakeCallback) {
        this.connection = connection;
        this.channelFactory = channelFactory;
        this.handshakeCallback = handshakeCallback;
    }

    /**
     * A null options array becomes an empty one, so applySocketOptions has something to iterate.
     * This must run before register and connect, because both use socketChannel.
     */
    public void open(SparseArray<Object> socketOptions, long timeout) throws Exception {
        this.socketOptions = socketOptions == null ? new SparseArray<Object>() : socketOptions;
        socketChannel = channelFactory.openChannel();
        if (socketChannel == null) {
            throw new IOException("tls socket channel is null");
        }
        socketChannel.configureBlocking(false);
        applySocketOptions(socketChannel);
    }

    /**
     * Registers with interest 0 and the connection as attachment; interest is armed later by
     * connect and the enable/disable helpers.
     */
    SelectionKey register(Selector selector, TlsConnection connection) throws ClosedChannelException {
        return socketChannel.register(selector, 0, connection);
    }

    @Override
    public boolean connect(SocketAddress remote) throws Exception {
        // Rejected addresses also close the channel, since createTcpConnectError closes it before
        // returning the exception.
        if (!(remote instanceof InetSocketAddress)) {
            throw createTcpConnectError("tls connect address is not InetSocketAddress: " + remote, null);
        }
        InetSocketAddress inetSocketAddress = (InetSocketAddress) remote;
        if (inetSocketAddress.isUnresolved()) {
            throw createTcpConnectError("tls connect address is unresolved: " + remote, null);
        }
        remoteAddress = inetSocketAddress;
        boolean finished;
        try {
            tcpConnectStartMs = SystemClock.elapsedRealtime();
            // A non-blocking connect returns true only if the link is already established; false
            // means completion must wait for OP_CONNECT.
            finished = socketChannel.connect(inetSocketAddress);
        } catch (Throwable e) {
            throw createTcpConnectError("tls tcp connect failed: " + e, e);
        }
        NimLog.debug("NimTlsSocket", TlsLinkUtils.tagTlsMessage("tcp connect start, address=" + describeLinkAddress()
                + ", remote=" + inetSocketAddress + ", connected=" + finished));
        // The pending case needs the selection key, so register must already have run. The
        // completed case posts onTcpConnected to the executor instead of calling it inline.
        if (!finished) {
            connection.getSelectionKey().interestOps(SelectionKey.OP_CONNECT);
        } else {
            ExecutorHelper.execute(connection.getExecutor(), new Runnable() {
                @Override
                public void run() {
                    onTcpConnected();
                }
            });
        }
        // Returns true for both outcomes; later success or failure is reported through the state
        // listener, failConnection or disconnect.
        return true;
    }

    @Override
    public void flush() throws Exception {
        TlsException handshakeError = this.handshakeError;
        if (handshakeError != null) {
            throw handshakeError;
        }
        if (!handshakeComplete) {
            throw new TlsException(TlsErrorCode.TLS_HANDSHAKE_FAILED, "tls handshake is not complete");
        }
    }

    void onTcpConnected() {
        // Makes repeated calls harmless after either a finished handshake or a recorded failure.
        if (handshakeError != null || handshakeComplete) {
            return;
        }
        try {
            // On a non-blocking channel false would mean "not yet connected"; here it is treated
            // as a TCP failure.
            if (!socketChannel.finishConnect()) {
                throw new IOException("tls tcp finishConnect false");
            }
            NimLog.debug("NimTlsSocket", TlsLinkUtils.tagTlsMessage("tcp connect finished, address=" + describeLinkAddress()
                    + ", remote=" + remoteAddress + ", tcpDurationMs=" + elapsedSince(tcpConnectStartMs)));
        } catch (TlsException e) {
            failConnection(e);
            return;
        } catch (Throwable e) {
            failConnection(new TlsException(TlsErrorCode.TCP_CONNECT_FAILED, "tls tcp connect failed: " + e, e));
            return;
        }
        // A TlsException passes through with its own code, and any other throwable becomes
        // TLS_HANDSHAKE_FAILED, so TCP-stage and TLS-stage errors stay distinct.
        try {
            createEngine();
            doHandshake();
        } catch (TlsException e) {
            failConnection(e);
        } catch (Throwable e) {
            failConnection(new TlsException(TlsErrorCode.TLS_HANDSHAKE_FAILED, "tls handshake failed: " + e, e));
        }
    }

    @Override
    public boolean isWritable() {
        // All five conditions are required, so this stays false while TCP is up but the handshake
        // is still running.
        return active && !closed && socketChannel != null && socketChannel.isOpen() && handshakeComplete;
    }

    public boolean isOpen() {
        return !closed && socketChannel != null && socketChannel.isOpen();
    }

    @Override
    public void write(ByteBuffer buffer, ChannelFuture callback) {
        // With 1024 writes already queued, the new write fails its own callback and the error is
        // reported to the connection; the queued entries are left as they are.
        if (pendingWrites.size() >= 1024) {
            TlsException exception = new TlsException(TlsErrorCode.WRITE_FAILED,
                    "tls pending writes exceed limit: 1024");
            NimLog.error("NimTlsSocket", TlsLinkUtils.tagTlsMessage("write rejected, pending writes exceed limit, address=" + describeLinkAddress()
                    + ", pendingWrites=" + pendingWrites.size() + ", pendingEncryptedBuffers=" + pendingEncryptedBuffers.size()));
            callback.setFailure(exception);
            connection.onError(exception);
            return;
        }
        // Writes are accepted before the handshake ends; drainWrites keeps them queued until
        // handshakeComplete is set.
        pendingWrites.offer(new PendingWrite(buffer, callback));
        drainWrites();
    }

    void drainWrites() {
        if (flushing) {
            return;
        }
        flushing = true;
        try {
            // Leftover ciphertext always goes out before anything new is wrapped.
            flushEncryptedBuffers();
            // Before the handshake ends, a drain only pushes handshake ciphertext and, once that
            // is gone, resumes doHandshake; queued plaintext stays untouched.
            if (!handshakeComplete) {
                if (pendingEncryptedBuffers.isEmpty()) {
                    doHandshake();
                }
                return;
            }
            // One queued write per iteration. The loop stops when ciphertext is still waiting for
            // the socket or the head write is unfinished, and clears OP_WRITE when the queue is
            // empty.
            while (true) {
                if (!pendingEncryptedBuffers.isEmpty()) {
                    return;
                }
                PendingWrite pendingWrite = pendingWrites.peek();
                if (pendingWrite == null) {
                    disableWriteInterest();
                    return;
                }
                if (!wrapPendingWrite(pendingWrite)) {
                    return;
                }
                pendingWrites.poll();
            }
        } catch (Throwable e) {
            // Any failure here fails every queued write with WRITE_FAILED and reports it to the
            // connection.
            onWriteFailed(e);
        } finally {
            flushing = false;
        }
    }

    /**
     * Returns true only when the head write's plaintext is fully consumed and all its ciphertext
     * is written; the callback then succeeds. Each wrap yields at most one record (at most 16384
     * plaintext bytes). So a 40000-byte write returns false with OP_WRITE armed at least twice,
     * and later drains continue with the same entry.
     */
    private boolean wrapPendingWrite(PendingWrite pending) throws IOException {
        if (!isWritable()) {
            throw new IOException("tls socket is not active");
        }
        ByteBuffer encryptedBuffer = newPacketBuffer();
        SSLEngineResult result;
        do {
            // Snapshot of the remaining plaintext before wrap, used by the no-progress check
            // below.
            int consumedBefore = pending.buffer.remaining();
            result = sslEngine.wrap(pending.buffer, encryptedBuffer);
            handleResult(result);
            if (result.getStatus() == SSLEngineResult.Status.CLOSED) {
                throw new IOException("tls write wrap closed");
            }
            // Any status other than overflow leaves the loop; on overflow, the buffer is doubled
            // with its bytes kept and the same wrap is retried.
            if (result.getStatus() != SSLEngineResult.Status.BUFFER_OVERFLOW) {
                if (result.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW) {
                    throw new IOException("tls write wrap underflow");
                }
                // Stops a call in which the engine neither consumes nor produces while plaintext
                // is left, which would otherwise repeat forever.
                if (result.bytesConsumed() == 0 && result.bytesProduced() == 0 && pending.buffer.remaining() == consumedBefore && pending.buffer.hasRemaining()) {
                    throw new IOException("tls write wrap made no progress");
                }
                break;
            }
            // Doubling keeps any bytes produced so far; for example, a 1024-byte buffer becomes
            // 2048 bytes with the same content at the front.
            ByteBuffer expandedBuffer = ByteBuffer.allocate(encryptedBuffer.capacity() * 2);
            encryptedBuffer.flip();
            expandedBuffer.put(encryptedBuffer);
            encryptedBuffer = expandedBuffer;
        } while (true);
        encryptedBuffer.flip();
        if (encryptedBuffer.hasRemaining()) {
            pendingEncryptedBuffers.offer(encryptedBuffer);
        }
        flushEncryptedBuffers();
        // Plaintext is still left, so OP_WRITE is requested and the next drain wraps the next
        // record.
        if (pending.buffer.hasRemaining()) {
            enableWriteInterest();
            return false;
        }
        // Everything was wrapped but the socket did not take all of it, so the write is not
        // finished until the remaining ciphertext is flushed.
        if (!pendingEncryptedBuffers.isEmpty()) {
            enableWriteInterest();
            return false;
        }
        pending.callback.setSuccess((Object) null);
        return true;
    }

    /**
     * Writes queued ciphertext in order, making at most 16 socketChannel.write calls per
     * invocation and stopping early when the socket accepts 0 bytes. Both early exits arm
     * OP_WRITE. A full drain clears it only when pendingWrites is also empty.
     */
    private void flushEncryptedBuffers() throws IOException {
        int flushedChunks = 0;
        while (!pendingEncryptedBuffers.isEmpty()) {
            ByteBuffer buffer = pendingEncryptedBuffers.peek();
            while (buffer.hasRemaining()) {
                if (flushedChunks >= 16) {
                    enableWriteInterest();
                    return;
                }
                flushedChunks++;
                int written = socketChannel.write(buffer);
                if (written == 0) {
                    enableWriteInterest();
                    return;
                }
            }
            // A buffer is removed only after it is fully written; a partly written one stays at
            // the head with its position advanced.
            pendingEncryptedBuffers.poll();
        }
        disableWriteInterest();
    }

    void onReadable() {
        if (!isOpen()) {
            return;
        }
        try {
            // Before the handshake, readability only continues it; if the engine does not exist
            // yet (TCP not finished), the event is ignored.
            if (!handshakeComplete) {
                if (sslEngine == null) {
                    return;
                }
                try {
                    doHandshake();
                } catch (TlsException e) {
                    failConnection(e);
                } catch (Throwable e) {
                    failConnection(new TlsException(TlsErrorCode.TLS_HANDSHAKE_FAILED, "tls handshake failed: " + e, e));
                }
                return;
            }
            ensureBuffers();
            // Appends to whatever partial record is already buffered, because networkInBuffer
            // stays in write mode between calls.
            int read = socketChannel.read(networkInBuffer);
            if (read < 0) {
                NimLog.debug("NimTlsSocket", TlsLinkUtils.tagTlsMessage("read eof, close tls channel, address=" + describeLinkAddress()
                        + ", remote=" + remoteAddress));
                connection.disconnect();
                return;
            }
            if (read == 0) {
                // 当前没有可读字节，后续由 selector 的 OP_READ 再次唤醒。
                return;
            }
            unwrapInput();
        } catch (Throwable e) {
            NimLog.error("NimTlsSocket", TlsLinkUtils.tagTlsMessage("read failed, address=" + describeLinkAddress() + ", remote=" + remoteAddress), e);
            connection.onError(new TlsException(TlsErrorCode.READ_FAILED, "tls read failed: " + e, e));
        }
    }

    /**
     * Sets closed and clears active before failing the queue, so isWritable is already false for
     * anything a failure callback does; every queued write fails with WRITE_FAILED.
     */
    public void close() throws IOException {
        NimLog.debug(
                "NimTlsSocket",
                TlsLinkUtils.tagTlsMessage("close, address=" + describeLinkAddress() + ", remote=" + remoteAddress
                        + ", active=" + active + ", handshakeComplete=" + handshakeComplete
                        + ", pendingWrites=" + pendingWrites.size()
                        + ", pendingEncryptedBuffers=" + pendingEncryptedBuffers.size())
        );
        closed = true;
        active = false;
        failPendingWrites(new TlsException(TlsErrorCode.WRITE_FAILED, "tls socket closed", null));
        SSLEngine sslEngine = this.sslEngine;
        if (sslEngine != null) {
            sslEngine.closeOutbound();
        }
        if (socketChannel != null) {
            socketChannel.close();
        }
    }

    private void createEngine() throws TlsException {
        try {
            InetSocketAddress inetSocketAddress = this.remoteAddress;
            // Brackets are removed from the host literal, so a host given as [2001:db8::1] becomes
            // 2001:db8::1.
            String clientHost = stripBrackets(inetSocketAddress.getAddress().getHostAddress());
            int clientPort = inetSocketAddress.getPort();
            // The domain is cached here for verifyHostname; remoteAddress must already be set by
            // connect.
            verifyDomainName = getVerifyDomain();
            // The verify domain, when present, is the peer host passed to the engine; otherwise
            // the bare IP is used, with the remote port in both cases.
            String peerHost = TextUtils.isEmpty(verifyDomainName) ? clientHost : verifyDomainName;
            sslEngine = channelFactory.createEngine(peerHost, clientPort);
            sslEngine.setUseClientMode(true);
            ensureBuffers();
            tlsHandshakeStartMs = SystemClock.elapsedRealtime();
            sslEngine.beginHandshake();
            NimLog.debug(
                    "NimTlsSocket",
                    TlsLinkUtils.tagTlsMessage("start tls handshake, address=" + describeLinkAddress()
                            + ", peerHost=" + peerHost + ", port=" + clientPort + ", verifyDomain=" + verifyDomainName)
            );
        } catch (Throwable e) {
            // Any failure while creating or starting the engine is reported as
            // TLS_HANDSHAKE_FAILED.
            throw new TlsException(TlsErrorCode.TLS_HANDSHAKE_FAILED, "start tls engine failed: " + e, e);
        }
    }

    /**
     * Runs the engine's handshake state machine until it finishes or needs I/O. It returns without
     * error after arming OP_READ or OP_WRITE; onReadable or drainWrites later resume it. FINISHED
     * or NOT_HANDSHAKING hands off to onHandshakeSuccess.
     */
    private void doHandshake() throws IOException, TlsException {
        ensureBuffers();
        while (true) {
            SSLEngineResult.HandshakeStatus status = sslEngine.getHandshakeStatus();
            if (status == SSLEngineResult.HandshakeStatus.FINISHED || status == SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING) {
                onHandshakeSuccess();
                return;
            }
            if (status == SSLEngineResult.HandshakeStatus.NEED_TASK) {
                runDelegatedTasks();
                continue;
            }
            if (status == SSLEngineResult.HandshakeStatus.NEED_WRAP) {
                // An empty source is enough, because during the handshake the engine produces its
                // own messages.
                ByteBuffer handshakeOut = ByteBuffer.allocate(0);
                ByteBuffer encryptedBuffer = newPacketBuffer();
                while (true) {
                    SSLEngineResult result = sslEngine.wrap(handshakeOut, encryptedBuffer);
                    handleResult(result);
                    if (result.getStatus() == SSLEngineResult.Status.CLOSED) {
                        throw new IOException("tls handshake wrap closed");
                    }
                    if (result.getStatus() != SSLEngineResult.Status.BUFFER_OVERFLOW) {
                        break;
                    }
                    NimLog.error("NimTlsSocket", TlsLinkUtils.tagTlsMessage("expand tls handshake packet buffer, address=" + describeLinkAddress()
                            + ", oldCapacity=" + encryptedBuffer.capacity()));
                    encryptedBuffer = doubleBuffer(encryptedBuffer);
                }
                encryptedBuffer.flip();
                if (encryptedBuffer.hasRemaining()) {
                    pendingEncryptedBuffers.offer(encryptedBuffer);
                }
                flushEncryptedBuffers();
                // The socket did not take all the handshake bytes; after OP_WRITE, drainWrites
                // flushes the rest and then calls doHandshake again.
                if (!pendingEncryptedBuffers.isEmpty()) {
                    enableWriteInterest();
                    return;
                }
                continue;
            }
            if (status == SSLEngineResult.HandshakeStatus.NEED_UNWRAP) {
                int read = socketChannel.read(networkInBuffer);
                if (read < 0) {
                    throw new IOException("tls handshake eof");
                }
                // With no new bytes and nothing buffered there is nothing to unwrap. If bytes
                // remain from an earlier read, unwrap is still tried, since they may hold a whole
                // record.
                if (read == 0 && networkInBuffer.position() == 0) {
                    // 当前没有完整 TLS record，避免空转读取，等待 selector 的 OP_READ 再次唤醒。
                    enableReadInterest();
                    return;
                }
                networkInBuffer.flip();
                SSLEngineResult result = sslEngine.unwrap(networkInBuffer, appInBuffer);
                handleResult(result);
                // Compact moves unconsumed bytes to the front and returns the buffer to write mode
                // for the next read.
                networkInBuffer.compact();
                if (result.getStatus() == SSLEngineResult.Status.CLOSED) {
                    throw new IOException("tls handshake unwrap closed");
                }
                if (result.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW) {
                    // 若仍然没有完整 TlsRecord，缓冲区已满时扩容，并等待继续读取
                    growNetworkBuffer();
                    enableReadInterest();
                    return;
                }
                if (result.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW) {
                    NimLog.error("NimTlsSocket", TlsLinkUtils.tagTlsMessage("expand tls handshake app buffer, address=" + describeLinkAddress()
                            + ", oldCapacity=" + appInBuffer.capacity()));
                    // The doubled buffer keeps what unwrap already produced, and the same input is
                    // unwrapped again.
                    appInBuffer = doubleBuffer(appInBuffer);
                    continue;
                }
                // No progress with no error means more input is needed, so the loop waits for
                // OP_READ instead of spinning.
                if (result.bytesConsumed() == 0 && result.bytesProduced() == 0) {
                    enableReadInterest();
                    return;
                }
                continue;
            }
        }
    }

    /**
     * Idempotent. handshakeComplete stays true even when verification fails, so later events do
     * not restart the handshake, and flush throws the stored error first.
     */
    private void onHandshakeSuccess() {
        if (handshakeComplete) {
            return;
        }
        // Both flags are set before verification so isWritable reflects the finished handshake; a
        // failed check clears active again.
        handshakeComplete = true;
        active = true;
        try {
            verifyHostname();
        } catch (TlsException e) {
            handshakeError = e;
            active = false;
            NimLog.error("NimTlsSocket", TlsLinkUtils.tagTlsMessage("tls hostname verify failed, address=" + describeLinkAddress()
                    + ", verifyDomain=" + verifyDomainName), e);
            setHandshakeError(e);
            // Unlike failConnection, this path disconnects at once on the current thread.
            connection.disconnect();
            return;
        }
        // Also clears OP_CONNECT, so a finished connect no longer wakes the selector.
        enableReadInterest();
        onHandshakeComplete();
        NimLog.debug(
                "NimTlsSocket",
                TlsLinkUtils.tagTlsMessage("tls handshake success, address=" + describeLinkAddress()
                        + ", remote=" + remoteAddress
                        + ", verifyDomain=" + verifyDomainName
                        + ", tcpDurationMs=" + elapsedSince(tcpConnectStartMs)
                        + ", tlsHandshakeDurationMs=" + elapsedSince(tlsHandshakeStartMs))
        );
        // The callback is skipped if a listener reaction already made the socket unwritable.
        if (handshakeCallback != null && isWritable()) {
            handshakeCallback.onHandshake();
        }
        try {
            // Delivers plaintext that came with the final handshake records, then unwraps
            // ciphertext that was read together with them.
            deliverAppData();
            drainBufferedInput();
        } catch (Throwable e) {
            NimLog.error("NimTlsSocket", TlsLinkUtils.tagTlsMessage("read buffered application data failed, address=" + describeLinkAddress()), e);
            connection.onError(new TlsException(TlsErrorCode.READ_FAILED, "tls read buffered application data failed: " + e, e));
        }
    }

    private void drainBufferedInput() throws IOException {
        if (!isOpen() || networkInBuffer == null || networkInBuffer.position() <= 0) {
            return;
        }
        unwrapInput();
    }

    /**
     * Flips the input to read mode and unwraps one record per iteration into a cleared
     * appInBuffer, delivering each record's plaintext at once. For example, two full records plus
     * half of a third are delivered in two iterations; the third underflows, and its half stays at
     * the front after the final compact.
     */
    private void unwrapInput() throws IOException {
        networkInBuffer.flip();
        try {
            while (networkInBuffer.hasRemaining()) {
                appInBuffer.clear();
                SSLEngineResult result;
                boolean stopAfterDeliver = false;
                do {
                    result = sslEngine.unwrap(networkInBuffer, appInBuffer);
                    handleResult(result);
                    if (result.getStatus() != SSLEngineResult.Status.BUFFER_OVERFLOW) {
                        break;
                    }
                    NimLog.error("NimTlsSocket", TlsLinkUtils.tagTlsMessage("expand tls app buffer, address=" + describeLinkAddress()
                            + ", oldCapacity=" + appInBuffer.capacity()));
                    appInBuffer = doubleBuffer(appInBuffer);
                } while (true);

                // The peer closed the TLS session, so the connection is disconnected and the
                // remaining input is dropped.
                if (result.getStatus() == SSLEngineResult.Status.CLOSED) {
                    NimLog.debug("NimTlsSocket", TlsLinkUtils.tagTlsMessage("tls unwrap closed, address=" + describeLinkAddress()
                            + ", remote=" + remoteAddress));
                    connection.disconnect();
                    return;
                }
                // Underflow means only a partial record is left; no progress means nothing more
                // can be decoded. Either way, what was produced is delivered before leaving.
                if (result.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW) {
                    stopAfterDeliver = true;
                } else if (result.bytesConsumed() == 0 && result.bytesProduced() == 0) {
                    stopAfterDeliver = true;
                }
                deliverAppData();
                if (stopAfterDeliver) {
                    break;
                }
            }
        } finally {
            // Runs even on early return or exception, so the buffer always goes back to write
            // mode, and grows when a partial record fills it.
            networkInBuffer.compact();
            growNetworkBuffer();
        }
    }

    private void deliverAppData() {
        // Copies the plaintext into a new buffer of exactly that size, so the receiver does not
        // share appInBuffer; nothing is delivered after close.
        if (appInBuffer != null && appInBuffer.position() > 0 && isOpen()) {
            appInBuffer.flip();
            ByteBuffer reserve = ByteBuffer.allocate(appInBuffer.remaining());
            reserve.put(appInBuffer);
            connection.receive(reserve);
        }
    }

    private void verifyHostname() throws TlsException {
        // An empty verify domain skips the check entirely, matching the engine's fallback to the
        // bare IP.
        if (TextUtils.isEmpty(verifyDomainName)) {
            return;
        }
        HostnameVerifier verifier = channelFactory.getHostnameVerifier();
        // Checks the negotiated session with the factory's verifier; a mismatch is coded
        // TLS_HOSTNAME_VERIFY_FAILED and wraps an SSLPeerUnverifiedException.
        if (!verifier.verify(verifyDomainName, sslEngine.getSession())) {
            throw new TlsException(TlsErrorCode.TLS_HOSTNAME_VERIFY_FAILED,
                    "hostname verify failed: " + verifyDomainName,
                    new SSLPeerUnverifiedException("Cannot verify hostname: " + verifyDomainName));
        }
        NimLog.debug("NimTlsSocket", TlsLinkUtils.tagTlsMessage("hostname verify success, address=" + describeLinkAddress()
                + ", verifyDomain=" + verifyDomainName));
    }

    private void ensureBuffers() {
        if (sslEngine == null) {
            return;
        }
        // Sizes come from the session with a 1024-byte floor; buffers are allocated once here and
        // later only grown by doubleBuffer.
        int packetSize = Math.max(1024, sslEngine.getSession().getPacketBufferSize());
        int appSize = Math.max(1024, sslEngine.getSession().getApplicationBufferSize());
        if (networkInBuffer == null) {
            networkInBuffer = ByteBuffer.allocate(packetSize);
        }
        if (appInBuffer == null) {
            appInBuffer = ByteBuffer.allocate(appSize);
        }
    }

    private void growNetworkBuffer() {
        // Position equal to capacity means the write-mode buffer is full.
        if (networkInBuffer == null || networkInBuffer.position() != networkInBuffer.capacity()) {
            return;
        }
        NimLog.error("NimTlsSocket", TlsLinkUtils.tagTlsMessage("expand tls network input buffer, address=" + describeLinkAddress()
                + ", oldCapacity=" + networkInBuffer.capacity()));
        networkInBuffer = doubleBuffer(networkInBuffer);
    }

    private ByteBuffer newPacketBuffer() {
        return ByteBuffer.allocate(sslEngine == null ? 1024 : Math.max(1024, sslEngine.getSession().getPacketBufferSize()));
    }

    /**
     * Expects a buffer in write mode. The result is also in write mode and holds the same bytes;
     * for example, 1024 full bytes become a 2048-byte buffer at position 1024.
     */
    private ByteBuffer doubleBuffer(ByteBuffer buffer) {
        ByteBuffer expandedBuffer = ByteBuffer.allocate(buffer.capacity() * 2);
        buffer.flip();
        expandedBuffer.put(buffer);
        return expandedBuffer;
    }

    private void handleResult(SSLEngineResult result) {
        if (result.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_TASK) {
            // Delegated tasks run synchronously on the calling thread before the caller checks the
            // result status.
            runDelegatedTasks();
        }
    }

    private void runDelegatedTasks() {
        Runnable task;
        while ((task = sslEngine.getDelegatedTask()) != null) {
            task.run();
        }
    }

    /**
     * The error and the cleared active flag are recorded at once, so guards in onTcpConnected and
     * isWritable see them. The listener notice and disconnect run later on the connection
     * executor.
     */
    private void failConnection(final TlsException exception) {
        handshakeError = exception;
        active = false;
        NimLog.error(
                "NimTlsSocket",
                TlsLinkUtils.tagTlsMessage("connect failed, address=" + describeLinkAddress() + ", remote=" + remoteAddress
                        + ", stage=" + exception.getStage()
                        + ", tcpDurationMs=" + elapsedSince(tcpConnectStartMs)
                        + ", tlsHandshakeDurationMs=" + elapsedSince(tlsHandshakeStartMs)),
                exception
        );
        ExecutorHelper.execute(connection.getExecutor(), new Runnable() {
            @Override
            public void run() {
                setHandshakeError(exception);
                connection.disconnect();
            }
        });
    }

    private void onHandshakeComplete() {
        connection.getListener().onConnectionStateChanged();
    }

    private void setHandshakeError(TlsException handshakeError) {
        this.handshakeError = handshakeError;
        // The listener is notified after the field is set, so it can see the error when it checks
        // the state.
        connection.getListener().onConnectionStateChanged();
    }

    private void onWriteFailed(Throwable t) {
        TlsException exception = new TlsException(TlsErrorCode.WRITE_FAILED, "tls write failed: " + t, t);
        NimLog.error("NimTlsSocket", TlsLinkUtils.tagTlsMessage("write failed, address=" + describeLinkAddress()
                + ", remote=" + remoteAddress
                + ", pendingWrites=" + pendingWrites.size()
                + ", pendingEncryptedBuffers=" + pendingEncryptedBuffers.size()), t);
        // Queued writes fail before the connection error is raised, so every callback is
        // completed.
        failPendingWrites(exception);
        connection.onError(exception);
    }

    private void failPendingWrites(TlsException exception) {
        PendingWrite pendingWrite;
        while ((pendingWrite = pendingWrites.poll()) != null) {
            pendingWrite.callback.setFailure(exception);
        }
    }

    /**
     * Closes the channel as a side effect; the callers throw the returned exception.
     */
    private TlsException createTcpConnectError(String message, Throwable cause) {
        TlsException exception = cause == null
                ? new TlsException(TlsErrorCode.TCP_CONNECT_FAILED, message)
                : new TlsException(TlsErrorCode.TCP_CONNECT_FAILED, message, cause);
        NimLog.error(
                "NimTlsSocket",
                TlsLinkUtils.tagTlsMessage("tcp connect failed before handshake, address=" + describeLinkAddress()
                        + ", remote=" + remoteAddress
                        + ", tcpDurationMs=" + elapsedSince(tcpConnectStartMs)),
                exception
        );
        closeTcpChannel();
        return exception;
    }

    private long elapsedSince(long startTimeMs) {
        // Returns -1 when the start time is unset (0).
        return startTimeMs <= 0L ? -1L : SystemClock.elapsedRealtime() - startTimeMs;
    }

    private void closeTcpChannel() {
        if (socketChannel == null) {
            return;
        }
        SelectionKey selectionKey = connection.getSelectionKey();
        if (selectionKey != null) {
            // The key is cancelled and selectNow runs before close, so the selector drops the
            // registration first. Errors in either step are only logged.
            selectionKey.cancel();
            try {
                connection.selectNow();
            } catch (IOException e) {
                NimLog.debug("NimTlsSocket", TlsLinkUtils.tagTlsMessage("select after cancel tls tcp connect key failed, address="
                        + describeLinkAddress() + ", remote=" + remoteAddress), e);
            }
        }
        try {
            socketChannel.close();
        } catch (IOException e) {
            NimLog.debug("NimTlsSocket", TlsLinkUtils.tagTlsMessage("close socket channel after tcp connect failure failed, address="
                    + describeLinkAddress() + ", remote=" + remoteAddress), e);
        }
    }

    private void enableReadInterest() {
        SelectionKey selectionKey = connection.getSelectionKey();
        if (selectionKey == null || !selectionKey.isValid()) {
            return;
        }
        selectionKey.interestOps((selectionKey.interestOps() | SelectionKey.OP_READ) & ~SelectionKey.OP_CONNECT);
    }

    private void enableWriteInterest() {
        SelectionKey selectionKey = connection.getSelectionKey();
        if (selectionKey == null || !selectionKey.isValid()) {
            return;
        }
        selectionKey.interestOps(selectionKey.interestOps() | SelectionKey.OP_WRITE);
    }

    private void disableWriteInterest() {
        SelectionKey selectionKey = connection.getSelectionKey();
        // OP_WRITE is kept while any plaintext or ciphertext is still queued.
        if (selectionKey == null || !selectionKey.isValid() || !pendingWrites.isEmpty() || !pendingEncryptedBuffers.isEmpty()) {
            return;
        }
        selectionKey.interestOps(selectionKey.interestOps() & ~SelectionKey.OP_WRITE);
    }

    private void applySocketOptions(SocketChannel socketChannel) throws SocketException {
        if (socketOptions == null) {
            return;
        }
        // Options are applied in SparseArray key order. Each value must match the type cast below,
        // otherwise open fails with ClassCastException. Unknown keys are ignored.
        for (int i = 0; i < socketOptions.size(); i++) {
            int key = socketOptions.keyAt(i);
            Object value = socketOptions.valueAt(i);
            applySocketOption(socketChannel, key, value);
        }
    }

    // Option keys follow the values of java.net.SocketOptions.
    private void applySocketOption(SocketChannel socketChannel, int key, Object value) throws SocketException {
        if (key == 4098) {
            socketChannel.socket().setReceiveBufferSize((int) value);
        } else if (key == 4097) {
            socketChannel.socket().setSendBufferSize((int) value);
        } else if (key == 1) {
            socketChannel.socket().setTcpNoDelay((boolean) value);
        } else if (key == 8) {
            socketChannel.socket().setKeepAlive((boolean) value);
        } else if (key == 4) {
            socketChannel.socket().setReuseAddress((boolean) value);
        } else if (key == 128) {
            int soLinger = (int) value;
            // A value of 0 or less turns linger off; for example, 5 turns it on for 5 seconds.
            socketChannel.socket().setSoLinger(soLinger > 0, soLinger);
        } else if (key == 3) {
            socketChannel.socket().setTrafficClass((int) value);
        }
    }

    private String getVerifyDomain() {
        return verifyDomain.get();
    }

    /**
     * A link address that is not a TlsLinkAddress gets an empty domain. A domain made only of
     * whitespace trims to empty, which also disables the hostname check.
     */
    void setLinkAddress(LbsLink linkAddress) {
        String domain = "";
        if (linkAddress instanceof TlsLinkAddress) {
            domain = trimOrEmpty(((TlsLinkAddress) linkAddress).getTlsVerifyDomain());
        }
        this.linkAddress.set(linkAddress);
        this.verifyDomain.set(domain);
    }

    private String describeLinkAddress() {
        return LbsLink.describeLink(linkAddress.get());
    }

    private String stripBrackets(String host) {
        // Only strips when both ends are brackets and the length is over one; "[]" becomes an
        // empty string.
        if (host != null && host.length() > 1 && host.charAt(0) == '[' && host.charAt(host.length() - 1) == ']') {
            return host.substring(1, host.length() - 1);
        }
        return host;
    }

    private String trimOrEmpty(String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * Supplies the channel, engine and hostname verifier, so tests or callers can replace them
     * through the package-visible TlsBootstrap constructor.
     */
    interface TlsChannelFactory {

        SocketChannel openChannel() throws IOException;

        SSLEngine createEngine(String host, int port) throws Exception;

        HostnameVerifier getHostnameVerifier();
    }

    private static class PendingWrite {
        private final ByteBuffer buffer;
        private final ChannelFuture callback;

        private PendingWrite(ByteBuffer buffer, ChannelFuture callback) {
            this.buffer = buffer;
            this.callback = callback;
        }
    }

    /**
     * Opens channels from the default selector provider and uses the platform's default HTTPS
     * hostname verifier.
     */
    static class DefaultTlsChannelFactory implements TlsChannelFactory {
        private SSLContext sslContext;

        @Override
        public SocketChannel openChannel() throws IOException {
            return SelectorProvider.provider().openSocketChannel();
        }

        @Override
        public SSLEngine createEngine(String host, int port) throws Exception {
            return getSslContext().createSSLEngine(host, port);
        }

        @Override
        public HostnameVerifier getHostnameVerifier() {
            return HttpsURLConnection.getDefaultHostnameVerifier();
        }

        /**
         * Synchronized lazy setup: one TLS context per factory, initialized with null managers and
         * randomness, which selects the platform defaults, and reused by every engine.
         */
        private synchronized SSLContext getSslContext() throws Exception {
            if (sslContext == null) {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, null, null);
                sslContext = context;
            }
            return sslContext;
        }
    }
}
