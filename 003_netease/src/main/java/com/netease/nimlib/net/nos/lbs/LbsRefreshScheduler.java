/*
 * Throttles background IM NOS LBS refreshes for each upload cache key after an upload fails on an
 * address that came from IM NOS LBS. scheduleLbsRefresh decides under the states lock to refresh
 * now, after the rest of the minimum gap, or not at all, and posts one Runnable through the
 * DelayedExecutor. That Runnable checks the gap again, runs RefreshAction outside the lock, and in
 * finally records the success time and clears the flags. The providers and the clock are read on
 * every decision, so the gap and the last-refresh time follow the manager's current config and
 * history.
 */
package com.netease.nimlib.net.nos.lbs;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.threading.HandlerProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * IM NOS LBS 刷新调度器。
 *
 * <p>同一个 key 只允许一组异步刷新：running 表示同步请求或延迟任务正在执行，
 * delayed 表示已有定时任务排队。刷新成功后更新 lastRefreshTime。</p>
 */
public class LbsRefreshScheduler {

    private static final String TAG = "IMNosRefreshScheduler";

    /** 执行单次 LBS 刷新，返回刷新结果是否可用。 */
    public interface RefreshAction {
        boolean execute(Context context, UploadContext uploadContext);
    }

    /** 提供失败进入刷新后，距离刷新时多久可重新尝试。 */
    public interface ExpireTimeProvider {
        /**
         * The returned value is the minimum gap between refreshes for one key; a negative value
         * makes getMinInterval fall back to minIntervalMillis.
         */
        long getExpireTime(Context context, UploadContext uploadContext);
    }

    /** 提供控制刷新间隔的基准时间。 */
    public interface IntervalProvider {
        /**
         * The returned value is taken as a last-refresh timestamp and merged into the key's state
         * by keeping the larger value; zero or less counts as never refreshed.
         */
        long getInterval(Context context, UploadContext uploadContext);
    }

    /** 抽象延迟执行能力。 */
    public interface DelayedExecutor {
        void schedule(Runnable runnable, long delayMillis);
    }

    /**
     * Refresh state for each key, created on demand by getState; every access to the map and to
     * its RefreshState entries happens inside synchronized (states).
     */
    private final Map<UploadCacheKey, RefreshState> states = new HashMap<>();

    private final RefreshAction refreshAction;
    private final ExpireTimeProvider expireProvider;
    private final IntervalProvider intervalProvider;
    private final DelayedExecutor scheduler;
    private final NosLbsManager.Clock clock;
    private final long minIntervalMillis;

    public static LbsRefreshScheduler getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final LbsRefreshScheduler instance = new LbsRefreshScheduler(NosLbsManager.getInstance());
    }

    /**
     * Wires the scheduler to NosLbsManager: a refresh counts only when refreshLbs reports success,
     * the gap is the runtime config's refresh interval, the last-refresh time is the manager's
     * last successful refresh, tasks go to the handler named IMNosUploadRefresh, and the fallback
     * gap is 300000 ms.
     */
    public LbsRefreshScheduler(@NonNull NosLbsManager manager) {
        this(new RefreshAction() {
            @Override
            public boolean execute(Context context, UploadContext uploadContext) {
                return manager.refreshLbs(context, uploadContext).hasAddresses();
            }
        }, new ExpireTimeProvider() {
            @Override
            public long getExpireTime(Context context, UploadContext uploadContext) {
                return manager.getRuntimeConfig(context, uploadContext).getLbsRefreshIntervalMillis();
            }
        }, new IntervalProvider() {
            @Override
            public long getInterval(Context context, UploadContext uploadContext) {
                return manager.getLastSuccessfulRefreshTime(context, uploadContext);
            }
        }, new HandlerScheduler(HandlerProvider.getInstance().getHandler("IMNosUploadRefresh")), new NosLbsManager.Clock() {
            @Override
            public long currentTimeMillis() {
                return System.currentTimeMillis();
            }
        }, 300000L);
    }

    public LbsRefreshScheduler(@NonNull RefreshAction refreshAction, @NonNull ExpireTimeProvider expireProvider,
                               @NonNull IntervalProvider intervalProvider, @NonNull DelayedExecutor scheduler,
                               @NonNull NosLbsManager.Clock clock, long minIntervalMillis) {
        this.refreshAction = refreshAction;
        this.expireProvider = expireProvider;
        this.intervalProvider = intervalProvider;
        this.scheduler = scheduler;
        this.clock = clock;
        this.minIntervalMillis = Math.max(0L, minIntervalMillis);
    }

    /**
     * 只有 failed address 来自 IM NOS LBS 时才触发后台刷新。
     */
    public void scheduleLbsRefresh(@NonNull Context context, @NonNull UploadContext uploadContext, @NonNull UploadAddress failedAddress) {
        // Default addresses and addresses from other sources return here, so only failures on IM
        // NOS LBS addresses can start a refresh.
        if (failedAddress.isDefaultAddress() || failedAddress.getSource() != UploadSource.IM_NOS_LBS) {
            NimLog.d(TAG, "skip IM NOS LBS refresh schedule, address not from IM NOS LBS, address=" + failedAddress + ", context=" + uploadContext);
            return;
        }

        UploadCacheKey cacheKey = uploadContext.getCacheKey();
        long now = clock.currentTimeMillis();
        long minInterval = getMinInterval(context, uploadContext);
        long delayMillis = -1L;
        synchronized (states) {
            RefreshState state = getState(cacheKey);
            // Keeps the later of the provider's last success and this key's own record, so a
            // refresh done on either side counts.
            long lastRefreshTime = updateLastRefresh(context, uploadContext, state);
            long elapsedMillis = now - lastRefreshTime;
            // A running refresh, including an immediate task that is posted but not yet started,
            // absorbs this failure.
            if (state.running) {
                NimLog.d(TAG, "skip IM NOS LBS refresh schedule, refresh running, key=" + cacheKey + ", failedAddress=" + failedAddress);
                return;
            } else if (lastRefreshTime <= 0 || elapsedMillis >= minInterval) {
                state.delayed = false;
                state.running = true;
                delayMillis = 0L;
            } else if (!state.delayed) {
                state.delayed = true;
                delayMillis = minInterval - elapsedMillis;
            } else {
                NimLog.d(TAG, "skip IM NOS LBS refresh schedule, delayed task exists, key=" + cacheKey + ", failedAddress=" + failedAddress + ", elapsedMillis=" + elapsedMillis + ", minIntervalMillis=" + minInterval);
                return;
            }
        }

        NimLog.d(TAG, "schedule IM NOS LBS refresh, key=" + cacheKey + ", failedAddress=" + failedAddress + ", delayMillis=" + delayMillis + ", minIntervalMillis=" + minInterval);
        // Posting happens outside the lock; delayMillis is 0 or the remaining gap and is never -1
        // here, because every other branch has already returned.
        scheduleDelayed(context, uploadContext, cacheKey, delayMillis);
    }

    private long getMinInterval(Context context, UploadContext uploadContext) {
        long interval = expireProvider.getExpireTime(context, uploadContext);
        return interval >= 0 ? interval : minIntervalMillis;
    }

    private long updateLastRefresh(Context context, UploadContext uploadContext, RefreshState state) {
        long latest = intervalProvider.getInterval(context, uploadContext);
        if (latest > state.lastRefreshTime) {
            state.lastRefreshTime = latest;
        }
        return state.lastRefreshTime;
    }

    private void scheduleDelayed(@NonNull final Context context, @NonNull final UploadContext uploadContext,
                                 @NonNull final UploadCacheKey cacheKey, long delayMillis) {
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    long now = clock.currentTimeMillis();
                    long minInterval = getMinInterval(context, uploadContext);
                    synchronized (states) {
                        RefreshState state = getState(cacheKey);
                        long lastRefreshTime = updateLastRefresh(context, uploadContext, state);
                        long elapsedMillis = now - lastRefreshTime;
                        // Check again after the delay, because a refresh made by the manager
                        // during the wait may have moved the last-refresh time. The return still
                        // runs finally, which clears the flags again and logs success=false.
                        if (lastRefreshTime > 0 && elapsedMillis < minInterval) {
                            state.running = false;
                            state.delayed = false;
                            NimLog.d(TAG, "skip IM NOS LBS delayed refresh, recent refresh exists, key=" + cacheKey + ", elapsedMillis=" + elapsedMillis + ", minIntervalMillis=" + minInterval);
                            return;
                        }
                        // A delayed task was queued with only delayed set, so running is set here
                        // before the refresh starts.
                        state.running = true;
                    }

                    NimLog.d(TAG, "run IM NOS LBS refresh, key=" + cacheKey + ", context=" + uploadContext);
                    // The refresh runs outside the lock, so slow network work does not block
                    // scheduling for other keys.
                    success = refreshAction.execute(context, uploadContext);
                } finally {
                    synchronized (states) {
                        RefreshState state = getState(cacheKey);
                        if (success) {
                            // The success time is taken after the refresh finishes, so the next
                            // gap counts from completion.
                            state.lastRefreshTime = clock.currentTimeMillis();
                        }
                        state.running = false;
                        state.delayed = false;
                    }
                    NimLog.d(TAG, "finish IM NOS LBS refresh, key=" + cacheKey + ", success=" + success);
                }
            }
        }, delayMillis);
    }

    /**
     * The caller must hold the states lock; a missing key gets a fresh state with lastRefreshTime
     * 0, which the checks treat as never refreshed.
     */
    private RefreshState getState(UploadCacheKey cacheKey) {
        RefreshState state = states.get(cacheKey);
        if (state == null) {
            state = new RefreshState();
            states.put(cacheKey, state);
        }
        return state;
    }

    private static class RefreshState {
        private long lastRefreshTime;
        private boolean running;
        private boolean delayed;
    }

    /**
     * Adapts an Android Handler to DelayedExecutor; tasks run on that handler's thread, and a zero
     * delay still posts the task rather than running it inline.
     */
    private static class HandlerScheduler implements DelayedExecutor {

        private final Handler handler;

        private HandlerScheduler(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void schedule(Runnable runnable, long delayMillis) {
            handler.postDelayed(runnable, delayMillis);
        }
    }
}
