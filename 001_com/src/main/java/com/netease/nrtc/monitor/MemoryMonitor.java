/*
 * Samples this process's total PSS and the device's available memory, both in megabytes, by
 * posting each query to the HandlerHub handler. The getters return the last values those posts
 * stored, so a reading can lag behind the sample call that requested it.
 */
package com.netease.nrtc.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;

import com.netease.nrtc.engine.impl.EngineConfig2;
import com.netease.nrtc.utility.HandlerHub;
import com.netease.yunxin.base.trace.Trace;

import java.lang.ref.SoftReference;
import java.util.Locale;

public class MemoryMonitor {
    /**
     * Volatile because the handler thread writes these fields while other threads read them
     * through the getters.
     */
    private volatile long appMemoryMb;
    private volatile long availableMemoryMb;

    /**
     * A soft reference, so a cleared ActivityManager is fetched again from the context by
     * getActivityManager.
     */
    private SoftReference<ActivityManager> activityManagerRef;

    private ActivityManager.MemoryInfo memoryInfo;

    private int[] processIds;


    private int sampleCount;
    private final Handler handler;

    MemoryMonitor() {
        appMemoryMb = 0;
        availableMemoryMb = 0;
        activityManagerRef = new SoftReference<>(null);
        memoryInfo = new ActivityManager.MemoryInfo();
        // Holds only this process's pid, so index 0 of the result is this process.
        processIds = new int[]{android.os.Process.myPid()};
        sampleCount = 0;
        handler = HandlerHub.getInstance().getHandler();
    }

    private void requestProcessMemory(final Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Debug.MemoryInfo[] memoryInfoArray = getActivityManager(context).getProcessMemoryInfo(processIds);
                if (memoryInfoArray != null && memoryInfoArray.length > 0) {
                    // getTotalPss is in kilobytes; integer division gives whole megabytes, e.g.
                    // 153700 becomes 150.
                    appMemoryMb = memoryInfoArray[0].getTotalPss() / 1024;
                } else {
                    appMemoryMb = 0;
                }
            }
        });
    }

    private void requestAvailableMemory(final Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ActivityManager activityManager = getActivityManager(context);
                activityManager.getMemoryInfo(memoryInfo);

                long availableMem = memoryInfo.availMem;
                // Bytes to megabytes, e.g. 2147483648 becomes 2048.
                availableMemoryMb = availableMem / 1024 / 1024;
            }
        });
    }

    private ActivityManager getActivityManager(Context context) {
        ActivityManager activityManager = activityManagerRef.get();
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManagerRef = new SoftReference<>(activityManager);
        }
        return activityManager;
    }

    public void sample() {
        requestProcessMemory(EngineConfig2.appContext);
        requestAvailableMemory(EngineConfig2.appContext);

        // Logs on every 30th value of the shared tick; the figures are scaled back by 1024, so the
        // kb values are whole multiples of 1024.
        if (SampleCounter.sampleTick % 30L == 0L) {
            Trace.i("MemoryMonitor",
                    String.format(Locale.US, "memory monitor stats [app memory use: %s kb, total memory available: %s kb]",
                            appMemoryMb * 1024L, availableMemoryMb * 1024L));
        }
    }

    public long getAppMemory() {
        return appMemoryMb;
    }

    public long getAvailableMemory() {
        return availableMemoryMb;
    }
}
