/*
 * Holds turn and proxy IP strings for a session. Instances come from obtain and go back through
 * recycle into a small pool shared under one lock. The pool keeps soft references, so the
 * collector may clear pooled instances, and obtain then builds a new one.
 */
package com.netease.nrtc.internal;

import com.netease.yunxin.base.annotation.CalledByNative;
import com.netease.yunxin.base.annotation.Keep;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.Queue;

@Keep
public class SessionInfo {
    /**
     * The capacity hint of 2 matches the cap that recycle enforces.
     */
    private static Queue<SoftReference<SessionInfo>> sessionPool = new ArrayDeque<>(2);
    private static final Object lock = new Object();

    private String turnIp;

    private String proxyIp;

    private SessionInfo() {
    }

    private void reset() {
        this.turnIp = "";
        this.proxyIp = "";
    }

    @CalledByNative
    @Keep
    public static SessionInfo obtain() {
        SessionInfo info = null;
        synchronized (lock) {
            if (sessionPool.size() > 0) {
                SoftReference<SessionInfo> reference = sessionPool.poll();
                // get returns null if the referent was cleared; the null check below covers that.
                info = reference.get();
            }

            if (info == null) {
                info = new SessionInfo();
            }
            // Clears values from the previous user, so every returned instance starts with empty
            // strings.
            info.reset();
        }

        return info;
    }

    public String getTurnIp() {
        return turnIp;
    }

    public String getProxyIp() {
        return proxyIp;
    }

    @CalledByNative
    @Keep
    public void recycle() {
        synchronized (lock) {
            // At most two instances are kept; further recycled ones are simply not pooled.
            if (sessionPool.size() < 2) {
                sessionPool.add(new SoftReference<>(this));
            }
        }
    }

    @CalledByNative
    @Keep
    public void setProxyIp(String proxyIp) {
        this.proxyIp = proxyIp;
    }

    @CalledByNative
    @Keep
    public void setTurnIp(String turnIp) {
        this.turnIp = turnIp;
    }
}
