/*
 * Keeps per-key upload address lists for IM NOS uploads in a process map backed by persistent
 * storage, and refreshes them from an LBS endpoint through a fetcher, the parser and the storage.
 * Lookups read the map first and fall back to storage, putting a storage hit into the map. When no
 * usable entry is found, getUploadAddresses posts a refresh to a handler and waits a bounded time
 * for it. Each key has one RefreshState shared by all callers, so one refresh runs per key while
 * other callers wait on its latch for the same result. Every public method catches all throwables
 * and returns an empty or default value instead of throwing.
 */
package com.netease.nimlib.net.nos.lbs;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.threading.HandlerProvider;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * IM NOS LBS 结果管理器。
 */
public class NosLbsManager {
    private static final String LOG_TAG = "IMNosLbsManager";
    /**
     * Process-wide instance built at class load with the default constructor: real storage and
     * client, the system clock and a 30-minute fallback TTL.
     */
    private static final NosLbsManager instance = new NosLbsManager();
    private final UploadLbsStorage storage;
    private final NosLbsFetcher lbsClient;
    private final Clock clock;
    /**
     * Fallback TTL, used only when the entry's server config has no positive TTL; see
     * getCacheTtlMillis.
     */
    private final long cacheTtlMillis;
    /**
     * Clamped to zero or more. Zero makes RefreshState.await return an empty entry at once while a
     * refresh runs, so getUploadAddresses does not block.
     */
    private final long maxWaitMillis;
    private final RunnableExecutor executor;
    /**
     * Process-level cache. This class replaces entries with new objects rather than editing them,
     * and lowerAddressPriorityInternal relies on that when it compares by identity.
     */
    private final Map<UploadCacheKey, UploadAddressCache> cacheByKey = new ConcurrentHashMap<>();
    /**
     * A key gets a state on first use, and finishRefresh removes it after a refresh, so the next
     * caller for that key gets a new state.
     */
    private final Map<UploadCacheKey, RefreshState> refreshStates = new ConcurrentHashMap<>();

    public NosLbsManager() {
        // Default wiring: 30 * 60 * 1000 = 1,800,000 ms fallback TTL, with the max wait taken from
        // LbsTimings.
        this(new UploadLbsStorage(), new NosLbsClient(), new Clock() {
            @Override
            public long currentTimeMillis() {
                return System.currentTimeMillis();
            }
        }, 30 * 60 * 1000L);
    }

    public NosLbsManager(@NonNull UploadLbsStorage storage,
                         @NonNull NosLbsFetcher lbsClient,
                         @NonNull Clock clock,
                         long cacheTtlMillis) {
        this(storage, lbsClient, clock, cacheTtlMillis, LbsTimings.getDefaultMaxWaitMillis());
    }

    public NosLbsManager(@NonNull UploadLbsStorage storage,
                         @NonNull NosLbsFetcher lbsClient,
                         @NonNull Clock clock,
                         long cacheTtlMillis,
                         long maxWaitMillis) {
        // Async refresh tasks go to the handler from HandlerProvider, so a posted doRefresh runs
        // on that handler's thread and not on the caller's.
        this(storage,
                lbsClient,
                clock,
                cacheTtlMillis,
                maxWaitMillis,
                new HandlerExecutor(HandlerProvider.getInstance().getDefaultHandler()));
    }

    /**
     * All other constructors delegate here, and it is the only one that takes a custom
     * RunnableExecutor.
     */
    NosLbsManager(@NonNull UploadLbsStorage storage,
                  @NonNull NosLbsFetcher lbsClient,
                  @NonNull Clock clock,
                  long cacheTtlMillis,
                  long maxWaitMillis,
                  @NonNull RunnableExecutor executor) {
        this.storage = storage;
        this.lbsClient = lbsClient;
        this.clock = clock;
        this.cacheTtlMillis = cacheTtlMillis;
        // A negative wait becomes 0 because in RefreshState.await a negative timeout means waiting
        // without limit.
        this.maxWaitMillis = Math.max(0, maxWaitMillis);
        this.executor = executor;
    }

    public static NosLbsManager getInstance() {
        return instance;
    }

    /**
     * 获取可用上传地址。缓存有效时直接返回；过期或缺失时首次请求异步等待最多 maxWaitMillis，
     * 其他线程复用当前刷新结果；无结果或请求异常时返回空集合。
     */
    @NonNull
    public List<UploadAddress> getUploadAddresses(@NonNull Context context, @NonNull UploadContext uploadContext) {
        // Any failure, including one in storage or in getCacheKey, yields an empty list, so
        // callers never see an exception.
        try {
            return resolveUploadAddresses(context, uploadContext);
        } catch (Throwable throwable) {
            NimLog.e(LOG_TAG, "get IM NOS upload addresses failed, context=" + uploadContext, throwable);
            return Collections.emptyList();
        }
    }

    @NonNull
    private List<UploadAddress> resolveUploadAddresses(@NonNull Context context,
                                                       @NonNull UploadContext uploadContext) {
        // Reads the map, then storage; a non-null entry is returned as is, and null means a
        // refresh is needed.
        UploadAddressCache loadedCache = loadValidCache(context, uploadContext);
        if (loadedCache != null) {
            NimLog.d(LOG_TAG, "get IM NOS upload addresses from cache, key=" + loadedCache.getKey() +
                    ", count=" + loadedCache.getAddresses().size() +
                    ", lastSuccessfulRefreshTime=" + loadedCache.getCachedAtMillis());
            return loadedCache.getAddresses();
        }

        NimLog.d(LOG_TAG, "get IM NOS upload addresses from lbs async, context=" + uploadContext +
                ", maxWaitMillis=" + maxWaitMillis);
        UploadCacheKey key = uploadContext.getCacheKey();
        // The state is fetched before posting so this thread and the posted task share one latch.
        RefreshState refreshState = getRefreshState(key);
        // If a refresh for this key is already running, tryStart fails and nothing is posted; this
        // thread just joins the wait below.
        refreshAsync(context, uploadContext, key, refreshState);
        // Waits at most maxWaitMillis. On timeout an empty entry comes back while the refresh
        // keeps running and later fills the cache for the next call. For example, with
        // maxWaitMillis 0 this returns an empty list unless the refresh has already finished.
        UploadAddressCache refreshedCache = awaitRefreshWithTimeout(key, refreshState, maxWaitMillis);
        return refreshedCache.getAddresses();
    }

    /**
     * 主动刷新 LBS 缓存。该方法会同步请求网络（已有刷新运行时等待其结果），并把解析结果写入当前进程缓存和本地持久化。
     *
     * @return 解析结果。若没有可用地址，返回空地址集合的缓存对象。
     */
    @NonNull
    public UploadAddressCache refreshLbs(@NonNull Context context, @NonNull UploadContext uploadContext) {
        // Unlike getUploadAddresses, this waits with no timeout apart from the 15000 ms request
        // timeout that doRefresh passes to the fetcher.
        try {
            return refreshLbsInternal(context, uploadContext);
        } catch (Throwable throwable) {
            NimLog.e(LOG_TAG, "refresh IM NOS LBS failed, context=" + uploadContext, throwable);
            // keyOf is used because the failure may have come from getCacheKey itself; in that
            // case it falls back to UploadCacheKey.of(null, null).
            return emptyEntry(keyOf(uploadContext));
        }
    }

    @NonNull
    private UploadAddressCache refreshLbsInternal(@NonNull Context context,
                                                  @NonNull UploadContext uploadContext) {
        UploadCacheKey key = uploadContext.getCacheKey();
        RefreshState refreshState = getRefreshState(key);
        // If another refresh for the key is running, this waits for it without a timeout instead
        // of sending a second request.
        if (!refreshState.tryStart()) {
            NimLog.d(LOG_TAG, "wait running IM NOS LBS refresh, key=" + key);
            return awaitRefresh(key, refreshState);
        }

        // Runs on the calling thread; doRefresh always finishes the state, so waiters are released
        // even when the request fails.
        return doRefresh(context, uploadContext, key, refreshState);
    }

    /**
     * 获取最近一次成功刷新 IM NOS LBS 的时间。
     *
     * @return 成功刷新时间；未成功刷新过时返回 0。
     */
    public long getLastSuccessfulRefreshTime(@NonNull Context context, @NonNull UploadContext uploadContext) {
        try {
            return loadLastRefreshTime(context, uploadContext);
        } catch (Throwable throwable) {
            NimLog.e(LOG_TAG, "get last successful IM NOS LBS refresh time failed, context=" + uploadContext, throwable);
            return 0L;
        }
    }

    /**
     * Loads an entry the same way as loadRuntimeConfig and returns its cachedAtMillis without
     * checking expiry. A failed refresh does not put its empty entry into the map, so the time of
     * the last success is kept.
     */
    private long loadLastRefreshTime(@NonNull Context context, @NonNull UploadContext uploadContext) {
        UploadCacheKey key = uploadContext.getCacheKey();
        UploadAddressCache cached = cacheByKey.get(key);
        if (cached == null) {
            cached = storage.load(context, key);
            if (cached != null) {
                cacheByKey.put(key, cached);
            }
        }
        return cached == null ? 0L : cached.getCachedAtMillis();
    }

    /**
     * 获取 LBS 接口返回的上传运行配置。
     *
     * @return 运行配置；没有缓存或解析失败时返回默认配置。
     */
    @NonNull
    public LbsConfig getRuntimeConfig(@NonNull Context context, @NonNull UploadContext uploadContext) {
        try {
            return loadRuntimeConfig(context, uploadContext);
        } catch (Throwable throwable) {
            NimLog.e(LOG_TAG, "get IM NOS LBS runtime config failed, context=" + uploadContext, throwable);
            return LbsConfig.defaults();
        }
    }

    @NonNull
    private LbsConfig loadRuntimeConfig(@NonNull Context context, @NonNull UploadContext uploadContext) {
        UploadCacheKey key = uploadContext.getCacheKey();
        UploadAddressCache cached = cacheByKey.get(key);
        if (cached == null) {
            cached = storage.load(context, key);
            if (cached != null) {
                cacheByKey.put(key, cached);
            }
        }
        // With no entry in the map or in storage, the defaults are returned; otherwise the config
        // is the one from the last successful response or from stored JSON.
        if (cached == null) {
            return LbsConfig.defaults();
        }
        return cached.getLbsConfig();
    }

    /**
     * 降低上传失败地址的优先级，作为下一次上传时的优先级调整。
     * 若刷新请求正在运行，最多等待 maxWaitMillis；超时后不修改缓存，避免覆盖刷新结果。
     */
    public void lowerAddressPriority(@NonNull Context context,
                                     @NonNull UploadContext uploadContext,
                                     @NonNull UploadAddress failedAddress) {
        try {
            lowerAddressPriorityInternal(context, uploadContext, failedAddress);
        } catch (Throwable throwable) {
            NimLog.e(LOG_TAG, "lower IM NOS upload address priority failed, context=" + uploadContext +
                    ", failedAddress=" + failedAddress, throwable);
        }
    }

    private void lowerAddressPriorityInternal(@NonNull Context context,
                                              @NonNull UploadContext uploadContext,
                                              @NonNull UploadAddress failedAddress) {
        UploadCacheKey key = uploadContext.getCacheKey();
        RefreshState refreshState = getRefreshState(key);
        // Waits before taking the lock. RefreshState.finish is synchronized on the same object, so
        // waiting while holding the lock would stop the refresh from finishing until the timeout.
        if (refreshState.isRunning()) {
            NimLog.d(LOG_TAG, "wait running IM NOS LBS refresh before lower priority, key=" + key +
                    ", failedAddress=" + failedAddress + ", timeoutMillis=" + maxWaitMillis);
            // With maxWaitMillis 0 this returns at once, and the check below then skips the
            // reorder.
            awaitRefreshWithTimeout(key, refreshState, maxWaitMillis);
            // A finished refresh removes its state, so the state currently mapped to the key is
            // taken again before locking.
            refreshState = getRefreshState(key);
        }

        // tryStart also locks this state, so no new refresh can start and write the map between
        // the running check and the write below.
        synchronized (refreshState) {
            if (refreshState.isRunning() || refreshStates.get(key) != refreshState) {
                NimLog.e(LOG_TAG, "skip lower IM NOS upload address priority, refresh still running, key=" + key +
                        ", failedAddress=" + failedAddress);
                return;
            }

            UploadAddressCache cached = cacheByKey.get(key);
            // A storage hit is not put into the map here; only the reordered entry gets written.
            if (cached == null) {
                cached = storage.load(context, key);
            }
            if (cached == null || cached.getAddresses().isEmpty()) {
                NimLog.d(LOG_TAG, "skip lower IM NOS upload address priority, cache empty, key=" + key +
                        ", failedAddress=" + failedAddress);
                return;
            }

            // The new entry keeps the old config and cachedAtMillis, so reordering does not extend
            // the cache lifetime.
            List<UploadAddress> reorderedAddresses =
                    AddressSelector.prioritizeAddress(cached.getAddresses(), failedAddress);
            UploadAddressCache reorderedEntry = new UploadAddressCache(key,
                    reorderedAddresses,
                    cached.getLbsConfig(),
                    cached.getCachedAtMillis());
            // Another thread can still put an entry between the two reads, for example a storage
            // load from getRuntimeConfig while the map was empty. If the map now holds a different
            // object, it is not overwritten; a null entry is.
            UploadAddressCache currentEntry = cacheByKey.get(key);
            if (currentEntry != null && currentEntry != cached) {
                NimLog.d(LOG_TAG, "skip lower IM NOS upload address priority, cache changed, key=" + key +
                        ", failedAddress=" + failedAddress);
                return;
            }
            cacheByKey.put(key, reorderedEntry);
            storage.save(context, reorderedEntry);
            NimLog.d(LOG_TAG, "lower IM NOS upload address priority, key=" + key +
                    ", failedAddress=" + failedAddress + ", addressCount=" + reorderedAddresses.size());
        }
    }

    private UploadAddressCache loadValidCache(Context context, UploadContext uploadContext) {
        UploadCacheKey key = uploadContext.getCacheKey();
        UploadAddressCache cached = cacheByKey.get(key);
        // A storage hit is put into the map so that later calls skip the preferences read.
        if (cached == null) {
            cached = storage.load(context, key);
            if (cached != null) {
                cacheByKey.put(key, cached);
            }
        }
        if (cached != null && cached.isValid(clock.currentTimeMillis(), getCacheTtlMillis(cached))) {
            return cached;
        }
        // Logs the dropped entry; returning null makes resolveUploadAddresses start a refresh.
        if (cached != null) {
            NimLog.d(LOG_TAG, "IM NOS upload cache expired, key=" + key +
                    ", addressCount=" + cached.getAddresses().size() +
                    ", lastSuccessfulRefreshTime=" + cached.getCachedAtMillis() +
                    ", ttlMillis=" + getCacheTtlMillis(cached));
        }
        return null;
    }

    /**
     * A positive server TTL wins, otherwise the constructor value. Example: a config TTL of 0 with
     * the default wiring gives 1,800,000 ms.
     */
    private long getCacheTtlMillis(UploadAddressCache cached) {
        long serverTtlMillis = cached.getLbsConfig().getCacheTtlMillis();
        return serverTtlMillis > 0L ? serverTtlMillis : cacheTtlMillis;
    }

    private RefreshState getRefreshState(UploadCacheKey key) {
        // The check and the put happen under the same lock that finishRefresh takes, so two first
        // callers for a key receive the same RefreshState.
        synchronized (refreshStates) {
            RefreshState refreshState = refreshStates.get(key);
            if (refreshState == null) {
                refreshState = new RefreshState();
                refreshStates.put(key, refreshState);
            }
            return refreshState;
        }
    }

    private UploadAddressCache awaitRefresh(UploadCacheKey key, RefreshState refreshState) {
        // -1 means no timeout: RefreshState.await blocks until finish is called.
        return awaitRefreshWithTimeout(key, refreshState, -1L);
    }

    private UploadAddressCache awaitRefreshWithTimeout(UploadCacheKey key,
                                                       RefreshState refreshState,
                                                       long timeoutMillis) {
        UploadAddressCache refreshedCache = refreshState.await(key, timeoutMillis);
        // Only logs. The entry is returned either way; an empty entry while the state is still
        // running means the wait timed out, was interrupted or had a zero timeout.
        if (refreshedCache.hasAddresses()) {
            NimLog.d(LOG_TAG, "reuse running IM NOS LBS refresh result, key=" + key +
                    ", addressCount=" + refreshedCache.getAddresses().size());
        } else if (refreshState.isRunning()) {
            NimLog.e(LOG_TAG, "wait running IM NOS LBS refresh timeout, key=" + key +
                    ", timeoutMillis=" + timeoutMillis);
        } else {
            NimLog.e(LOG_TAG, "running IM NOS LBS refresh finished without result, key=" + key);
        }
        return refreshedCache;
    }

    private void refreshAsync(@NonNull final Context context,
                              @NonNull final UploadContext uploadContext,
                              @NonNull final UploadCacheKey key,
                              @NonNull final RefreshState refreshState) {
        // Only the thread that wins tryStart posts a task; the others return and wait on the
        // shared latch.
        if (!refreshState.tryStart()) {
            NimLog.d(LOG_TAG, "reuse running async IM NOS LBS refresh, key=" + key);
            return;
        }

        Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                doRefresh(context, uploadContext, key, refreshState);
            }
        };

        try {
            // A rejected or throwing post must still finish the state. Otherwise running would
            // stay true, later refreshes for the key would be skipped and waiters would block or
            // time out.
            if (!executor.post(refreshTask)) {
                NimLog.e(LOG_TAG, "post async IM NOS LBS refresh failed, key=" + key);
                finishRefresh(key, refreshState, emptyEntry(key));
            }
        } catch (Throwable throwable) {
            NimLog.e(LOG_TAG, "post async IM NOS LBS refresh error, key=" + key, throwable);
            finishRefresh(key, refreshState, emptyEntry(key));
        }
    }

    private UploadAddressCache doRefresh(@NonNull Context context,
                                         @NonNull UploadContext uploadContext,
                                         @NonNull UploadCacheKey key,
                                         @NonNull RefreshState refreshState) {
        UploadAddressCache entry = null;
        try {
            NimLog.d(LOG_TAG, "refresh IM NOS LBS start, endpoint=" + com.netease.nimlib.appservice.ServerConfig.getNosUploadLbsEndpoint() +
                    ", context=" + uploadContext);
            // The endpoint is read from ServerConfig on every refresh, and 15000 ms is the request
            // timeout handed to the fetcher.
            JSONObject response = lbsClient.fetch(uploadContext, com.netease.nimlib.appservice.ServerConfig.getNosUploadLbsEndpoint(), 15000L);
            NimLog.d(LOG_TAG, "refresh IM NOS LBS raw response, key=" + key + ", response=" + response);
            // A null response or a code other than 200 gives a failed result rather than an
            // exception.
            UploadLbsResult result = UploadLbsParser.parse(response);
            NimLog.d(LOG_TAG, "refresh IM NOS LBS parsed result, key=" + key + ", result=" + result);
            // Only success updates the map and storage, even when the address list is empty; a
            // failure leaves the previous entry in place.
            if (result.isSuccess()) {
                entry = new UploadAddressCache(key,
                        result.getAddresses(),
                        result.getConfig(),
                        clock.currentTimeMillis());
                cacheByKey.put(key, entry);
                storage.save(context, entry);
                NimLog.d(LOG_TAG, "refresh IM NOS LBS success, key=" + key +
                        ", addressCount=" + entry.getAddresses().size() +
                        ", bucketName=" + result.getBucketName() +
                        ", cacheTtlMillis=" + entry.getLbsConfig().getCacheTtlMillis() +
                        ", uploadTimeoutMillis=" + entry.getLbsConfig().getUploadTimeoutMillis());
            } else {
                NimLog.e(LOG_TAG, "refresh IM NOS LBS failed response, key=" + key +
                        ", bucketName=" + result.getBucketName());
            }
        } catch (Throwable throwable) {
            NimLog.e(LOG_TAG, "refresh failed, context=" + uploadContext, throwable);
        } finally {
            if (entry == null) {
                entry = emptyEntry(key);
            }
            finishRefresh(key, refreshState, entry);
        }
        return entry;
    }

    private void finishRefresh(@NonNull UploadCacheKey key,
                               @NonNull RefreshState refreshState,
                               @NonNull UploadAddressCache entry) {
        try {
            synchronized (refreshStates) {
                // The result is set and the latch released before the state is removed, so threads
                // already waiting still read this entry.
                refreshState.finish(entry);
                // Removes the state only if it is still the one mapped to the key, so a newer
                // state for the key is not dropped.
                if (refreshStates.get(key) == refreshState) {
                    refreshStates.remove(key);
                }
            }
        } catch (Throwable throwable) {
            NimLog.e(LOG_TAG, "finish IM NOS LBS refresh state failed, key=" + key, throwable);
        }
    }

    private static UploadAddressCache emptyEntry(UploadCacheKey key) {
        // Empty address list with cachedAt 0; it is used for failures and timeouts and is never
        // put into the map here.
        return new UploadAddressCache(key, Collections.<UploadAddress>emptyList(), 0L);
    }

    private static UploadCacheKey keyOf(UploadContext uploadContext) {
        try {
            return uploadContext.getCacheKey();
        } catch (Throwable throwable) {
            return UploadCacheKey.of(null, null);
        }
    }

    /**
     * 当前时间提供者。
     */
    public interface Clock {
        /**
         * @return 当前时间毫秒时间戳
         */
        long currentTimeMillis();
    }

    interface RunnableExecutor {
        /**
         * Returns false when the task was not queued, and the caller then finishes the refresh
         * itself.
         */
        boolean post(Runnable runnable);
    }

    private static class HandlerExecutor implements RunnableExecutor {
        private final Handler handler;

        private HandlerExecutor(@NonNull Handler handler) {
            this.handler = handler;
        }

        @Override
        public boolean post(Runnable runnable) {
            // Handler.post returns false when the message can't be queued, for example when its
            // looper is quitting.
            return handler.post(runnable);
        }
    }

    /**
     * Per-key coordination: a running flag, a one-shot latch for each refresh and the last result,
     * all read and written under this object's monitor.
     */
    private static class RefreshState {
        private boolean running;
        private CountDownLatch latch;
        private UploadAddressCache result;

        private synchronized boolean tryStart() {
            if (running) {
                return false;
            }
            running = true;
            // A new latch for each run, because a CountDownLatch cannot be reset after countDown.
            latch = new CountDownLatch(1);
            return true;
        }

        private synchronized void finish(UploadAddressCache entry) {
            // result is set before countDown, so woken waiters find it in currentResult.
            result = entry;
            running = false;
            CountDownLatch currentLatch = latch;
            latch = null;
            if (currentLatch != null) {
                currentLatch.countDown();
            }
        }

        /**
         * A positive timeout waits that long, 0 does not wait, and a negative one waits without
         * limit.
         */
        private UploadAddressCache await(UploadCacheKey key, long timeoutMillis) {
            CountDownLatch currentLatch;
            synchronized (this) {
                // When no refresh is running, returns the last result, or an empty entry if this
                // state has none yet.
                if (!running) {
                    return currentResult(key);
                }
                if (timeoutMillis == 0L) {
                    return emptyEntry(key);
                }
                // The latch is copied under the lock and awaited outside it, so finish can still
                // take the monitor.
                currentLatch = latch;
            }
            if (currentLatch == null) {
                return currentResult(key);
            }
            try {
                boolean finished = true;
                if (timeoutMillis > 0L) {
                    finished = currentLatch.await(timeoutMillis, TimeUnit.MILLISECONDS);
                } else {
                    currentLatch.await();
                }
                // A timeout returns an empty entry and leaves the refresh running.
                if (!finished) {
                    return emptyEntry(key);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers further up can still see it.
                Thread.currentThread().interrupt();
                return emptyEntry(key);
            }
            return currentResult(key);
        }

        private synchronized UploadAddressCache currentResult(UploadCacheKey key) {
            if (result != null) {
                return result;
            }
            return emptyEntry(key);
        }

        private synchronized boolean isRunning() {
            return running;
        }
    }
}
