/*
 * Gathers requests to wake the user process and gates them: nothing happens when awake is disabled
 * in the options, and for the first 5000 ms after process start nothing happens while the main
 * process is alive. Past those checks, a rate limiter filters requests, and each accepted one
 * pushes its source code into a 30-entry history. Once 300000 ms have passed since the first
 * accepted request and the full history is non-decreasing, the process kills itself if the server
 * grants it. Otherwise it sends a broadcast when broadcasts are not restricted, then starts
 * ResponseService and snapshots the limiter.
 */
package com.netease.nimlib.service;

import android.content.Context;

import com.netease.nimlib.SdkContext;
import com.netease.nimlib.config.ServerConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.log.category.push.PushLog;
import com.netease.nimlib.push.ProcessKiller;
import com.netease.nimlib.util.BoundedQueue;
import com.netease.nimlib.util.RateLimiter;
import com.netease.nimlib.util.SystemCompat;
import com.netease.nimlib.sdk.util.NIMUtil;

import java.util.List;

/**
 * 唤醒控制器，唤醒用户进程的请求均聚合至此
 */
public class AwakeController {
    private RateLimiter rateLimiter;
    private BoundedQueue<Integer> awakeHistory;
    /**
     * Time of the first accepted awake since construction or reset; 0 means no observation window
     * has started.
     */
    private long windowStartTime;
    /**
     * Becomes true once the process has lived over 5000 ms or the main process was found not
     * running, and nothing sets it back to false, not even reset.
     */
    private boolean startupChecked;

    /**
     * 唤醒控制器构造函数
     */
    public AwakeController() {
        windowStartTime = 0L;
        startupChecked = false;
        rateLimiter = new RateLimiter(2000L, 0);
        awakeHistory = new BoundedQueue<>(30);
    }

    /**
     * 超过观察周期后，若历史唤醒标识均非递减，根据服务器授权决策是否自杀
     *
     * @return 是否自杀
     */
    private boolean shouldKillSelf() {
        if ((System.currentTimeMillis() - windowStartTime) < 300000) {
            // observation window not yet elapsed
            return false;
        }

        List<Integer> data = awakeHistory.toList();
        // A decision needs a full history of 30 entries; with fewer, the process never kills
        // itself.
        if ((data != null) && (data.size() >= 30)) {

            // Starting from 0, any drop returns false: 1,1,3 passes, while 3 then 2, or a negative
            // first value, fails.
            int last = 0;
            for (Integer item : data) {
                if (item < last) {
                    return false;
                } else {
                    last = item;
                }
            }

            if (!(ServerConfig.getInstance().isKillSelfGranted())) {
                PushLog.warn("unable to kill self, as server is not granted");
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * 重置唤醒控制器
     */
    public void reset() {
        windowStartTime = 0L;
        // The startup check and the rate limiter keep their state across a reset.
        awakeHistory.clear();
    }

    /**
     * 唤醒用户界面
     *
     * @param context 上下文
     * @param from    触发唤醒动作的标识
     */
    public void awakeUi(Context context, int from) {
        // awake switch from SDK options
        if (NimConfig.getOptions().disableAwake) {
            return;
        }

        // shortly after process start, wait while the UI process is alive; otherwise do not wait
        if (!startupChecked) {
            startupChecked = SdkContext.getProcessAliveTime() > 5000L;
            if (!startupChecked) {
                if (NIMUtil.isMainProcessLive(context)) {
                    NimLog.logStatus("first awake UI should try after process start 5000ms");
                    return;
                } else {
                    startupChecked = true;
                    NimLog.logStatus("fast awake UI, as UI process is not running!");
                }
            }
        }

        // check rate limiting
        if (!(rateLimiter.tryAcquire())) {
            return;
        }

        // Set only on the first accepted awake, so the 300000 ms window counts from then rather
        // than from each call.
        if (windowStartTime == 0L) {
            windowStartTime = System.currentTimeMillis();
        }

        // push entry to queue
        awakeHistory.push(from);

        // check determine condition
        if (shouldKillSelf()) {
            PushLog.warn("IPC has broken, push process unable to awake UI, kill self!!!");

            ProcessKiller.killSelf(context.getApplicationContext());

            return;
        }

        // append log
        NimLog.logEvent(new StringBuilder()
                .append("awake UI to bind Push process, pending data... ")
                .append(from)
                .toString());

        // RECEIVER策略：发送BROADCAST唤醒用户进程
        if (!(SystemCompat.isBroadcastRestricted())) {
            ResponseReceiver.sendAwakeBroadcast(context);
        }

        // SERVICE策略
        ResponseService.start(context);

        // Reached only when the process did not kill itself and both wake strategies have been
        // tried.
        rateLimiter.snapshot();
    }
}
