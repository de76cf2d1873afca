package com.netease.nimlib.coexist.v2.link;

import android.os.Handler;
import android.os.HandlerThread;

import com.netease.nimlib.coexist.v2.login.ServicePort;
import com.netease.nimlib.push.net.lbs.LbsLink;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A service port that hands connects to its config and, after a broken link, calls it back to
 * reconnect once the delay the subclass gives has passed.
 */
public abstract class NetworkKeeper implements ServicePort {

    /**
     * Opens and closes the link; told when to connect again.
     */
    public interface Config {

        void openLink(LbsLink address);

        void closeLink();

        void onReconnect();
    }

    protected final AtomicInteger reconnectCount = new AtomicInteger();

    private final Config config;

    private Handler handler;

    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            config.onReconnect();
        }
    };

    protected NetworkKeeper(Config config) {
        this.config = config;
    }

    public abstract long getReconnectDelay();

    @Override
    public void connect(LbsLink address) {
        config.openLink(address);
    }

    @Override
    public void disconnect() {
        config.closeLink();
    }

    @Override
    public synchronized void reconnectLater() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("NetworkKeeper");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        handler.removeCallbacks(reconnectTask);
        handler.postDelayed(reconnectTask, getReconnectDelay());
    }

    @Override
    public synchronized void stopReconnect() {
        reconnectCount.set(0);
        if (handler != null) {
            handler.removeCallbacks(reconnectTask);
            handler.getLooper().quit();
            handler = null;
        }
    }
}
