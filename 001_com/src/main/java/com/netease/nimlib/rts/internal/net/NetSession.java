/*
 * Wraps one native Netlib instance for a real-time session and turns its net_callback calls into
 * Listener calls. Callers run init first, which creates the native instance and registers this
 * object as its callback, then login, sendData, relogin and logout as needed, and finally
 * disconnect. Most callbacks are posted to the Handler, which runs on the main thread when none is
 * given. cb_data_recv instead calls the listener on the calling thread, and cb_peer_disconnected
 * forwards nothing. The static flags loggedIn, logoutRequested and logoutFinished decide when
 * disconnect or cb_logout_finish_callback releases the native instance.
 */
package com.netease.nimlib.rts.internal.net;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.log.core.impl.Logger2;

public class NetSession implements net_callback
{
    //经典的listener模式
    public interface Listener
    {
        public void onConnected();

        /**
         * Unlike the other Listener methods, this one is called straight from cb_data_recv on the
         * thread that delivered the data, not through the Handler.
         */
        public void onDataRecv(byte[] data, int len, long peer_id, long tranid);

        public void onError(int err);

        public void onLogin(auth_result ar);

        public void onUserJoin(user_info user);

        public void onUserLeave(long uid, int reason);

        public void onServerDisconnected();
    }
    /**
     * These three flags are static, so every NetSession instance shares them; init resets all
     * three to false.
     */
    private static boolean logoutRequested = false;
    private static boolean logoutFinished = false;
    private static boolean loggedIn = false;
    private Listener listener;
    private Netlib netlib;
    private Handler handler;

    /**
     * A null Handler falls back to one on the main Looper. The Netlib object is built here, but no
     * native instance exists until init calls create.
     */
    public NetSession(Listener l, Handler h)
    {
        listener = l;
        netlib = new Netlib();
        handler = h;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    //释放jni实例
    private boolean disposeNetlib()
    {
        Logger2.info("Rts", "uninit_impl");
        return netlib.dispose();
    }
//初始化函数
    public boolean init()
    {
        //创建jni实例
    	if (!netlib.create())
        {
            return false;
        }
    	//注册回调jni
        boolean init = (0 == netlib.set_object(this, new user_info(), new auth_result()));
        logoutRequested = false;
        logoutFinished = false;
        loggedIn = false;
        return init;
    }

    //登录jni
    public boolean login(net_config conf)
    {
        Logger2.info("Rts", "login");
        boolean loginSuccess = false;
        StringBuilder sb = new StringBuilder();
        sb.append("config->");
        sb.append(conf.toString());
        Logger2.info("Rts", sb.toString());
    	//登录
        int code = netlib.login(conf);

        sb = new StringBuilder();
        sb.append("login ->");
        sb.append(code);

        Logger2.info("Rts", sb.toString());

        // loggedIn is set only on code 0. It decides whether disconnect can dispose at once or
        // must wait for the logout-finished callback.
        if (0 == code)
        {
            loggedIn = true;
        }


        if (0 == code) {
            loginSuccess = true;
        }

        return loginSuccess;
    }

    //登出jni
    public boolean logout()
    {
        Logger2.info("Rts", "logout");
        //see NetSession#cb_logout_finish_callback()
        return 0 == (netlib.logout());
    }

    //发送数据jni
    public boolean sendData(byte[] data, int len, long peer_id)
    {
        return 0 == netlib.send_data_to(data, len, peer_id);
    }

    //退出
    public boolean disconnect()
    {
        // When logged in, disposal needs both sides: disconnect sets logoutRequested and
        // cb_logout_finish_callback sets logoutFinished. Whichever of the two runs second calls
        // disposeNetlib. If login never succeeded, disposal happens here at once. The result is
        // true whatever dispose returns.
        logoutRequested = true;
        if (loggedIn)
        {
            if (logoutFinished)
            {
                disposeNetlib();
            }
        }
        else
        {
            disposeNetlib();
            return true;
        }
        return true;
    }
    //重连
    public boolean relogin()
    {
        // relogin leaves loggedIn untouched, so disconnect follows the earlier login result.
        boolean loginSuccess = 0 == netlib.relogin();
        Logger2.info("Rts", "relogin ->"+ loginSuccess);
        return loginSuccess;
    }
    //////////////////////////// implement net_callback /////////////////////

    //jni方法 连接成功回调 用于回调得到业务层
    @Override
    public int cb_connected()
    {

        // Posting moves the listener call onto the Handler's thread; the null check on listener
        // happens when the Runnable runs.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.onConnected();
                }
            }
        });

        return 0;
    }
//数据回调
    @Override
    public int cb_data_recv(byte[] data, int len, long peer_id, long tranid)
    {
        // Not posted: the listener runs on the thread that called this method, before it returns
        // 0.
        if (listener != null)
        {
            listener.onDataRecv(data, len, peer_id, tranid); //这个也可能是非主线程
        }

        return 0;
    }
//错误回调
    @Override
    public int cb_error_callback(final int err)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.onError(err);
                }
            }
        });
        return 0;
    }

    //登录结果回调
    @Override
    public int cb_login(final auth_result ar)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.onLogin(ar);
                }
            }
        });

        return 0;
    }

    @Override
    public int cb_logout_finish_callback()
    {
        handler.post(new Runnable() {
            @Override
            public void run()
            {
                // Setting the flag first lets a later disconnect dispose directly; if disconnect
                // already ran, disposal happens here instead.
                logoutFinished = true;
                if (logoutRequested)
                {
                    disposeNetlib();
                }
            }
        });
        return 0;
    }

    @Override
    public int cb_peer_disconnected()
    {
        // Peer disconnects reach no Listener method; the call just returns 0.
        return 0;
    }

    @Override
    public int cb_server_disconnected()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.onServerDisconnected();
                }
            }
        });
        return 0;
    }
    //用户加入
    @Override
    public int cb_user_join(final user_info u)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.onUserJoin(u);
                }
            }
        });

        return 0;
    }

    @Override
    public int cb_user_leave(final long uid, final int reason)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.onUserLeave(uid, reason);
                }
            }
        });

        return 0;
    }

}
