/*
 * Asks a GSLB service which pull URLs a player should use for a given stream URL, and turns the
 * JSON reply into an NEGslbOutParam. makeRequest wraps the stream URL in a JSON body and POSTs it
 * to the GSLB endpoint with domain and deviceid headers. It then parses the reply into a candidate
 * CDN list, using buildCandidates and ServerChooser, and into optional buffer rules, using
 * parseServerInfo. While a request runs, the result object lives in the outParam field, and the
 * private helpers write timing, status and error codes into its statistics. A static background
 * thread resolves the default host to an IP when the class loads.
 */
package com.netease.neliveplayer.proxy.gslb;

import com.netease.neliveplayer.proxy.device.info.DeviceInfo;
import com.netease.neliveplayer.proxy.config.NEPlayerConfig;
import com.netease.neliveplayer.util.log.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GSLB工具类
 */
public final class GslbClient
{
    /*
     * Config
     */
    public static String    GSLB_HOST = "gslb.live.stream.example";
    public static String    PULL_PATH = "getpullurl";
    public static String    VOD_PULL_PATH = "getvodpullurl";
    /**
     * IP address of GSLB_HOST, filled in by the static initializer's thread. It stays null until
     * that lookup finishes, or for good if the lookup fails; makeRequest then uses the host name
     * instead.
     */
    private static String   resolvedHost;
    /**
     * The DNS lookup runs off the loading thread so class loading does not wait on it. Nothing
     * joins this thread, so early requests may still see resolvedHost as null.
     */
    static
    {
        // 后台线程预先解析GSLB域名
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                resolvedHost = resolveHostAddress(GSLB_HOST);
            }
        }).start();
    }
    private String          requestUrl;
    private String          contentType;
    /**
     * Result of the request in progress. makeRequest replaces it on each call and onHttpError and
     * buildCandidates update it, so concurrent calls on one instance would overwrite each other's
     * result.
     */
    private NEGslbOutParam outParam;

    /**
     * Starts from the default live endpoint; makeRequest compares this value with
     * NEPlayerConfig.GSLB_URL to choose between the built-in host and the configured URL.
     */
    public GslbClient()
    {
        requestUrl = "http://" + GSLB_HOST + "/" + PULL_PATH;
    }

    /**
     * Runs the whole request on the calling thread and blocks, with 8 s to connect and 8 s per
     * read. Network and parse problems are reported in the returned object rather than thrown:
     * success is false for transport errors and non-200 replies, and statistics.errorCode records
     * the kind of failure.
     */
    public final NEGslbOutParam makeRequest(String url)
    {
        Logger2.debug("NEGslbManager", "makeRequest start, pullurl: " + url + ",thread info:" + Thread.currentThread()
                .getId());
        // The timestamps set below (userRequestTime, httpStartTime, httpEndTime, localSortEndTime)
        // are wall-clock milliseconds, so a caller can split total time into setup, network and
        // local sorting. cdnName keeps the caller's URL so that buildCandidates can recognise
        // server entries equal to it.
        outParam = new NEGslbOutParam();
        outParam.statistics = new GslbStatistics();
        outParam.statistics.userRequestTime = System.currentTimeMillis();
        outParam.cdnName = url;
        JSONObject jsonObject = new JSONObject();
        JSONObject sdkParas = GslbRequestBuilder.buildRequestParams(url);
        try {
            jsonObject.put("pullUrl", url);
            jsonObject.put("version", "v2.1.1-android");
            jsonObject.put("sdkParas", sdkParas);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 使用默认GSLB地址时，优先使用预先解析出的IP，并按直播/点播选择接口
        String GSLB_HOST_TEMP;
        String url2;
        // With the built-in endpoint, the host part is the pre-resolved IP when one is available.
        // The path depends on the stream URL: a URL containing the live domain suffix posts to
        // PULL_PATH, and any other URL posts to VOD_PULL_PATH.
        if (requestUrl.equals(NEPlayerConfig.GSLB_URL)) {
            if (null != resolvedHost) {
                GSLB_HOST_TEMP = resolvedHost;
            } else {
                GSLB_HOST_TEMP = GSLB_HOST;
            }
            if (url.contains(".live.stream.example")) {
                url2 = "http://" + GSLB_HOST_TEMP + "/" + PULL_PATH;
            } else {
                url2 = "http://" + GSLB_HOST_TEMP + "/" + VOD_PULL_PATH;
            }
        } else {
            // Any other requestUrl sends the body to the configured NEPlayerConfig.GSLB_URL
            // unchanged, with no IP substitution and no live/VOD path choice.
            url2 = NEPlayerConfig.GSLB_URL;
        }
        String content = jsonObject.toString();
        Logger2.debug("NEGslbManager", "Connecting to gslb: " + url2 + "  source url: " + url + " content: " + content);
        outParam.statistics.httpStartTime = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url2).openConnection();
            // The empty array keeps the length checks below valid; the body is written only when
            // it has bytes.
            byte[] postData = new byte[0];
            if (content != null) {
                postData = content.getBytes("UTF-8");
            }
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.addRequestProperty("origin", "https://appr.tc");

            connection.setDoOutput(true);
            // Fixed-length streaming sends a Content-Length header and writes without buffering
            // the whole body, so exactly postData.length bytes must be written.
            connection.setFixedLengthStreamingMode(postData.length);
            if (contentType == null) {
                connection.setRequestProperty("Content-Type", "application/json");
            } else {
                connection.setRequestProperty("Content-Type", contentType);
            }
            String host = null;
            if (url != null) {
                if (url.startsWith("http")) {
                    host = new URL(url).getHost();
                } else {
                    int fromIdx = url.indexOf("//") + 2;
                    int endIdx = url.indexOf("/", fromIdx);
                    if (fromIdx < endIdx) {
                        host = url.substring(fromIdx, endIdx);
                    }
                }
                if (host != null) {
                    connection.setRequestProperty("domain", host);
                }
            }
            connection.setRequestProperty("deviceid", DeviceInfo.instance.getDeviceId());
            if (postData.length > 0) {
                OutputStream stream = connection.getOutputStream();
                // Send the content
                stream.write(postData);
                stream.close();
            }
            // getResponseCode sends the request if it has not gone out yet and blocks until the
            // status line arrives.
            int responseCode = connection.getResponseCode();
            outParam.statistics.httpStatusCode = responseCode;
            // Handle a non 200 response code.
            if (responseCode != 200) {
                onHttpError("Non-200 response to " + "POST" + " to URL: " + url + " : " + connection.getHeaderField(null));
                connection.disconnect();
            } else {
                InputStream stream = connection.getInputStream();
                // The "\A" delimiter matches only at the start of input, so next() returns the
                // whole body as one token; an empty body gives hasNext() false and an empty
                // string.
                Scanner s = new Scanner(stream).useDelimiter("\\A");
                String response = s.hasNext() ? s.next() : "";
                stream.close();
                connection.disconnect();
                Logger2.info("NEGslbManager", "gslb response: " + response);
                outParam.statistics.httpEndTime = System.currentTimeMillis();
                // success only means an HTTP 200 arrived. A body that fails to parse still returns
                // success true, with errorCode 1000 set by the catch below.
                outParam.success = true;
                try {
                    JSONObject gslbResult = new JSONObject(response);
                    outParam.url = gslbResult.optString("requestId");
                    outParam.ipList = gslbResult.optJSONArray("pullUrls");
                    if (outParam.ipList != null) {
                        Logger2.debug("NEGslbManager", "gslb before choose pullUrls = " + outParam.ipList);
                    }
                    // time comes from the server while endTime is local, so the gap between them
                    // mixes two clocks.
                    outParam.startTime = gslbResult.optLong("time"); // in ms
                    outParam.endTime = System.currentTimeMillis(); // in ms
                    Logger2.debug("NEGslbManager", "gslb response time = " + outParam.startTime + ",beginTime = " + outParam.endTime);
                    JSONObject sdkParasRet = gslbResult.optJSONObject("sdkParasRet");
                    // The candidates and the rules are built only when sdkParasRet is present;
                    // otherwise cdnList and serverInfo keep whatever NEGslbOutParam starts with.
                    if (sdkParasRet != null) {
                        outParam.serverInfo = parseServerInfo(sdkParasRet);
                        // A null result means some pullUrls entry had no url; cdnList is then left
                        // untouched and only an error is logged.
                        List<ServerChooser.Candidate> candidates = buildCandidates(outParam.cdnName, outParam.ipList);
                        if (candidates == null) {
                            Logger2.error("NEGslbManager", "sdk choose null and back cdn is null so use app set url: " + outParam.cdnName);
                        } else {
                            outParam.cdnList = candidates;
                        }
                        outParam.statistics.localSortEndTime = System.currentTimeMillis();
                    }
                } catch (Exception e) {
                    // Any exception while parsing or choosing, including JSONException from
                    // parseServerInfo, is reported as code 1000 and does not change success.
                    outParam.statistics.errorCode = 1000;
                    Logger2.warn("NEGslbManager", "parse gslb error: " + e.getMessage());
                }
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException extends IOException, so this clause must stay before the
            // IOException one or timeouts would be reported as code 3.
            outParam.statistics.errorCode = 4;
            onHttpError("HTTP " + "POST" + " to " + url + " timeout");
        } catch (IOException e) {
            outParam.statistics.errorCode = 3;
            onHttpError("HTTP " + "POST" + " to " + url + " error: " + e.getMessage());
        } catch (java.lang.IllegalArgumentException e) {
            // An IllegalArgumentException raised while setting up the connection is reported as
            // code 2.
            outParam.statistics.errorCode = 2;
            onHttpError("HTTP " + "POST" + " to " + url + " error: " + e.getMessage());
        } finally {
            // This disconnect runs on every path, so the connection is released even when an
            // exception cuts the request short.
            if (connection != null) {
                connection.disconnect();
            }
        }
        Logger2.debug("NEGslbManager", "makeRequest end,  pullurl: " + url);
        return outParam;
    }

    /**
     * Helper method for building the ServerChooser.Candidate list.
     *
     * @param sourceUrl        用户设置的源url
     * @param candidateUrlList 服务器下发的pullUrls
     */
    private List<ServerChooser.Candidate> buildCandidates(String sourceUrl, JSONArray candidateUrlList)
    {
        // Splits pullUrls into ordinary candidates and those equal to the source URL. It sorts the
        // ordinary ones with ServerChooser and appends the source-URL matches after them, so they
        // end up last. It also records in statistics whether local sorting ran and whether its
        // order differs from the server's.
        final int confCandidatesCount = candidateUrlList.length();
        List<ServerChooser.Candidate> candidates = new ArrayList<ServerChooser.Candidate>();
        List<ServerChooser.Candidate> serverSourceList = new ArrayList<>(); // 与用户设置的源url相同的候选，排序后追加到末尾
        ServerChooser.Candidate candidate;
        // Stays true only if every entry has priority 0. An empty array also leaves it true, and
        // an empty list is returned.
        boolean isAllZero = true;
        for (int idx = 0; idx != confCandidatesCount; ++idx) {
            candidate = new ServerChooser.Candidate();
            JSONObject item = candidateUrlList.optJSONObject(idx);
            String url = item.optString("url");
            String cdnType = item.optString("cdnType");
            // A missing priority counts as 1, which on its own makes isAllZero false.
            int priority = item.optInt("priority", 1);
            candidate.url = url;
            // optString gives an empty string for a missing key, so one entry without a url makes
            // the whole result null rather than skipping that entry.
            if (url == null || url.length() == 0) {
                return null;
            }
            candidate.priority = priority;
            if (priority != 0) {
                isAllZero = false;
            }
            // Each recognised cdnType maps to SERVER_AUTO plus a source type, and each _resolved
            // variant shares its base type's source. An unknown type leaves both fields at the
            // Candidate defaults.
            if ("CNC".equals(cdnType)) {
                candidate.cndType = NEGslbOutParam.CND_TYPE.SERVER_AUTO;
                candidate.sourceType = NEGslbOutParam.SourceType.ws;
            } else if ("dnion".equals(cdnType)) {
                candidate.cndType = NEGslbOutParam.CND_TYPE.SERVER_AUTO;
                candidate.sourceType = NEGslbOutParam.SourceType.dnlive;
            } else if ("CNC_resolved".equals(cdnType)) {
                candidate.cndType = NEGslbOutParam.CND_TYPE.SERVER_AUTO;
                candidate.sourceType = NEGslbOutParam.SourceType.ws;
            } else if ("dnion_resolved".equals(cdnType)) {
                candidate.cndType = NEGslbOutParam.CND_TYPE.SERVER_AUTO;
                candidate.sourceType = NEGslbOutParam.SourceType.dnlive;
            } else if ("netease".equals(cdnType)) {
                candidate.cndType = NEGslbOutParam.CND_TYPE.SERVER_AUTO;
                candidate.sourceType = NEGslbOutParam.SourceType.netease;
            } else if ("yfcloud".equals(cdnType)) {
                candidate.cndType = NEGslbOutParam.CND_TYPE.SERVER_AUTO;
                candidate.sourceType = NEGslbOutParam.SourceType.yfcloud;
            }
            // Entries equal to the caller's URL are held back from sorting and appended after the
            // sorted list.
            if (sourceUrl != null && sourceUrl.equals(candidate.url)) {
                serverSourceList.add(candidate);
            } else {
                candidates.add(candidate);
            }
        }
        // When every priority is 0 there is nothing to rank, so the list is returned in server
        // order and sorting is marked as disabled.
        if (isAllZero) {
            // 都相等没法选择
            outParam.statistics.localSortEnable = 0;
            outParam.statistics.resultDiffFromServer = 0;
            Logger2.info("NEGslbManager", "NEGslbManager return," + "isAllPriorityZero" + isAllZero);
            return candidates;
        } else {
            outParam.statistics.localSortEnable = 1;
        }
        ServerChooser serverChooser = new ServerChooser();
        List<ServerChooser.Candidate> resultCdn;
        // ServerChooser may return a list of a different length, and that alone counts as a
        // difference from the server's order.
        resultCdn = serverChooser.chooseServer(candidates);
        if (candidates.size() != resultCdn.size()) {
            outParam.statistics.resultDiffFromServer = 1;
        } else {
            // Compares neighbours in the chosen order. A drop in priority paired with a rise in sn
            // sets resultDiffFromServer to 1, and so do equal priorities with different sn. For
            // example, priorities 3 then 1 with sn 0 then 2 set the flag. Once set, the flag is
            // not reset.
            for (int i = 0; i < resultCdn.size() - 1; i++) {
                if (resultCdn.get(i).priority > resultCdn.get(i + 1).priority) {
                    if (resultCdn.get(i).sn < resultCdn.get(i + 1).sn) {
                        outParam.statistics.resultDiffFromServer = 1;
                        //判断sn是不是生序的
                    }
                }
                if (resultCdn.get(i).priority == resultCdn.get(i + 1).priority) {
                    if (resultCdn.get(i).sn != resultCdn.get(i + 1).sn) {
                        outParam.statistics.resultDiffFromServer = 1;
                        //有相等，判断sn是不是相等的
                    }
                }
            }
        }
        if (serverSourceList.size() != 0) {
            Logger2.info("NEGslbManager", "NEGslbManager addAll serverSourceList,serverSourceList.size():" + serverSourceList.size());
            resultCdn.addAll(serverSourceList);
        }
        return resultCdn;
    }

    /**
     * Returns the address from a blocking DNS lookup, or null when the name cannot be resolved.
     */
    private static String resolveHostAddress(String host)
    {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Marks the shared result as failed and stamps httpEndTime. The exception handlers set
     * errorCode before calling this; for a non-200 reply, only httpStatusCode records the cause.
     */
    private void onHttpError(String reason)
    {
        Logger2.info("NEGslbManager", "gslb request onHttpError: " + reason);
        outParam.statistics.httpEndTime = System.currentTimeMillis();
        outParam.success = false;
    }

    /**
     * Reads buffer rules from sdkParasRet.ret.rules, which holds a JSON object encoded as a
     * string. It returns null when code is not 200, when ret is missing, or when rules is empty or
     * the text "null". A rules string that is not valid JSON throws JSONException back to
     * makeRequest.
     */
    private StreamRules parseServerInfo(JSONObject sdkParasRet) throws JSONException
    {
        // 针对rules字段返回null 或 "null" 不下发
        StreamRules rules = null;
        if (sdkParasRet == null || sdkParasRet.optInt("code") != 200) {
            return rules;
        }
        JSONObject ret = sdkParasRet.optJSONObject("ret");
        if (ret == null) {
            return rules;
        }
        String rulesString = ret.optString("rules");
        if (rulesString == null || rulesString.length() == 0 || rulesString.equals("null")) {
            return rules;
        }
        // Every key below is read with optInt, so a missing or non-numeric value becomes 0 instead
        // of failing. The a_ keys fill a second set of fields, separate from the unprefixed ones.
        JSONObject rulesJsonObject = new JSONObject(rulesString);
        rules = new StreamRules();
        rules.launchDelay = rulesJsonObject.optInt("launch_delay");
        rules.bufferTime = rulesJsonObject.optInt("buffer_time");
        rules.jitterBufferSize = rulesJsonObject.optInt("jitter_buffer_size");
        rules.jitterBufferMin = rulesJsonObject.optInt("jitter_buffer_min");
        rules.jitterBufferMax = rulesJsonObject.optInt("jitter_buffer_max");
        rules.jitterBufferUpDuration = rulesJsonObject.optInt("jitter_buffer_up_duration");
        rules.jitterBufferDownDuration = rulesJsonObject.optInt("jitter_buffer_down_duration");
        rules.jitterBufferUpH = rulesJsonObject.optInt("jitter_buffer_up_h");
        rules.jitterBufferUpL = rulesJsonObject.optInt("jitter_buffer_up_l");
        rules.jitterBufferDown = rulesJsonObject.optInt("jitter_buffer_down");
        rules.flushBufferSize = rulesJsonObject.optInt("flush_buffer_size");
        rules.flushBufferDurationH = rulesJsonObject.optInt("flush_buffer_duration_h");
        rules.flushBufferDurationM = rulesJsonObject.optInt("flush_buffer_duration_m");
        rules.flushBufferDurationL = rulesJsonObject.optInt("flush_buffer_duration_l");
        rules.aBufferTime = rulesJsonObject.optInt("a_buffer_time");
        rules.aJitterBufferSize = rulesJsonObject.optInt("a_jitter_buffer_size");
        rules.aJitterBufferMin = rulesJsonObject.optInt("a_jitter_buffer_min");
        rules.aJitterBufferMax = rulesJsonObject.optInt("a_jitter_buffer_max");
        rules.aJitterBufferUpDuration = rulesJsonObject.optInt("a_jitter_buffer_up_duration");
        rules.aJitterBufferDownDuration = rulesJsonObject.optInt("a_jitter_buffer_down_duration");
        rules.aJitterBufferUpH = rulesJsonObject.optInt("a_jitter_buffer_up_h");
        rules.aJitterBufferUpL = rulesJsonObject.optInt("a_jitter_buffer_up_l");
        rules.aJitterBufferDown = rulesJsonObject.optInt("a_jitter_buffer_down");
        rules.aFlushBufferSize = rulesJsonObject.optInt("a_flush_buffer_size");
        rules.aFlushBufferDurationH = rulesJsonObject.optInt("a_flush_buffer_duration_h");
        rules.aFlushBufferDurationM = rulesJsonObject.optInt("a_flush_buffer_duration_m");
        rules.aFlushBufferDurationL = rulesJsonObject.optInt("a_flush_buffer_duration_l");
        // Any non-zero value turns each of the two upload flags on.
        rules.uploadLog = (rulesJsonObject.optInt("uploadLog") != 0);
        rules.uploadStatistics = (rulesJsonObject.optInt("uploadstatistics") != 0);
        rules.analyzeDuration = rulesJsonObject.optInt("analyze_duration");
        return rules;
    }
}
