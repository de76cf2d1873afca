/*
 * Holds the ordered list of TLS links parsed from the LBS "common.tlslink" array, stored per app
 * key in preferences, and hands them out one at a time for probing. reserveLink takes the head of
 * the list and marks its ip/port as in use; the caller probes it and must report back through
 * onTlsProbeFinished with that reservation. A config version bumped on every successful refresh
 * lets late results from older configs be discarded, and a probe success stops handing out links
 * until the next LBS response. All public methods are synchronized on the instance.
 */
package com.netease.nimlib.push.tls;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.PrefsManager;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.net.lbs.LbsClient;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 统一管理 LBS 下发及本地持久化的 TLS 链路配置，维护可用链路列表，负责并发保护与去重。
 *
 * <p>
 * 该类负责：
 * <ul>
 *     <li>解析并缓存 LBS 返回的 {@code tlslink}，构建可复用的链路列表；</li>
 *     <li>提供 {@link #getCurrentLink()} 供外部获取当前优先探测的链路；</li>
 *     <li>通过预占与回调机制控制同一链路的重复探测，保证线程安全。</li>
 * </ul>
 * 内部通过版本号与预占集合来避免并发导致的重复探测或状态覆盖，调用方需要遵循
 * “预占 -> 探测 -> 回调”的约定，即探测结束后调用 {@link #onTlsProbeFinished(TlsLinkReservation, boolean)}
 * 以维持缓存一致性。
 * </p>
 */
public class TlsLinkCache {

    /**
     * 当前缓存的待探测链路列表。
     */
    private final List<TlsLinkAddress> links = new ArrayList<>();

    /**
     * 已预占、正在探测中的链路集合。
     */
    private final Set<Pair<String, Integer>> reservedLinks = new HashSet<>();

    /**
     * 控制是否持久化 LBS 返回的原始配置，以及是否从本地缓存恢复。
     */
    private final boolean persistCache;

    /**
     * Set by a successful current-version probe; while true, getCurrentLink returns null and
     * canProbe returns false, and only onLbsResponse clears it.
     */
    private boolean probeSucceeded = false;

    /**
     * 标记当前是否已加载过配置，避免重复从本地缓存恢复。
     */
    private boolean cacheLoaded = false;

    /**
     * 单调递增的配置版本号，每次成功刷新链路列表后加一。
     * <p>
     * 与每次预占绑定，用于过滤过期回调。
     */
    private long configVersion = 0;

    private static TlsLinkCache sInstance;

    public static synchronized TlsLinkCache getInstance() {
        if (sInstance == null) {
            sInstance = new TlsLinkCache();
        }
        return sInstance;
    }

    private TlsLinkCache() {
        this(true, true);
    }

    /**
     * Package-private so the LBS listener and persistence can be switched off; the singleton
     * enables both, and only responses with code 200 reach onLbsResponse.
     */
    TlsLinkCache(boolean registerLbsListener, boolean persistCache) {
        this.persistCache = persistCache;
        if (!registerLbsListener) {
            return;
        }
        try {
            LbsClient.getInstance().registerResponseListener((code, response) -> {
                NimLog.d("TlsLinkCache", TlsProbeLog.format("onGetLbsResponse: " + code + " " + response));
                if (code != 200) {
                    return;
                }
                onLbsResponse(response);
            });
        } catch (Throwable th) {
            NimLog.e("TlsLinkCache", TlsProbeLog.format("register lbs response failed"), th);
        }
    }

    /**
     * 返回当前需要探测的链路。
     * <p>
     * 内存缓存为空时会尝试从本地持久化或最近一次 LBS 响应恢复。
     */
    public synchronized TlsLinkAddress getCurrentLink() {
        if (probeSucceeded) {
            NimLog.d("TlsLinkCache", TlsProbeLog.format("getCurrentLink null as current tlslink config already probe succeed"));
            return null;
        }
        if (CollectionUtils.isEmpty(links)) {
            // Loads at most once per instance; after that an empty list stays empty until a new
            // LBS response arrives.
            loadCachedConfig();
        }
        if (!CollectionUtils.isEmpty(links)) {
            // Peeks at the head without removing it, since reserveLink does the removal; used is
            // reset and the current SDK link config is applied on every call, so the same object
            // is refreshed each time it is returned.
            TlsLinkAddress link = links.get(0);
            link.setUsed(false);
            link.setConfig(NimConfig.getSdkOptions().serverConfig);
            NimLog.d("TlsLinkCache", TlsProbeLog.format("getCurrentLink: " + link.describe() + ", version=" + configVersion));
            return link;
        }
        NimLog.d("TlsLinkCache", TlsProbeLog.format("getCurrentLink null"));
        return null;
    }

    public synchronized boolean canProbe(){
        if(probeSucceeded){
            return false;
        }
        // Before the first load this returns true even with an empty list, because getCurrentLink
        // may still restore links from storage.
        if(cacheLoaded && CollectionUtils.isEmpty(links)){
            return false;
        }
        return true;
    }

    /**
     * 尝试预占一条链路，避免多任务并发探测同一地址。
     */
    public synchronized TlsLinkReservation reserveLink() {
        TlsLinkAddress link = getCurrentLink();
        if (link == null) {
            return TlsLinkReservation.ofEmpty(configVersion);
        }
        Pair<String, Integer> key = linkKey(link.ip, link.port);
        // A link whose ip/port is already being probed stays at the head and comes back as a
        // duplicate rather than a reservation.
        if (reservedLinks.contains(key)) {
            NimLog.d("TlsLinkCache", TlsProbeLog.format("reserveCurrentLink skip duplicate probing link: " + link.describe()));
            return TlsLinkReservation.ofDuplicate(link, configVersion);
        }
        reservedLinks.add(key);
        // Removing the head means a failed link is not handed out again until a new config
        // arrives; the next reserveLink gets the next entry.
        links.remove(0);
        NimLog.d("TlsLinkCache", TlsProbeLog.format("remove reserved tlslink: " + link.describe()));
        NimLog.d("TlsLinkCache", TlsProbeLog.format("reserveCurrentLink success: " + link.describe() + ", version=" + configVersion));
        return TlsLinkReservation.ofReserved(link, configVersion);
    }

    /**
     * 在内存中不存在缓存配置时，尝试从本地或最近一次 LBS 响应恢复链路配置。
     */
    private void loadCachedConfig() {
        if (!persistCache || cacheLoaded) {
            return;
        }
        // Marked before reading, so a missing or unparseable cache is not tried again on later
        // calls.
        cacheLoaded = true;
        String cached = PrefsManager.getPreferences().getString(cacheKey(), "");
        NimLog.d("TlsLinkCache", TlsProbeLog.format("onGetLbsResponse from tls cache:" + cached));
        if (TextUtils.isEmpty(cached)) {
            // Falls back to the last response held by LbsClient when nothing was stored for this
            // app key.
            cached = LbsClient.getInstance().getLastResponse();
            NimLog.d("TlsLinkCache", TlsProbeLog.format("onGetLbsResponse from last lbs response:" + cached));
        }
        if (!TextUtils.isEmpty(cached)) {
            onLbsResponse(cached);
        }
    }

    /**
     * 收到 LBS 返回的链路配置后刷新内存列表。
     * <p>
     * 该方法会更新内存列表并递增版本号。
     */
    public synchronized void onLbsResponse(String response) {
        NimLog.d("TlsLinkCache", TlsProbeLog.format("onGetLbsResponse:" + response));
        NimLog.d("TlsLinkCache", TlsProbeLog.format("onGetLbsResponse before update:" + CollectionUtils.toLogString(links)));
        try {
            JSONObject common = new JSONObject(response).optJSONObject("common");
            JSONArray additional = common == null ? null : common.optJSONArray("tlslink");
            // A response without common.tlslink produces an empty list, which still replaces the
            // current links and bumps the version.
            if (additional == null) {
                NimLog.e("TlsLinkCache", TlsProbeLog.format("onGetLbsResponse tlslink is null, update as empty config"));
                additional = new JSONArray();
            }
            NimLog.d("TlsLinkCache", TlsProbeLog.format("onGetLbsResponse tlslink count:" + additional.length()));
            List<TlsLinkAddress> nextLinks = new ArrayList<>();
            for (int i = 0; i < additional.length(); i++) {
                TlsLinkAddress address = new TlsLinkAddress(additional.getString(i));
                // The extra port check drops entries whose port is not positive even when the base
                // validity check passed.
                if (!address.isValid() || address.port <= 0) {
                    NimLog.e("TlsLinkCache", TlsProbeLog.format("skip invalid tlslink: " + additional.optString(i)));
                    continue;
                }
                NimLog.d("TlsLinkCache", TlsProbeLog.format("parse tlslink success: " + address.describe()));
                nextLinks.add(address);
            }
            // The list is replaced only after the whole array parsed; an exception such as bad
            // JSON leaves links, version and the stored cache untouched.
            links.clear();
            links.addAll(nextLinks);
            cacheLoaded = true;
            probeSucceeded = false;
            configVersion++;
            if (persistCache) {
                // Stores the full raw response rather than the filtered list, so a reload parses
                // it again; commit writes synchronously while the lock is held.
                PrefsManager.getPreferences().edit().putString(cacheKey(), response).commit();
            }
        } catch (Throwable th) {
            NimLog.e("TlsLinkCache", TlsProbeLog.format("onGetLbsResponse:" + response), th);
        }
        NimLog.d("TlsLinkCache", TlsProbeLog.format("onGetLbsResponse after update:" + CollectionUtils.toLogString(links) + ", version=" + configVersion));
    }

    /**
     * 探测完成后回写状态。
     */
    public synchronized void onTlsProbeFinished(TlsLinkReservation reservation, boolean success) {
        if (reservation == null || reservation.getLink() == null) {
            return;
        }
        Pair<String, Integer> key = linkKey(reservation.getLink().ip, reservation.getLink().port);
        // The key is released before the version check, so even a stale result frees its ip/port
        // for later reservations.
        reservedLinks.remove(key);
        // For example, a link reserved at version 3, then an LBS refresh moves to 4, and the
        // finish arrives carrying 3: it is dropped without touching probeSucceeded.
        if (reservation.version != configVersion) {
            NimLog.d("TlsLinkCache", TlsProbeLog.format("ignore old tls probe finish, reservationVersion=" + reservation.version + ", currentVersion=" + configVersion));
            return;
        }
        // A failure needs no further step because the link was already removed from the list in
        // reserveLink.
        if(success){
            probeSucceeded = true;
        }
        NimLog.d("TlsLinkCache", TlsProbeLog.format("onTlsLinkProbeFinished: success=" + success + ", address=" + reservation.getLink().describe() + ", remain=" + CollectionUtils.toLogString(links) + ", version=" + configVersion));
    }

    @NonNull
    private static String cacheKey() {
        // Keyed by app key, so a different app key does not restore another key's stored response.
        return "TLS_CachedLbsResponse_" + NimConfig.getAppKey();
    }

    private static Pair<String, Integer> linkKey(String host, int port) {
        return new Pair<>(host, port);
    }

    /**
     * 对外暴露的预占句柄，记录预占操作与当时的版本号。
     * <p>
     * 调用方需在探测完成后通过 {@link #onTlsProbeFinished(TlsLinkReservation, boolean)} 回传结果，
     * 以释放预占。
     */
    public static class TlsLinkReservation {
        private final TlsLinkAddress link;
        /**
         * Read directly by onTlsProbeFinished to tell current results from stale ones.
         */
        private final long version;
        private final boolean reserved;
        private final boolean duplicate;

        private TlsLinkReservation(TlsLinkAddress link, long version, boolean reserved, boolean duplicate) {
            this.link = link;
            this.version = version;
            this.reserved = reserved;
            this.duplicate = duplicate;
        }

        /**
         * 预占成功。
         * <p>
         * {@code link} 为目标链路，{@link #isReserved()} 返回 true。
         */
        static TlsLinkReservation ofReserved(TlsLinkAddress link, long version) {
            return new TlsLinkReservation(link, version, true, false);
        }

        /**
         * 检测到重复链路。
         * <p>
         * {@code link} 为被占用链路，{@link #isReserved()} 返回 false。
         */
        static TlsLinkReservation ofDuplicate(TlsLinkAddress link, long version) {
            return new TlsLinkReservation(link, version, false, true);
        }

        /**
         * 当前无可用链路。
         * <p>
         * 此时 {@code link} 为 null，{@link #isReserved()} 返回 false。
         */
        static TlsLinkReservation ofEmpty(long version) {
            return new TlsLinkReservation(null, version, false, false);
        }

        public TlsLinkAddress getLink() {
            return link;
        }

        public boolean isReserved() {
            return reserved;
        }
    }
}
