/*
 * Drives one Netlib session: init creates it and registers this object along with fresh user_info
 * and auth_result holders. login, relogin, send and logout forward to Netlib and turn a 0 return
 * into true. Netlib reports events through the net_callback methods, and most of them post onto
 * the handler, so the Callback runs on that thread. Received data is the exception and is passed
 * on at once. Three static flags, shared by every instance, hold back disposal after a successful
 * login until the logout-finished callback has run.
 */
package com.netease.nimlib.rts.internal.net;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.log.NimLog;

public class NetEngine implements net_callback {

    /**
     * Set by uninit; tells the logout-finished runnable that it must dispose once logout is done.
     */
    private static boolean isDispose = false ;
    /**
     * Set on the handler thread once Netlib reports that logout has finished.
     */
    private static boolean isFinishLogout = false ;
    /**
     * Set only when login returns 0; from then on, uninit alone cannot dispose until logout has
     * finished.
     */
    private static boolean isNeedFinishLogout = false ;

    private Netlib net ;
    private Callback callback ;
    private Handler handler ;

    public NetEngine(Callback callback , Handler h){
        this.callback = callback ;
        this.net = new Netlib() ;
        this.handler = h ;
        // When no handler is given, every posted callback runs on the main thread.
        if(handler == null){
            handler = new Handler(Looper.getMainLooper()) ;
        }
    }


    public boolean init(){
        boolean ret = false ;
        // The flags are reset only when create succeeds; the result is true only if set_object
        // also returns 0.
        if(net.create() == true){
           ret = net.set_object(this ,
                   new user_info() ,
                   new auth_result()) ==  0 ;
           isDispose = false ;
           isFinishLogout = false ;
           isNeedFinishLogout = false ;
        }
        return ret ;
    }

    // After a successful login, disposal waits until the logout has finished.
    public synchronized boolean uninit(){
        // Set before the checks so a logout-finished callback that arrives later still disposes.
        // Example: login returned 0 and logout is not done, so nothing is disposed here; the
        // posted runnable later sees isDispose and calls uninit_impl. Returns true in every case.
        isDispose = true ;
        if(isNeedFinishLogout == true){
            if(isFinishLogout == true) {
               uninit_impl() ;
            }
        }else{
            uninit_impl() ;
        }
        return true ;
    }

    /**
     * Synchronized on this object, the same lock the logout-finished runnable takes, so the flag
     * checks and dispose cannot interleave.
     */
    private synchronized boolean uninit_impl(){
        NimLog.i("Rts", "uninit_impl");
       return net.dispose() ;
    }

    public boolean login(net_config config){
        NimLog.i("Rts", "login");
        NimLog.i("Rts", "config->" + config.toString()) ;
        int ret = net.login(config)  ;
        NimLog.i("Rts", "login ->" + ret) ;
        // Only a 0 return makes disposal wait for the logout-finished callback.
        if(ret == 0){
            isNeedFinishLogout = true ;
        }
        return ret == 0;
    }

    public boolean relogin(){
        boolean ret = net.relogin() == 0 ;
        NimLog.i("Rts", "relogin ->" + ret) ;
        return ret ;
    }

    public boolean send(byte[]data  , int length , long client_id){
        return net.send_data_to(data , length, client_id) == 0  ;
    }

    public boolean logout(){
        NimLog.i("Rts", "logout");
        return net.logout()   == 0 ;
    }

    @Override
    public int cb_logout_finish_callback() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the handler thread under this object's lock. Dispose happens here only
                // if uninit was already called; otherwise uninit will dispose directly because
                // isFinishLogout is now true.
                synchronized (NetEngine.this) {
                    isFinishLogout = true ;
                    if(isDispose == true){
                        uninit_impl() ;
                    }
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
                if(callback != null){
                    callback.onConnected() ;
                }
            }
        });
        return 0;
    }

    @Override
    public int cb_user_leave(final long client_id ,final int type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.onUserLeave(client_id ,type) ;
                }
            }
        });
        return 0;
    }

    @Override
    public int cb_peer_disconnected() {
        // Returns 0 without notifying the Callback.
        return 0;
    }

    @Override
    public int cb_server_disconnected() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.onDisconnected() ;
                }
            }
        });
        return 0 ;
    }

    @Override
    public int cb_login(final auth_result result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.onLogin(result) ;
                }
            }
        });
        return 0 ;
    }

    @Override
    public int cb_data_recv(byte[] data, int data_len, long channel_id, long client_id) {
        // Not posted: onReceiveData runs on whatever thread Netlib calls this on, and it receives
        // the same array reference.
        if(callback != null){
            callback.onReceiveData(data ,data_len ,  channel_id , client_id);
        }
        return 0 ;
    }

    @Override
    public int cb_error_callback(final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.onError(code) ;
                }
            }
        });
        return 0 ;
    }

    @Override
    public int cb_user_join(final user_info info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.onUserJoin(info) ;
                }
            }
        });
        return 0;
    }

    /**
     * Receives session events; every method except onReceiveData is invoked on the handler thread.
     */
    public interface Callback{
        public void onConnected() ;
        public void onReceiveData(byte[] data, int data_len, long channel_id, long client_id);
        public void onUserJoin(user_info info);
        public void onUserLeave(long client_id ,int type) ;
        public void onDisconnected() ;
        public void onLogin(auth_result result) ;
        public void onError(int code) ;
    }
}
