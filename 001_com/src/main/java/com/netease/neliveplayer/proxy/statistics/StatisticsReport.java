/*
 * Turns the session fields held here into JSON strings for upload. buildConnStatusJson snapshots
 * the connection: it fills every playback metric with zero and adds GSLB timing from gslbResult
 * and the source list from gslbInfos. buildStatisticsJson instead joins the first count samples of
 * a StatisticsBuffer into comma-separated strings, one key per metric. Both read the public fields
 * directly, so callers set them before either call. Both catch any exception, log it through
 * Logger2 and still return the keys added before it, with escaped slashes turned back into plain
 * ones.
 */
package com.netease.neliveplayer.proxy.statistics;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import com.netease.neliveplayer.hwdecode.HwDecodeChecker;
import com.netease.neliveplayer.proxy.gslb.GslbStatistics;
import com.netease.neliveplayer.util.log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatisticsReport {
    private static final String TAG = "NEStatisticsManager";

    public String deviceId;

    public String createTime;

    /**
     * These stage durations are strings copied unchanged, and only into buildConnStatusJson; a
     * null one leaves its key out, because JSONObject.put drops a key whose value is null.
     */
    public String firstScreenTime;

    public String gslbDuration;

    public String netConnectDuration;

    public String parseStreamDuration;

    public String receiveFirstPktDuration;

    public String firstPicRenderDuration;

    /**
     * Sent as a decimal string, and only by buildStatisticsJson when isfinal is set.
     */
    public int playFinishReason;

    public String sessionId;

    public String network;

    public String isp;

    public String sdkVersion;

    public String pullUrl;

    public String cdnType;

    public String requestId;

    /**
     * Written as the strings "true" or "false", not as a JSON boolean.
     */
    public boolean hardware;

    /**
     * When null, buildConnStatusJson writes gslb_error_code 1 and none of the other gslb_ timing
     * keys.
     */
    public GslbStatistics gslbResult;
    /**
     * Each entry becomes one object in the gslb_info array; SourceInfo's priority, useTime, url
     * and sourceType map to the keys priority, time, url and cdn_type.
     */
    public List<SourceInfo> gslbInfos;

    /**
     * Returns null in three cases: no list, an empty list, or a JSONException while filling the
     * objects. The caller passes that null to put, which leaves gslb_info out of the report.
     */
    private JSONArray buildGslbInfoJson() {
        if (gslbInfos == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray();
            for (SourceInfo info : gslbInfos) {
                JSONObject urlObject = new JSONObject();
                urlObject.put("priority", info.priority);
                urlObject.put("time", info.useTime);
                urlObject.put("url", info.url);
                urlObject.put("cdn_type", info.sourceType);
                array.put(urlObject);
            }
            // An empty array is treated like no list, so the report never carries an empty
            // gslb_info.
            if (array.length() > 0) {
                return array;
            }
        } catch (JSONException e) {
            Logger2.warn(TAG, "build Gslb Url info json object exception, e=" + e.getMessage());
        }
        return null;
    }

    /**
     *  构建当前的状态数据为json上报
     */
    public final String buildConnStatusJson(long printTime, int connectStats, double userLatitude, double userLongitude) {
        // Builds the connection report from the session fields plus the caller's print time,
        // connect state and coordinates. Metric keys get fixed zeros and real_v_res gets the fixed
        // string "0x0", so no StatisticsBuffer is read.
        JSONObject jsonObject = new JSONObject();
        try {
            // 串行
            jsonObject.put("device_id", deviceId);
            jsonObject.put("session_id", sessionId);
            jsonObject.put("platform",  "Android-" + Build.VERSION.RELEASE);
            jsonObject.put("manufacturer", Build.MODEL);
            jsonObject.put("network", network);
            jsonObject.put("isp", isp);
            jsonObject.put("sdk_version", sdkVersion);
            jsonObject.put("pull_url", pullUrl);
            jsonObject.put("cdn_type", cdnType);
            jsonObject.put("request_id", requestId);
            jsonObject.put("create_time", createTime);
            jsonObject.put("real_v_res", "0x" + "0");

            jsonObject.put("hardware", hardware ? "true" : "false");
            jsonObject.put("first_screen_time", firstScreenTime);
            jsonObject.put("gslb_duration", gslbDuration);

            jsonObject.put("net_connect_duration", netConnectDuration);
            jsonObject.put("parse_stream_duration", parseStreamDuration);
            jsonObject.put("receive_first_pkt_duration", receiveFirstPktDuration);
            jsonObject.put("first_pic_render_duration", firstPicRenderDuration);
            // 并行
            jsonObject.put("connectStats", Integer.toString(connectStats));
            jsonObject.put("print_time", Long.toString(printTime));
            // JSONObject.put rejects NaN or infinite doubles with a JSONException, which the outer
            // catch turns into a log line and a report cut off before userLatitude.
            jsonObject.put("userLatitude", userLatitude);
            jsonObject.put("userLongitude", userLongitude);
            // 硬件加解码状态
            HwDecodeChecker.getInstance();
            jsonObject.put("hwdec_info", HwDecodeChecker.buildInfoJson());

            // 上报值
            jsonObject.put("real_v_fps", Long.toString(0));
            jsonObject.put("real_p_v_fps", Integer.toString(0));
            jsonObject.put("real_v_kbps", Integer.toString(0));
            jsonObject.put("real_a_kbps", Integer.toString(0));
            jsonObject.put("real_block_num", Integer.toString(0));
            jsonObject.put("real_flush_buf_num", Integer.toString(0));
            jsonObject.put("block_times", Integer.toString(0));
            jsonObject.put("bs_content", Integer.toString(0));
            jsonObject.put("decode_time", Long.toString(0));
            jsonObject.put("pts_diff", Long.toString(0));
            jsonObject.put("display_time_diff", Long.toString(0));
            jsonObject.put("time_delay", Long.toString(0));
            jsonObject.put("gslb_info", buildGslbInfoJson());
            // A separate try, so a JSONException in the GSLB fields is logged as a warning rather
            // than as the outer error.
            try {
                // No GSLB result recorded: only error code 1 is written.
                if (gslbResult == null) {
                    jsonObject.put("gslb_error_code", 1);
                } else {
                    jsonObject.put("gslb_user_request", gslbResult.userRequestTime);
                    jsonObject.put("gslb_http_start", gslbResult.httpStartTime);
                    jsonObject.put("gslb_http_end", gslbResult.httpEndTime);
                    jsonObject.put("gslb_local_sort_enable", gslbResult.localSortEnable);
                    jsonObject.put("gslb_local_sort_end", gslbResult.localSortEndTime);
                    jsonObject.put("gslb_http_status_code", gslbResult.httpStatusCode);
                    jsonObject.put("gslb_error_code", gslbResult.errorCode);
                    jsonObject.put("gslb_result_diff_from_server", gslbResult.resultDiffFromServer);
                }
            } catch (JSONException e) {
                Logger2.warn(TAG, "build Gslb Statistics info json object exception, e=" + e.getMessage());
            }
        } catch (Exception e) {
            // Any exception above ends key filling early; the object keeps the keys put so far.
            Logger2.error(TAG, "buildConnStatusData = " + e.toString());
        }
        // JSONObject.toString escapes '/' as '\/'; the replace returns URLs such as pull_url with
        // plain slashes. This also runs after a caught exception, so the partial object is
        // returned.
        return jsonObject.toString().replace("\\/", "/");
    }

    /**
     * Builds the periodic statistics report: the shared session keys, then one comma-separated
     * string per metric built from buffer slots 0 to count-1, with isfinal adding
     * play_finish_reason. The buffer is only read, so clearing or refilling it is left to the
     * caller.
     */
    public final String buildStatisticsJson(StatisticsBuffer buffer, boolean isfinal) {
        JSONObject jsonObject = new JSONObject();
        try {
            // 串行
            jsonObject.put("device_id", deviceId);
            jsonObject.put("session_id", sessionId);
            jsonObject.put("platform",  "Android-" + Build.VERSION.RELEASE);
            jsonObject.put("manufacturer", Build.MODEL);
            jsonObject.put("network", network);
            jsonObject.put("isp", isp);
            jsonObject.put("sdk_version", sdkVersion);
            jsonObject.put("pull_url", pullUrl);
            jsonObject.put("cdn_type", cdnType);
            jsonObject.put("request_id", requestId);
            jsonObject.put("create_time", createTime);
            // Takes the single current resolution string, while the resolution key below holds the
            // per-sample list.
            jsonObject.put("real_v_res", buffer.resolution);

            jsonObject.put("hardware", hardware ? "true" : "false");
            // Only final reports carry the finish reason; periodic ones leave the key out.
            if (isfinal) {
                jsonObject.put("play_finish_reason", Integer.toString(playFinishReason));
            }
            // 并行
            int count = buffer.count;
            long[] tmpPrintTime = buffer.printTime;
            {
                // Join pattern repeated for each metric: the first value plus ", " when count > 1,
                // middle values each followed by ", ", then the last value. For count 3 with 5, 7,
                // 9 this gives "5, ", then "5, 7, ", then "5, 7, 9"; for count 1 it gives just
                // "5".
                String jsonPrintTime = count > 1 ? Long.toString(tmpPrintTime[0]) + ", " : "";
                for (int i = 1; i < count - 1; i++) {
                    jsonPrintTime += (tmpPrintTime[i] + ", ");
                }
                // This unconditional append is what makes count 1 work: the ternary gave an empty
                // prefix and the loop ran zero times.
                jsonPrintTime += (Long.toString(tmpPrintTime[count - 1]));
                jsonObject.put("print_time", jsonPrintTime);
            }
            // 上报值
            int[] tmpRealVFps = buffer.realVFps;
            {
                String jsonRealVFps = count > 1 ? Integer.toString(tmpRealVFps[0]) + ", " : "";
                for (int i = 1; i < count - 1; i++) {
                    jsonRealVFps += (tmpRealVFps[i] + ", ");
                }
                jsonRealVFps += (tmpRealVFps[count - 1]);
                jsonObject.put("real_v_fps", jsonRealVFps);
            }
            int[] tmpRealPVFps = buffer.realPVFps;
            {
                String jsonRealPVFps = count > 1 ? Integer.toString(tmpRealPVFps[0]) + ", " : "";
                for (int i = 1; i < count - 1; i++) {
                    jsonRealPVFps += (tmpRealPVFps[i] + ", ");
                }
                jsonRealPVFps += (tmpRealPVFps[count - 1]);
                jsonObject.put("real_p_v_fps", jsonRealPVFps);
            }
            int[] tmpRealVKbps = buffer.realVKbps;
            {
                String jsonRealVKbps = count > 1 ? Integer.toString(tmpRealVKbps[0]) + ", " : "";
                for (int i = 1; i < count - 1; i++) {
                    jsonRealVKbps += (tmpRealVKbps[i] + ", ");
                }
                jsonRealVKbps += (tmpRealVKbps[count - 1]);
                jsonObject.put("real_v_kbps", jsonRealVKbps);
            }
            int[] tmpRealAKbps = buffer.realAKbps;
            {
                String jsonRealAKbps = count > 1 ? Integer.toString(tmpRealAKbps[0]) + ", " : "";
                for (int i = 1; i < count - 1; i++) {
                    jsonRealAKbps += (tmpRealAKbps[i] + ", ");
                }
                jsonRealAKbps += (tmpRealAKbps[count - 1]);
                jsonObject.put("real_a_kbps", jsonRealAKbps);
            }
            int[] tmpRealBlockNum = buffer.realBlockNum;
            {
                String jsonRealBlockNum = count > 1 ? Integer.toString(tmpRealBlockNum[0]) + ", " : "";
                for (int i = 1; i < count - 1; i++) {
                    jsonRealBlockNum += (tmpRealBlockNum[i] + ", ");
                }
                jsonRealBlockNum += (tmpRealBlockNum[count - 1]);
                jsonObject.put("real_block_num", jsonRealBlockNum);
            }
            int[] tmpRealFlushBufNum = buffer.realFlushBufNum;
            {
                String jsonRealFlushBufNum = count > 1 ? Integer.toString(tmpRealFlushBufNum[0]) + ", " : "";
                for (int i = 1; i < count - 1; i++) {
                    jsonRealFlushBufNum += (tmpRealFlushBufNum[i] + ", ");
                }
                jsonRealFlushBufNum += (tmpRealFlushBufNum[count - 1]);
                jsonObject.put("real_flush_buf_num", jsonRealFlushBufNum);
            }
            // A null slot in resolutions is appended as the text "null".
            String[] tmpResolution = buffer.resolutions;
            {
                String jsonRealResolution = count > 1 ? tmpResolution[0] + ", " : "";
                for (int i = 1; i < count - 1; i++) {
                    jsonRealResolution += (tmpResolution[i] + ", ");
                }
                jsonRealResolution += tmpResolution[count - 1];
                jsonObject.put("resolution", jsonRealResolution);
            }
            int[] tmpbsContent = buffer.bsContent;
            {
                String jsonBsContent = count > 1 ? Integer.toString(tmpbsContent[0]) + ", " : "";
                for (int i = 1; i < count - 1; i++) {
                    jsonBsContent += (tmpbsContent[i] + ", ");
                }
                jsonBsContent += (tmpbsContent[count - 1]);
                jsonObject.put("bs_content", jsonBsContent);
            }
            long[] tmpdecodeTime = buffer.decodeTime;
            {
                String jsonDecodeTime = count > 1 ? Long.toString(tmpdecodeTime[0]) + ", " : "";
                for (int i = 1; i < count - 1; i++) {
                    jsonDecodeTime += (tmpdecodeTime[i] + ", ");
                }
                jsonDecodeTime += (tmpdecodeTime[count - 1]);
                jsonObject.put("decode_time", jsonDecodeTime);
            }
            long[] tmpptsDiff = buffer.ptsDiff;
            {
                String jsonPtsDiff = count > 1 ? Long.toString(tmpptsDiff[0]) + ", " : "";
                for (int i = 1; i < count - 1; i++) {
                    jsonPtsDiff += (tmpptsDiff[i] + ", ");
                }
                jsonPtsDiff += (tmpptsDiff[count - 1]);
                jsonObject.put("pts_diff", jsonPtsDiff);
            }
            long[] tmpdisplayTimeDiff = buffer.displayTimeDiff;
            {
                String jsonDisplayTimeDiff = count > 1 ? Long.toString(tmpdisplayTimeDiff[0]) + ", " : "";
                for (int i = 1; i < count - 1; i++) {
                    jsonDisplayTimeDiff += (tmpdisplayTimeDiff[i] + ", ");
                }
                jsonDisplayTimeDiff += (tmpdisplayTimeDiff[count - 1]);
                jsonObject.put("display_time_diff", jsonDisplayTimeDiff);
            }
            long[] tmpTimeDelay = buffer.timeDelay;
            {
                String jsonTimeDelay = count > 1 ? Long.toString(tmpTimeDelay[0]) + ", " : "";
                for (int i = 1; i < count - 1; i++) {
                    jsonTimeDelay += (tmpTimeDelay[i] + ", ");
                }
                jsonTimeDelay += (tmpTimeDelay[count - 1]);
                jsonObject.put("time_delay", jsonTimeDelay);
            }
            long[] tmpVCacheDuration = buffer.vCacheDuration;
            {
                String jsonVCacheDuration = count > 1 ? Long.toString(tmpVCacheDuration[0]) + ", " : "";
                for (int i = 1; i < count - 1; i++) {
                    jsonVCacheDuration += (tmpVCacheDuration[i] + ", ");
                }
                jsonVCacheDuration += (tmpVCacheDuration[count - 1]);
                jsonObject.put("v_cache_duration", jsonVCacheDuration);
            }
            long[] tmpVCacheBytes = buffer.vCacheBytes;
            {
                String jsonVCacheBytes = count > 1 ? Long.toString(tmpVCacheBytes[0]) + ", " : "";
                for (int i = 1; i < count - 1; i++) {
                    jsonVCacheBytes += (tmpVCacheBytes[i] + ", ");
                }
                jsonVCacheBytes += (tmpVCacheBytes[count - 1]);
                jsonObject.put("v_cache_bytes", jsonVCacheBytes);
            }
            long[] tmpVCachePackets = buffer.vCachePackets;
            {
                String jsonVCachePackets = count > 1 ? Long.toString(tmpVCachePackets[0]) + ", " : "";
                for (int i = 1; i < count - 1; i++) {
                    jsonVCachePackets += (tmpVCachePackets[i] + ", ");
                }
                jsonVCachePackets += (tmpVCachePackets[count - 1]);
                jsonObject.put("v_cache_packets", jsonVCachePackets);
            }
            long[] tmpACacheDuration = buffer.aCacheDuration;
            {
                String jsonACacheDuration = count > 1 ? Long.toString(tmpACacheDuration[0]) + ", " : "";
                for (int i = 1; i < count - 1; i++) {
                    jsonACacheDuration += (tmpACacheDuration[i] + ", ");
                }
                jsonACacheDuration += (tmpACacheDuration[count - 1]);
                jsonObject.put("a_cache_duration", jsonACacheDuration);
            }
            long[] tmpACacheBytes = buffer.aCacheBytes;
            {
                String jsonACacheBytes = count > 1 ? Long.toString(tmpACacheBytes[0]) + ", " : "";
                for (int i = 1; i < count - 1; i++) {
                    jsonACacheBytes += (tmpACacheBytes[i] + ", ");
                }
                jsonACacheBytes += (tmpACacheBytes[count - 1]);
                jsonObject.put("a_cache_bytes", jsonACacheBytes);
            }
            long[] tmpACachePackets = buffer.aCachePackets;
            {
                String jsonACachePackets = count > 1 ? Long.toString(tmpACachePackets[0]) + ", " : "";
                for (int i = 1; i < count - 1; i++) {
                    jsonACachePackets += (tmpACachePackets[i] + ", ");
                }
                jsonACachePackets += (tmpACachePackets[count - 1]);
                jsonObject.put("a_cache_packets", jsonACachePackets);
            }
            // Reads ptsDiff, the same array as pts_diff above, so av_pts_diff carries the same
            // series.
            long[] tmpAVPTSDiff = buffer.ptsDiff;
            {
                String jsonAVPTSDiff = count > 1 ? Long.toString(tmpAVPTSDiff[0]) + ", " : "";
                for (int i = 1; i < count - 1; i++) {
                    jsonAVPTSDiff += (tmpAVPTSDiff[i] + ", ");
                }
                jsonAVPTSDiff += (tmpAVPTSDiff[count - 1]);
                jsonObject.put("av_pts_diff", jsonAVPTSDiff);
            }
            // Joined from the whole list, not limited by count; an empty list gives an empty
            // string.
            ArrayList<String> tmpBlockTimes = buffer.blockTimes;
            {
                String jsonBlockTimes = "";
                if (tmpBlockTimes.size() > 0) {
                    String[] result = tmpBlockTimes.toArray(new String[0]);
                    jsonBlockTimes = result[0];
                    // One entry gives just that entry. For a, b, c: "a" then "a, ", the loop adds
                    // "b, ", and the last append gives "a, b, c".
                    if (result.length >= 2) {
                        jsonBlockTimes += ", ";
                        for (int i = 1; i < result.length - 1; i++) {
                            jsonBlockTimes += (result[i] + ", ");
                        }
                        jsonBlockTimes += result[result.length - 1];
                    }
                }
                jsonObject.put("block_times", jsonBlockTimes);
            }

            Logger2.debug(TAG, "jsonObject = " + jsonObject);
        } catch (Exception e) {
            Logger2.error(TAG, "buildStatisticsData = " + e.toString());
        }
        // Same slash unescaping as the connection report; on a caught exception the partial object
        // is still returned.
        return jsonObject.toString().replace("\\/", "/");
    }

}
