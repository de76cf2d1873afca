/*
 * Keeps the ordered list of server addresses from the latest LBS response for one link type and
 * hands them out one at a time while connections fail. The list is loaded from a cached response
 * in shared preferences at construction and replaced whenever the LBS client reports a new
 * response. That response is cached again each time. getCurrentLink returns the entry at
 * linkIndex, and onLinkConnectFailed advances the index. When every entry has failed the cache is
 * marked exhausted, and the next update resets the push manager's TCP failure count. All access to
 * the list and index goes through the instance lock.
 */
package com.netease.nimlib.push.linkcache;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.netease.nim.highavailable.NativeHighAvailableGetLbsResponseCallback;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.abtest.AbTestManager;
import com.netease.nimlib.biz.PrefsManager;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.NetworkUtils;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.util.TimeUtils;
import com.netease.nimlib.push.PushManager;
import com.netease.nimlib.push.net.lbs.LbsClient;
import com.netease.nimlib.push.net.lbs.LbsLink;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上一次的 Lbs 链路信息缓存
 */
public abstract class LbsLinkCache {
    /**
     * getLinkType is called here, during base-class field setup before any subclass constructor
     * body runs, so overrides must return a constant.
     */
    private final String logTag = "LinkNextCache_" + getLinkType();
    /**
     * lbs 返回的 next 信息，非空才需要建新链接。
     */
    protected final List<LbsLink> links = new ArrayList<>();
    /**
     * 连接失败自增，更新 next 信息时清零。
     */
    private int linkIndex = 0;
    /**
     * 一轮 next 无一连接成功
     */
    private boolean cacheExhausted = false;
    /**
     * 以成功 link -> 该链接成功时间
     */
    private Pair<Pair<String, Integer>, Long> lastSucceedLink = new Pair<>(null, 0L);
    /**
     * 本次 app 运行期间成功过的 link
     */
    private final Set<Pair<String, Integer>> reportedSucceedLinks = new HashSet<>();
    private final Set<Pair<String, Integer>> connectedLinks = new HashSet<>();

    @NonNull
    protected abstract LbsLink.LbsLinkType getLinkType();

    protected LbsLinkCache() {
        // The default registers for live LBS responses as well as loading the cached one.
        this(true);
    }

    /**
     * The cached response is parsed with the same updateLinks used for live responses, which also
     * writes it back to preferences unchanged.
     */
    protected LbsLinkCache(boolean listenerLbsCallback) {
        String value = PrefsManager.getSharedPreferences().getString(getCacheKey(), "");
        NimLog.d(logTag, "onGetLbsResponse from cache:" + value);
        if (!TextUtils.isEmpty(value)) {
            updateLinks(value);
        }

        if (!listenerLbsCallback) {
            return;
        }
        LbsClient.getInstance().registerLbsResponseCallback(new NativeHighAvailableGetLbsResponseCallback() {
            @Override
            public void onGetLbsResponse(int code, String res) {
                NimLog.d(logTag, "onGetLbsResponse: " + code + " " + res);
                // Only codes 200 and 0 are applied; any other code leaves the links and the stored
                // response as they were.
                if (code != 200 && code != 0) {
                    return;
                }
                updateLinks(res);
            }
        });
    }

    /**
     * LBS 返回的 next tcp 连接地址
     * <p>
     * 重复调用获取的是同一个
     */
    public synchronized LbsLink getCurrentLink() {
        try {
            // Repeated calls return the same entry until a failure advances linkIndex. With three
            // links and three counted failures, linkIndex reaches 3, the cache is flagged
            // exhausted and null is returned.
            while (!CollectionUtils.isEmpty(links)) {
                // 缓存全失败
                if (linkIndex >= links.size()) {
                    NimLog.e(logTag, "getCurrentLink cachedLinks null: " + linkIndex);
                    cacheExhausted = true;
                    return null;
                }

                // linkIndex is below the size here, so the modulo leaves it unchanged.
                LbsLink link = links.get(linkIndex % links.size());
                if (!isLinkUsable(link, toLinkPair(link.ip, link.port), false)) {
                    NimLog.e(logTag, "getCurrentLink skip: " + link + " " + linkIndex);
                    ++linkIndex;
                    continue;
                }

                // These setters change the shared list entry itself, so every caller sees the same
                // settings on it.
                link.setLinkType(getLinkType());
                link.setFallback(false);
                link.setAbTestOption(AbTestManager.getLinkOption());

                NimLog.d(logTag, "getCurrentLink: " + link + " " + linkIndex);
                return link;
            }

            NimLog.e(logTag, "getCurrentLink: " + null + " " + linkIndex);
            return null;

        } catch (Exception e) {
            NimLog.e(logTag, "getCurrentLink", e);
        }
        return null;
    }

    /**
     * LBS 链接请求结果
     *
     * @param msg 该信息从缓存或网络请求获得
     */
    public synchronized void updateLinks(String msg) {
        NimLog.d(logTag, "onGetLbsResponse before update:" + CollectionUtils.toLogString(links));
        try {
            List<LbsLink> newLinks = new ArrayList<>();

            // A parse error jumps to the catch, so the old links, index and stored response all
            // stay as they were.
            JSONObject json = new JSONObject(msg);

            JSONObject commonObj = json.optJSONObject("common");

            // A missing "common" object or key array breaks out with an empty list. That empty
            // list still replaces the current links and is persisted.
            do {
                if (commonObj == null) {
                    break;
                }

                JSONArray nextArr = commonObj.optJSONArray(getLinkType().getLbsLinkKey());
                if (nextArr == null) {
                    break;
                }

                for (int i = 0; i < nextArr.length(); ++i) {
                    LbsLink link = createLink(nextArr.getString(i));
                    if (isValidLink(link)) {
                        newLinks.add(link);
                    } else {
                        NimLog.e(logTag, "skip invalid link next address: " + nextArr.optString(i));
                    }
                }

            } while (false);

            // commit writes synchronously, so the cache on disk matches the list before this lock
            // is released.
            PrefsManager.getSharedPreferences().edit().putString(getCacheKey(), msg).commit();

            // The flag is read before it is cleared so the TCP failure reset runs only after a
            // full round of failures.
            boolean cachedExhausted = this.cacheExhausted;
            if (cachedExhausted) {
                // 更新缓存后，清掉 tcp 失败次数
                PushManager.getInstance().resetTcpLinkFailCount();
                NimLog.d(logTag, "onGetLbsResponse to resetTcpLinkFailCount: " + cachedExhausted);
            }
            this.cacheExhausted = false;
            this.linkIndex = 0;

            this.links.clear();
            this.links.addAll(newLinks);

            // tcp 成功链接
            this.lastSucceedLink = new Pair<>(null, 0L);

        } catch (Throwable e) {
            NimLog.e(logTag, "onGetLbsResponse:" + msg, e);
        }
        NimLog.d(logTag, "onGetLbsResponse after update:" + CollectionUtils.toLogString(links));
    }

    @NonNull
    private String getCacheKey() {
        // Each link type and app key gets its own stored response, so the subclasses never
        // overwrite each other.
        return getLinkType() + "_CachedLbsResponse_" + NimConfig.getAppKey();
    }

    /**
     * Subclasses override this to parse entries into their own address type.
     */
    protected LbsLink createLink(String link) {
        return new LbsLink(link);
    }

    /**
     * The base accepts every parsed entry; subclasses filter.
     */
    protected boolean isValidLink(LbsLink link) {
        return true;
    }

    /**
     * 只缓存最近一次连接成功地址
     */
    public synchronized void onLinkConnectSucceed(String ip, int port) {
        NimLog.d(logTag, "onLinkNextConnectSucceed: " + ip + " " + port);
        Pair<String, Integer> linkKey = toLinkPair(ip, port);
        long now = TimeUtils.now();
        // A repeat success on the same address keeps the original timestamp rather than refreshing
        // it.
        if (linkKey.equals(lastSucceedLink.first)) {
            NimLog.d(logTag, "onLinkNextConnectSucceed: " + linkKey + " " + lastSucceedLink.second + " -> " + now);
            return;
        }

        lastSucceedLink = new Pair<>(linkKey, now);
    }

    public synchronized void onLinkConnectFailed(LbsLink link) {
        NimLog.d(logTag, "onLinkNextConnectFailed:" + link);

        // Failures reported for anything other than the current entry are ignored, so late or
        // duplicate reports cannot skip a link. The modulo keeps the lookup in range even after
        // the index has passed the end.
        if (CollectionUtils.isEmpty(links)
                || !links.get(linkIndex % links.size()).isSameLink(link)) {
            NimLog.e(logTag, "failedLink mismatch: " + LbsLink.toSimpleString(link) + " " + CollectionUtils.toLogString(links));
            return;
        }

        // 当前网络不可用，内联建链失败不计次数
        boolean noAvailableNetwork = !NetworkUtils.isNetworkConnected(NimConfig.getContext());
        // Failures while the device has no network leave the index where it is, so the same
        // address is retried later.
        if (noAvailableNetwork) {
            return;
        }

        // With two links, a counted failure of the first moves linkIndex from 0 to 1, and
        // getCurrentLink then returns the second.
        ++linkIndex;
        NimLog.d(logTag, "onLinkNextConnectFailed: linkIndex " + linkIndex);
    }

    /**
     * 记录连接成功
     */
    public void reportConnectSucceed(String ip, int port) {
        NimLog.d(logTag, "reportConnectSucceed: " + ip + " " + port);
        // Pairs compare by content, so repeated reports of one address collapse to one entry.
        reportedSucceedLinks.add(toLinkPair(ip, port));
    }

    /**
     * 为 true 可以建立连接
     */
    private synchronized boolean isLinkUsable(LbsLink link, Pair<String, Integer> linkKey, boolean tlsNextLink) {
        // Every link passes, so getCurrentLink never takes its skip branch.
        return true;
    }

    private static Pair<String, Integer> toLinkPair(String ip, int port) {
        // The ip and port pair is the key used to compare addresses.
        return new Pair<>(ip, port);
    }
}
