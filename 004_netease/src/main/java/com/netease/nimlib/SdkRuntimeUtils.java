package com.netease.nimlib;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * Where the SDK runs: the app's main process (the one named after its package) or another of its
 * processes.
 */
public class SdkRuntimeUtils {

    private static Boolean mainProcess;

    /**
     * True before the SDK is given its context, and when the process list does not name this one.
     */
    public static boolean isMainProcess() {
        Context context = NimConfig.getContext();
        if (context == null) {
            return true;
        }
        if (mainProcess == null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String name = null;
            if (manager != null && manager.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
            mainProcess = name == null || name.equals(context.getPackageName());
        }
        return mainProcess;
    }
}
