/*
 * Keeps per-room message state on its own handler thread. It remembers the uuids of the latest 500
 * messages so callers can check for duplicates. It also buffers incoming messages and hands them
 * to k.a in batches, at most one batch per 300 ms window. b(List) posts the work to the handler.
 * Each post either flushes at once or schedules the shared runnable g. a() forgets the uuids,
 * stops the handler's looper and clears the buffer; a later post lazily creates a fresh handler.
 */
package com.netease.nimlib.chatroom;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.e.b.a;
import com.netease.nimlib.p.c;
import com.netease.nimlib.util.t;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class f {
    private final String a_4;
    // uuids of the most recent messages, capped at 500 entries
    private Queue<String> b = new ConcurrentLinkedQueue<>();
    // messages waiting to be delivered in the next batch
    private List<c> c = new CopyOnWriteArrayList<>();
    /**
     * Value of t.a() taken at the last delivered batch. It stays 0 until the first flush and is
     * reset to 0 by c().
     */
    private long d = 0;
    /**
     * True while g is queued, so a burst of posts schedules only one delayed flush.
     */
    private boolean e = false;
    private Handler f_3;
    /**
     * Delayed flush: removes any duplicate queued copy of itself, delivers the buffer and clears
     * the pending flag so the next post can schedule again.
     */
    private Runnable g = new Runnable() {
        @Override
        public void run() {
            f.this.e().removeCallbacks(this);
            f.this.d();
            f.this.e = false;
        }
    };

    public f(String roomId) {
        this.a_4 = roomId;
    }

    private void b() {
        this.b.clear();
    }

    /**
     * Quitting the looper ends the handler thread; nulling f_3 makes the next e() call build a new
     * handler.
     */
    private void c() {
        e().removeCallbacks(this.g);
        Handler handler = this.f_3;
        if (handler != null) {
            Looper looper = handler.getLooper();
            if (looper != null) {
                looper.quit();
            }
        }
        this.f_3 = null;
        this.c.clear();
        this.d = 0L;
        this.e = false;
    }

    /**
     * Snapshots the buffer into a new list and empties the buffer. An empty snapshot is dropped
     * without touching d.
     */
    private void d() {
        List flush = new ArrayList<>();
        flush.addAll(this.c);
        this.c.clear();
        if (flush.isEmpty()) {
            return;
        }
        k.a(flush);
        this.d = t.a();
    }

    private Handler e() {
        if (this.f_3 == null) {
            // The handler is created on first use and named after the room id.
            this.f_3 = a.c().a("RoomMessage_" + this.a_4);
        }
        return this.f_3;
    }

    public void a() {
        b();
        c();
    }

    /**
     * Once 500 uuids are held, each new one evicts the oldest. For example, the 501st message
     * pushes out the first.
     */
    public void a(List<c> messages) {
        if (messages != null && !messages.isEmpty()) {
            for (c chatMessage : messages) {
                if (this.b.size() >= 500) {
                    this.b.poll();
                }
                this.b.add(chatMessage.getUuid());
            }
        }
    }

    public boolean a(String uuid) {
        return this.b.contains(uuid);
    }

    /**
     * Example: a post at t.a()=1000 with d=900 gives 100 < 300, so g is scheduled once and flushes
     * at about 1300. A post at 1300 with d=900 gives 400 ≥ 300 and flushes at once.
     */
    public void b(final List<c> messages) {
        if (messages != null && !messages.isEmpty()) {
            e().post(new Runnable() {
                @Override
                public void run() {
                    f.this.c.addAll(messages);
                    // deliver at once if the last batch is at least 300 ms old, otherwise wait for the scheduled flush
                    if (t.a() - f.this.d >= 300) {
                        f.this.d();
                    } else if (!f.this.e) {
                        f.this.e().postDelayed(f.this.g, 300L);
                        f.this.e = true;
                    }
                }
            });
        }
    }
}
