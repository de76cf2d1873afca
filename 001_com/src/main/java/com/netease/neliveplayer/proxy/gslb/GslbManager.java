/*
 * Process-wide entry point that runs GSLB lookups away from the calling thread. requestGslb queues
 * a GslbTask on executor, the task performs the blocking GslbClient request, and the result is
 * posted through handler, so the callback runs on that handler's thread. Requests are dropped
 * silently while enabled is false, and executor and handler must be assigned before enabling.
 */
package com.netease.neliveplayer.proxy.gslb;

import android.os.Handler;

import com.netease.neliveplayer.util.concurrent.TaskExecutor;

/**
 * Gslb管理器
 */

public final class GslbManager
{
    private static GslbManager  instance;
    public  boolean             enabled;
    public  TaskExecutor        executor;
    public  Handler             handler;

    private GslbManager() {
        enabled = false;
    }

    public static GslbManager getInstance()
    {
        synchronized (GslbManager.class)
        {
            if (instance == null) {
                instance = new GslbManager();
            }
            return instance;
        }
    }

    public final void requestGslb(String s, GslbCallback gslbCallback)
    {
        if (!enabled) {
            return;
        }
        // Each task creates its own GslbClient, so concurrent tasks do not share a result object.
        executor.execute(new GslbTask(s, gslbCallback));
    }

    public interface GslbCallback
    {
        void onResult(NEGslbOutParam gslbParam);
    }

    public final class GslbTask implements Runnable
    {
        private String      url;
        GslbCallback        callback;

        public GslbTask(String s, GslbCallback gslbCallback)
        {
            url = s;
            callback = gslbCallback;
        }

        public final void run()
        {
            final NEGslbOutParam result = new GslbClient().makeRequest(url);
            handler.post(new Runnable()
            {
                public void run()
                {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            });
        }
    }
}
