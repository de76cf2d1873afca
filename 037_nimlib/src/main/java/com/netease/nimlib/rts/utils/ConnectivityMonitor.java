/*
 * Tracks the active network through the connectivity-change broadcast and reports losses and
 * recoveries to a Callback. startup takes a snapshot of the current state and registers the
 * receiver, and shutdown unregisters it. isRunning keeps repeated calls from registering or
 * unregistering twice. Each broadcast compares the new state with the stored isConnected and
 * netType to decide what to report.
 */
package com.netease.nimlib.rts.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityMonitor{

    private Context  context ;
    private boolean isRunning = false ;
    private Callback callback ;
    private boolean isConnected ;
    /**
     * -1 when startup found no connected network.
     */
    private int  netType ;

    public ConnectivityMonitor(Context c , Callback callback){
        context = c ;
        this.callback = callback ;
    }

    public void startup(){
        if(isRunning == false){
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo() ;
            isConnected = info != null? info.isConnected() : false ;
            netType = isConnected? info.getType() : -1;
            IntentFilter filter = new IntentFilter();
            filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receiver, filter);
        }
        isRunning = true ;
    }

    public void shutdown(){
        if(isRunning == true){
            context.unregisterReceiver(receiver);
        }
        isRunning = false ;
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive( Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            String action = intent.getAction();
            if(action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION))
            {
                NetworkInfo info = cm.getActiveNetworkInfo() ;
                boolean available = info != null? info.isConnected() : false ;
                // Example: stored type 1 and connected; a broadcast with type 1 reports nothing,
                // while type 0 reports onNetworkReconnect(0, 1). A loss always reports
                // onNetworkDisconnect with the last known type.
                if(available == true){
                    int type = info.getType() ;
                    // Same network type: report only if it was lost before
                    if(netType == type){
                        if(callback != null && isConnected == false) {
                            callback.onNetworkReconnect(type, netType) ;
                        }
                    }else{
                        if(callback != null) {
                            callback.onNetworkReconnect(type, netType) ;
                        }
                    }
                    // netType is left alone on a disconnect, so the next reconnect is compared
                    // against the last connected type.
                    netType = type ;
                }else{
                    if(callback != null) {
                        callback.onNetworkDisconnect(netType) ;
                    }
                }
                isConnected = available ;
            }
        }
    };


    public interface Callback{
        /**
         * oldType is -1 if no network has been connected since startup.
         */
        public void onNetworkReconnect(int newType , int oldType) ;
        public void onNetworkDisconnect(int netType) ;
    }
}
