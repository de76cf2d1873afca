/*
 * Fetches and rotates the chat-room link addresses that connection attempts draw from, either from
 * an LBS server over HTTP or from a link provider supplied with the enter parameters. A request
 * first goes through the SDK HTTP client and, when that fails or yields no usable address, is
 * retried once through the high-availability tool; both paths end in handleLbsResponse,
 * onTokenSucceed or onTokenFailed. A success replaces the shared addresses list and records the
 * time and network class, which nextLink later compares to decide whether to prefetch a fresh
 * list. All state is guarded by the instance monitor, and callbacks re-enter it before touching
 * fields.
 */
package com.netease.nimlib.coexist.v2.chatroom.link;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.coexist.chatroom.ChatroomLinkUtils;
import com.netease.nimlib.appservice.ServerConfig;
import com.netease.nim.highavailable.HighAvailableTool;
import com.netease.nim.highavailable.HighAvailableVoidCallback;
import com.netease.nimlib.highavailable.HighAvailableManager;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.net.lbs.LbsLink;
import com.netease.nimlib.coexist.report.model.ReportErrorMessages;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomLinkLbs {

    /**
     * Lifetime of an LBS result: 10 * 60 * 1000 = 600,000 ms, i.e. ten minutes, after which
     * nextLink starts a background refresh.
     */
    private static final long TTL = 10 * 60 * 1000L;

    @NonNull
    private final ChatroomLoginInfo loginInfo;

    /**
     * Set only by nextLink before its background refresh and cleared by either completion path, so
     * nextLink starts at most one refresh at a time.
     */
    private volatile boolean requesting = false;

    /**
     * Wall-clock time of the last LBS success; while it stays 0, the TTL check in nextLink fires
     * on every call.
     */
    private long lastUpdateTime = 0;

    /**
     * Network class recorded at the last LBS success; nextLink compares it with the current class
     * to detect a network switch.
     */
    private int networkType = -1;

    /**
     * Counts failed token requests; it is only ever incremented, and requestToken uses it to
     * rotate through the LBS URLs.
     */
    private int failureCount = 0;

    public RoomLinkLbs(@NonNull ChatroomLoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public synchronized void requestToken(final ChatroomLinkUtils.RoomTokenCallback callback, @NonNull ChatroomLoginInfo loginInfo) {
        // The start event is reported for every request, including background refreshes, while the
        // end event is reported only when a callback is given.
        com.netease.nimlib.coexist.report.ReportManager.getInstance().onLbsStart(this.loginInfo.getRoomId());

        // pick an LBS url, rotating by the number of failures so far
        List<String> lbsUrls = ServerConfig.getChatroomLbsUrls();
        // Example: with three configured URLs and failureCount 4, index 4 % 3 = 1 picks the second
        // URL, so each failure moves the next request on to the following server.
        String lbsUrl = lbsUrls.get(failureCount % lbsUrls.size());
        requestTokenByHttpClient(lbsUrl, callback);
    }

    private synchronized void requestTokenByHttpClient(final String lbsUrl, final ChatroomLinkUtils.RoomTokenCallback callback) {
        Map<String, String> params = new HashMap<>();
        String appKey = loginInfo.getAppKey();
        // An empty app key in the login info falls back to the globally configured key.
        params.put("k", TextUtils.isEmpty(appKey) ? NimConfig.getAppKey() : appKey);
        params.put("id", loginInfo.getAccount());
        params.put("rid", loginInfo.getRoomId());
        params.put("sv", String.valueOf(100960));
        params.put("tp", "1");
        params.put("dt", com.netease.nimlib.coexist.abtest.ABTestConfig.isDtEnabled() ? "1" : "0");
        int netType = com.netease.nimlib.coexist.biz.BizCore.getNetworkType().getValue();
        // Network type values above 2 are capped at 2, so a value of 4 is sent as "2".
        params.put("nt", String.valueOf(netType > 2 ? 2 : netType));
        final String url = ChatroomLinkUtils.buildUrl(lbsUrl, params);
        NimLog.d("V2RoomLinkLbs", String.format("getRoomTokenFromLbsByHttpClient: %s->%s %s", lbsUrl, url, loginInfo));

        try {
            // The client is initialised before every request, so this path does not depend on an
            // earlier setup step.
            com.netease.nimlib.http.HttpClient.getInstance().init(NimConfig.getContext());
            com.netease.nimlib.http.HttpClient.getInstance().request(url, null, "", false, new com.netease.nimlib.http.HttpClient.Callback() {
                @Override
                public void onResponse(String response, int code, Throwable exception) {
                    // The response arrives through a callback, so it takes the instance lock again
                    // before reading or changing state.
                    synchronized (RoomLinkLbs.this) {
                        NimLog.d("V2RoomLinkLbs", String.format("getRoomTokenFromLbs %s onResponse: %s %s %s", loginInfo, response, code, exception));
                        if (code == V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode()) {
                            // fallback is true here, so an unparsable or address-less body still
                            // gets a second chance through the high-availability tool.
                            handleLbsResponse(response, url, true, callback, "NimHttpClient");
                        } else {
                            // Any non-success code goes straight to the high-availability path
                            // rather than failing the request.
                            requestTokenByHighAvailableTool(url, callback);
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            NimLog.e("V2RoomLinkLbs", "get room token from NimHttpClient exception, loginInfo=" + loginInfo + ", error="
                    + throwable.getMessage() + ", maybe the callback throws exception!", throwable);
            // An exception thrown while issuing the request is treated like an HTTP failure and
            // retried through the high-availability tool.
            requestTokenByHighAvailableTool(url, callback);
        }
    }

    private synchronized void requestTokenByHighAvailableTool(final String url, final ChatroomLinkUtils.RoomTokenCallback callback) {
        NimLog.d("V2RoomLinkLbs", String.format("getRoomTokenFromLbsByHighAvailableTool: %s %s", url, loginInfo));
        try {
            // 构建请求
            final HighAvailableTool.HavHttpRequest request = new HighAvailableTool.HavHttpRequest();
            request.setUrl(url);
            // The check callback accepts a body only when it is JSON containing all three arrays,
            // link, weblink and quiclink; a missing array or a parse error returns false.
            request.setCheckCallback(new HighAvailableTool.HttpRequestCheckCallback() {
                @Override
                public boolean onHttpRequestCheck(HighAvailableTool.HttpRequestCheckParam param, boolean result) {
                    synchronized (RoomLinkLbs.this) {
                        Log.i("V2RoomLinkLbs", String.format("HavHttpRequest onHttpRequestCheck: %s, %s", param, result));
                        try {
                            JSONObject json = new JSONObject(param.getBody());
                            JSONArray linkAddresses = json.optJSONArray("link");
                            JSONArray webAddresses = json.optJSONArray("weblink");
                            JSONArray quicAddresses = json.optJSONArray("quiclink");
                            if (linkAddresses == null || webAddresses == null || quicAddresses == null) {
                                Log.w("V2RoomLinkLbs", String.format("HavHttpRequest onHttpRequestCheck link array null false: %s %s %s", json, param, result));
                                return false;
                            }
                            Log.i("V2RoomLinkLbs", String.format("HavHttpRequest onHttpRequestCheck true: %s %s %s", json, param, result));
                            return true;
                        } catch (Throwable t) {
                            Log.e("V2RoomLinkLbs", String.format("HavHttpRequest onHttpRequestCheck false: %s %s %s", t, param, result), t);
                            return false;
                        }
                    }
                }
            });
            request.setCompleteCallback(new HighAvailableTool.HttpRequestCompleteCallback() {
                @Override
                public void onHttpRequestComplete(HighAvailableTool.HttpRequestCompleteParam param) {
                    synchronized (RoomLinkLbs.this) {
                        Log.i("V2RoomLinkLbs", String.format("HavHttpRequest onHttpRequestComplete: %s", param));
                        // A null completion parameter is reported as a disconnect failure, which
                        // also bumps failureCount.
                        if (param == null) {
                            onTokenFailed(ReportErrorMessages.Step.LBS, url, V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode(), "HavHttpRequest by HighAvailableTool onHttpRequestComplete null", callback);
                            return;
                        }
                        if (param.getCode() != null && param.getCode().getErrorCode() == V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode()) {
                            // fallback is false here because this is already the second path, so
                            // an empty or broken body ends in onTokenFailed instead of looping.
                            handleLbsResponse(param.getBody(), url, false, callback, "HighAvailableTool");
                        } else {
                            onTokenFailed(ReportErrorMessages.Step.LBS, url, V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode(), String.format("HavHttpRequest by HighAvailableTool onHttpRequestComplete: %s", param), callback);
                        }
                    }
                }
            });
            final HighAvailableManager manager = HighAvailableManager.getInstance();
            // The request is posted only from the init callback, after the manager has finished
            // initialising, so it never reaches an uninitialised tool.
            manager.init(new HighAvailableVoidCallback() {
                @Override
                public void onCallBack() {
                    manager.getTool().postHttpRequest(request);
                }
            });
        } catch (Throwable throwable) {
            NimLog.e("V2RoomLinkLbs", "get room token from HavHttpRequest exception, loginInfo=" + loginInfo + ", error="
                    + throwable.getMessage() + ", maybe the callback throws exception!", throwable);
            // Failures while building or posting the request end the attempt here, since no
            // further fallback exists.
            onTokenFailed(ReportErrorMessages.Step.LBS, url, V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode(), "HavHttpRequest by HighAvailableTool exception: " + throwable, callback);
        }
    }

    /**
     * Turns the LBS JSON body into LbsLink lists tagged TCP, WEBSOCKET or QUIC, orders them by the
     * A/B link-type config, and ends in success, a retry or a failure; source only labels log and
     * report messages.
     */
    private synchronized void handleLbsResponse(String response, final String url, boolean fallback, final ChatroomLinkUtils.RoomTokenCallback callback, String source) {
        try {
            JSONObject json = new JSONObject(response);
            JSONArray linkAddresses = json.optJSONArray("link");
            JSONArray webAddresses = json.optJSONArray("weblink");
            JSONArray quicAddresses = json.optJSONArray("quiclink");

            List<LbsLink> tcpLinkAddresses = new ArrayList<>();
            // Missing or empty arrays leave the matching list empty rather than failing the parse;
            // a non-string entry throws and takes the catch path.
            if (linkAddresses != null && linkAddresses.length() > 0) {
                for (int i = 0; i < linkAddresses.length(); i++) {
                    LbsLink link = new LbsLink(linkAddresses.getString(i));
                    link.setLinkType(LbsLink.LbsLinkType.TCP);
                    tcpLinkAddresses.add(link);
                }
            }
            List<LbsLink> webLinkAddresses = new ArrayList<>();
            if (webAddresses != null && webAddresses.length() > 0) {
                for (int i = 0; i < webAddresses.length(); i++) {
                    LbsLink link = new LbsLink(webAddresses.getString(i));
                    link.setLinkType(LbsLink.LbsLinkType.WEBSOCKET);
                    webLinkAddresses.add(link);
                }
            }
            List<LbsLink> quicLinkAddresses = new ArrayList<>();
            if (quicAddresses != null && quicAddresses.length() > 0) {
                for (int i = 0; i < quicAddresses.length(); i++) {
                    LbsLink link = new LbsLink(quicAddresses.getString(i));
                    link.setLinkType(LbsLink.LbsLinkType.QUIC);
                    quicLinkAddresses.add(link);
                }
            }

            String config = com.netease.nimlib.coexist.abtest.ABTestConfig.getLinkTypeConfig();
            List<LbsLink> combinedLinks;
            // Without a link-type config the combined list starts empty, so only the TCP fallback
            // below can supply addresses.
            if (TextUtils.isEmpty(config)) {
                combinedLinks = new ArrayList<>();
            } else {
                // Missing keys in the parsed config count as 0; combineLinksCyclic mixes the typed
                // lists according to the counts it is passed.
                Map<String, Integer> configMap = ChatroomLinkUtils.parseLinkConfig(config);
                Integer tcpCount = configMap.get("tcp");
                int tcpCountInt = tcpCount == null ? 0 : tcpCount;
                Integer webCount = configMap.get("websocket");
                int webCountInt = webCount == null ? 0 : webCount;
                Integer quicCount = configMap.get("quic");
                int quicCountInt = quicCount == null ? 0 : quicCount;
                combinedLinks = ChatroomLinkUtils.combineLinksCyclic(tcpLinkAddresses, webLinkAddresses, quicLinkAddresses, tcpCountInt, webCountInt, 0);
                NimLog.d("V2RoomLinkLbs", String.format("combineLinksCyclic: tcp(%s) websocket(%s) quic(%s)\n%s",
                        tcpCount, webCount, quicCount, com.netease.nimlib.util.CollectionUtils.join(combinedLinks, ",",
                                new CollectionUtils.Transformer<LbsLink, String>() {
                                    @Override
                                    public String transform(LbsLink linkAddress) {
                                        return String.format("%s(%s)", linkAddress.toString(), linkAddress.getLinkType());
                                    }
                                })));
            }

            // If the config produced nothing, the TCP addresses alone are used, so a response with
            // only TCP links still succeeds.
            if (combinedLinks.isEmpty()) {
                combinedLinks = new ArrayList<>(tcpLinkAddresses);
                NimLog.d("V2RoomLinkLbs", String.format("fallback to tcpLinkAddresses: config(%s) %s",
                        config, com.netease.nimlib.util.CollectionUtils.join(combinedLinks, ",",
                                new CollectionUtils.Transformer<LbsLink, String>() {
                                    @Override
                                    public String transform(LbsLink linkAddress) {
                                        return String.format("%s(%s)", linkAddress.toString(), linkAddress.getLinkType());
                                    }
                                })));
            }

            // Reaching here with an empty list means no usable TCP address either; the first path
            // retries, the second gives up.
            if (combinedLinks.isEmpty()) {
                if (fallback) {
                    requestTokenByHighAvailableTool(url, callback);
                } else {
                    onTokenFailed(ReportErrorMessages.Step.LBS, url, V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode(),
                            String.format("no addressed in response by %s: %s", source, response), callback);
                }
            } else {
                onTokenSucceed(ReportErrorMessages.Step.LBS, url, combinedLinks, callback);
            }
        } catch (Throwable t) {
            // JSON errors go through the same retry-or-fail choice as an empty result.
            NimLog.e("V2RoomLinkLbs", "handleLbsResponse " + t, t);
            if (fallback) {
                requestTokenByHighAvailableTool(url, callback);
            } else {
                onTokenFailed(ReportErrorMessages.Step.LBS, url, V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode(),
                        String.format("ex when handle response by %s: %s %s", source, response, t), callback);
            }
        }
    }

    /**
     * Records a successful fetch; state changes happen under the lock while the report and
     * callback run outside it.
     */
    private void onTokenSucceed(ReportErrorMessages.Step type, String reportUrl, List<LbsLink> links, ChatroomLinkUtils.RoomTokenCallback callback) {
        synchronized (this) {
            // clearLinks also resets index, so the next nextLink call starts from the first new
            // address.
            clearLinks();
            addresses.addAll(links);
            requesting = false;
            // Network class and time are stored here so nextLink can tell when this result goes
            // stale.
            networkType = NetworkUtils.getNetworkClass(NimConfig.getContext());
            lastUpdateTime = System.currentTimeMillis();
            NimLog.d("V2RoomLinkLbs", String.format("onGetRoomTokenFromLbsSucceed %s %s %s", CollectionUtils.joinSafe(links), networkType, lastUpdateTime));
        }
        // A null callback marks a background refresh started by nextLink; such refreshes only
        // update the list and report nothing.
        if (callback != null) {
            com.netease.nimlib.coexist.report.ReportManager.getInstance().onLbsEnd(loginInfo.getRoomId(), V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode(), type, reportUrl);
            // After shutdown the result is still stored and reported, but the caller is no longer
            // notified.
            if (shutdown) {
                NimLog.e("V2RoomLinkLbs", "onGetRoomTokenFromLbsSucceed when shutdown");
            } else {
                callback.onGetRoomToken(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode());
            }
        }
    }

    /**
     * Records a failed fetch; the incremented failureCount makes the next requestToken pick a
     * different LBS URL when several are configured.
     */
    private void onTokenFailed(ReportErrorMessages.Step type, String reportUrl, int code, String message, ChatroomLinkUtils.RoomTokenCallback callback) {
        synchronized (this) {
            NimLog.e("V2RoomLinkLbs", String.format("onGetRoomTokenFromLbsFailed %s %s %s %s %s %s", type, reportUrl, loginInfo, code, message, failureCount));
            requesting = false;
            failureCount++;
        }
        if (callback != null) {
            com.netease.nimlib.coexist.report.ReportManager.getInstance().onLbsEnd(loginInfo.getRoomId(), code, type, String.format("%s %s", reportUrl, message));
            if (shutdown) {
                NimLog.e("V2RoomLinkLbs", "onGetRoomTokenFromLbsFailed when shutdown");
            } else {
                // The failure code is handed to the caller unchanged, for example the disconnect
                // code used by the LBS paths.
                callback.onGetRoomToken(code);
            }
        }
    }

    @NonNull
    private final List<LbsLink> addresses = new CopyOnWriteArrayList<>();

    @NonNull
    private final List<LbsLink> cachedAddresses = new CopyOnWriteArrayList<>();

    /**
     * Loads addresses from the link provider into the live list and returns true when at least one
     * address is available; a non-empty cache short-circuits the provider call.
     */
    public synchronized boolean loadLinkFromProvider() {
        if (!cachedAddresses.isEmpty()) {
            clearLinks();
            addresses.addAll(cachedAddresses);
            return true;
        }
        List<LbsLink> links = new ArrayList<>();
        List<String> lbsLinks = null;
        if (loginInfo.getEnterParams().getLinkProvider() != null) {
            try {
                // A provider exception is logged and treated the same as returning no addresses.
                lbsLinks = loginInfo.getEnterParams().getLinkProvider().getLinkAddress(loginInfo.getRoomId(), loginInfo.getAccount());
            } catch (Throwable t) {
                NimLog.e("V2RoomLinkLbs", "getLinkAddress", t);
            }
            if (lbsLinks != null) {
                for (String lbsLink : lbsLinks) {
                    // Null or empty strings from the provider are skipped, so a list of only
                    // blanks yields false.
                    if (!TextUtils.isEmpty(lbsLink)) {
                        links.add(new LbsLink(lbsLink));
                    }
                }
            }
        } else {
            NimLog.e("V2RoomLinkLbs", "getLinkFromProvider skip as getLinkProvider is null");
        }
        if (links.isEmpty()) {
            NimLog.d("V2RoomLinkLbs", String.format("getLinkFromProvider isEmpty:" + CollectionUtils.joinSafe(lbsLinks)));
            return false;
        } else {
            cachedAddresses.clear();
            cachedAddresses.addAll(links);

            addresses.clear();
            addresses.addAll(links);
            // index restarts so rotation begins at the first provider address.
            index = 0;
            return true;
        }
    }

    /**
     * Position in addresses of the link nextLink will hand out next; reset whenever the list is
     * cleared or replaced.
     */
    private int index = 0;

    /**
     * Hands out addresses in order and, when the list is stale or about to run out, starts a
     * background LBS refresh while still returning a link from the current list; returns null when
     * no addresses are loaded.
     */
    public synchronized LbsLink nextLink() {
        if (addresses.isEmpty()) {
            return null;
        }

        boolean needUpdateByNetworkTypeChanged = false;
        int currentNetworkType = NetworkUtils.getNetworkClass(NimConfig.getContext());
        if (networkType != currentNetworkType) {
            NimLog.d("V2RoomLinkLbs", String.format("Network type changed: %s -> %s", networkType, currentNetworkType));
            needUpdateByNetworkTypeChanged = true;
        }

        boolean needUpdateByTTL = false;
        long now = System.currentTimeMillis();
        // Before any LBS success lastUpdateTime is 0, so provider-loaded addresses trigger a
        // refresh on the first call.
        if (now - lastUpdateTime > TTL) {
            NimLog.d("V2RoomLinkLbs", String.format("TTL expired: %s - %s > %s", now, lastUpdateTime, TTL));
            needUpdateByTTL = true;
        }

        // Fires when handing out the last entry: with three addresses, index 2 satisfies 2 >= 2,
        // so the refresh starts while that last link is still returned.
        boolean needUpdateByFinished = index >= (addresses.size() - 1);

        if (needUpdateByNetworkTypeChanged || needUpdateByTTL || needUpdateByFinished) {
            NimLog.d("V2RoomLinkLbs", String.format("Prefetching new addresses: %s %s %s", loginInfo, index, addresses.size()));
            if (!requesting) {
                requesting = true;
                // A null callback makes this a silent refresh whose result only replaces
                // addresses.
                requestToken(null, loginInfo);
            }
            // Wraps the rotation: with three addresses, index 3 is reset to 0 so the first address
            // is returned again rather than going out of range.
            if (index >= addresses.size()) {
                index = 0;
            }
        }

        return addresses.get(index++);
    }

    /**
     * Shared by onTokenSucceed and loadLinkFromProvider so that clearing the list always resets
     * index with it.
     */
    public synchronized void clearLinks() {
        addresses.clear();
        index = 0;
    }

    public synchronized int linkCount() {
        return addresses.size();
    }

    /**
     * Once set, onTokenSucceed and onTokenFailed stop invoking callbacks; nothing in this class
     * resets it.
     */
    private boolean shutdown = false;

    public void shutdown() {
        shutdown = true;
    }
}
