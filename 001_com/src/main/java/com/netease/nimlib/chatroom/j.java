/*
 * Dispatches tasks to a separate task group per key. Each group is created and started with a() on
 * first use. Only tasks of type n are accepted and routed to the group named by n.h(). The type
 * queries scan every group and return the first hit. b() stops every group and empties the map;
 * c(key) stops and removes one group.
 */
package com.netease.nimlib.chatroom;

import com.netease.nimlib.log.report.d;
import com.netease.nimlib.log.report.e;

import java.util.HashMap;
import java.util.Map;

// keeps one task group per key, created on first use
public class j extends e {
    private Map<String, e> a;

    /**
     * The map is created under the lock on first use, so later calls share one instance.
     */
    private Map<String, e> e() {
        if (this.a == null) {
            synchronized (this) {
                if (this.a == null) {
                    this.a = new HashMap<>(1);
                }
            }
        }
        return this.a;
    }

    private e d(String key) {
        // The first lookup takes no lock. On a miss the map is checked again under the lock, so
        // concurrent callers for one key get the same group.
        e handlerGroup = e().get(key);
        if (handlerGroup == null) {
            synchronized (this) {
                handlerGroup = this.a.get(key);
                if (handlerGroup == null) {
                    handlerGroup = new e();
                    handlerGroup.a();
                    this.a.put(key, handlerGroup);
                }
            }
        }
        return handlerGroup;
    }

    /**
     * Nothing to start here: each group is started when d creates it.
     */
    @Override
    public void a() {
    }

    /**
     * Creates the group for the key if absent, then calls its c().
     */
    public void a(String key) {
        d(key).c();
    }

    @Override
    public boolean a(com.netease.nimlib.d.d.a_2 type) {
        Map<String, e> map = this.a;
        // With no map yet there are no groups, so the answer is false. The same holds for b(type)
        // and c(type), which return false and null.
        if (map == null) {
            return false;
        }
        synchronized (this) {
            for (e v : map.values()) {
                if (v.a(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean a(d task) {
        // A task of any other type is refused with false.
        if (task instanceof n) {
            return d(((n) task).h()).a(task);
        }
        return false;
    }

    @Override
    public void b() {
        // Nothing to stop before any group exists.
        if (this.a == null) {
            return;
        }
        synchronized (this) {
            for (e v : this.a.values()) {
                v.b();
            }
            this.a.clear();
        }
    }

    /**
     * Like a(key), this creates the group if absent, then calls its d().
     */
    public void b(String key) {
        d(key).d();
    }

    @Override
    public boolean b(com.netease.nimlib.d.d.a_2 type) {
        Map<String, e> map = this.a;
        if (map == null) {
            return false;
        }
        synchronized (this) {
            for (e v : map.values()) {
                if (v.b(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public com.netease.nimlib.d.c.a_2 c(com.netease.nimlib.d.d.a_2 type) {
        com.netease.nimlib.d.c.a_2 result;
        Map<String, e> map = this.a;
        if (map == null) {
            return null;
        }
        synchronized (this) {
            for (e v : map.values()) {
                result = v.c(type);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    public void c(String key) {
        // Unlike a(key) and b(key), a missing group is not created; the call does nothing.
        if (this.a == null) {
            return;
        }
        synchronized (this) {
            if (this.a.containsKey(key)) {
                this.a.get(key).b();
                this.a.remove(key);
            }
        }
    }
}
