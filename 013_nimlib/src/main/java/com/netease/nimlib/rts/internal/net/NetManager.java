/*
 * Wraps a native Netlib object for real-time data sessions and relays its callbacks to a
 * NetEventListener. Callers run initialize, then login, send data, and later logout and release;
 * the native side calls back into the cb_ methods, and most of them post to the handler thread.
 * Three static flags, shared by every instance, coordinate teardown. release disposes the native
 * object at once unless a login succeeded and the logout-finished callback has not yet arrived; in
 * that case the callback does the disposal.
 */
package com.netease.nimlib.rts.internal.net;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.log.NimLogger;

/**
 * 网络库的自定义回调
 */
public class NetManager implements net_callback {
    /**
     * Receiver of network events; every method except onDataReceived is invoked on the handler's
     * thread.
     */
    public interface NetEventListener {
        void onLogin(auth_result auth);

        void onUserJoin(user_info user);//异步回调

        void onUserLeave(long uid, int code);//异步回调

        void onConnected();//异步回调

        void onServerDisconnected();

        void onDataReceived(byte[] data, int len, long uid, long t);//异步回调

        void onError(int error);//异步回调
    }

    private Netlib netlib;
    private NetEventListener listener;
    private Handler handler;

    public NetManager(NetEventListener l, Handler h) {
        listener = l;
        netlib = new Netlib();

        handler = h;
        // Without a handler, callbacks are posted to the main thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Static, so initialize resets these flags, and release and the logout callback read them, for
     * all instances at once.
     */
    private static boolean disposeRequested = false; //请求销毁网络
    private static boolean logoutFinished = false; //完成登出动作
    private static boolean loggedIn = false;//已经登录完成

    public boolean initialize() {
        if (netlib.create()) {
            disposeRequested = false;
            logoutFinished = false;
            loggedIn = false;
            // Registers this object as the native callback target; the native call returns 0 on
            // success, so any other code makes initialize fail even though create succeeded.
            if (netlib.set_object(this, new user_info(), new auth_result()) == 0) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    public boolean release() {
        disposeRequested = true;
        // Example: if login succeeded and logout has not finished, release returns true without
        // disposing, and cb_logout_finish_callback later sees disposeRequested and calls uninit.
        if (loggedIn) {
            if (logoutFinished) {
                return uninit();
            } else {
                return true;
            }
        } else {
            return uninit();
        }
    }

    private boolean uninit() {
        NimLogger.info("Rts", "uninit_impl");
        return netlib.dispose();
    }

    public boolean login(net_config config) {
        NimLogger.info("Rts", "login");
        NimLogger.info("Rts", "config->" + config.toString());
        int res = netlib.login(config);
        NimLogger.info("Rts", "login ->" + res);

        // Only a zero result marks the session logged in, which makes release wait for the logout
        // callback before disposing.
        if (res == 0) {
            loggedIn = true;
        }

        return res == 0;
    }

    /**
     * Unlike login, a successful relogin leaves the loggedIn flag untouched.
     */
    public boolean relogin() {
        boolean isSuccess = (0 == netlib.relogin());
        NimLogger.info("Rts", "relogin ->" + isSuccess);
        return isSuccess;
    }

    public boolean sendData(byte[] data_buf, int data_len, long channel) {
        int res = netlib.send_data_to(data_buf, data_len, channel);
        return res == 0;
    }

    /**
     * A zero result does not set logoutFinished; only cb_logout_finish_callback does.
     */
    public boolean logout() {
        NimLogger.info("Rts", "logout");
        int res = netlib.logout();
        return res == 0;
    }

    /**
     * Sets logoutFinished on the handler thread and completes a release that was requested while
     * the session was still logged in.
     */
    @Override
    public int cb_logout_finish_callback() {//完成登出动作
        handler.post(new Runnable() {
            @Override
            public void run() {
                logoutFinished = true;
                if (disposeRequested) {
                    uninit();
                }
            }
        });
        return 0;
    }

    /**
     * Each posting cb_ method returns 0 to the native side right after posting, before the
     * listener has run.
     */
    @Override
    public int cb_login(final auth_result auth) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLogin(auth);
                }
            }
        });
        return 0;
    }

    @Override
    public int cb_user_join(final user_info user) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUserJoin(user);
                }
            }
        });
        return 0;
    }

    @Override
    public int cb_user_leave(final long accid, final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUserLeave(accid, state);
                }
            }
        });
        return 0;
    }

    @Override
    public int cb_connected() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConnected();
                }
            }
        });
        return 0;
    }

    @Override
    public int cb_server_disconnected() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onServerDisconnected();
                }
            }
        });
        return 0;
    }

    /**
     * Peer disconnects are acknowledged but not forwarded to the listener.
     */
    @Override
    public int cb_peer_disconnected() {
        return 0;
    }

    /**
     * Unlike the other callbacks this one is not posted: the listener runs on whatever thread the
     * native side calls from and receives the same buffer object.
     */
    @Override
    public int cb_data_recv(byte[] data_buf, int data_len, long channel, final long sn) {
        if (listener != null) {
            listener.onDataReceived(data_buf, data_len, channel, sn);
        }
        return 0;
    }

    @Override
    public int cb_error_callback(final int error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
        return 0;
    }
}
