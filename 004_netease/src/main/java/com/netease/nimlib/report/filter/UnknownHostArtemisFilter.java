/*
 * Watches TCP and HTTP exception reports, given as event objects or raw maps, for unknown-host
 * errors raised while the network was connected. For such a report it pulls the host name out of
 * the target, and calls ArtemisManager to trigger a DIG probe on it. It then writes the probe's
 * task id back into the report's first extension. An on/off switch and a minimum interval between
 * probes come from the A/B test config when the object is built. A timestamp shared by both entry
 * points limits probes to one per interval. Both entry points return false on every path except a
 * missing first extension.
 */
package com.netease.nimlib.report.filter;

import android.text.TextUtils;

import com.netease.nimlib.abtest.AbTestManager;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.report.constant.ExceptionEventAction;
import com.netease.nimlib.report.extension.ExceptionEventExtension;
import com.netease.nimlib.report.filter.rule.api.ExceptionEventFilter;
import com.netease.nimlib.report.model.ExceptionEvent;
import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.util.StringUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnknownHostArtemisFilter implements ExceptionEventFilter {

    private static final String TAG = "ExceptionEventRuleUnknownHostTriggerArtemis";

    /**
     * Default of 86400 seconds (one day), used unless the A/B config replaces it.
     */
    private int probeIntervalSeconds = 24 * 60 * 60;
    /**
     * Stays false unless the A/B bucket turns it on; while false, both filter methods return false
     * at once.
     */
    private boolean artemisEnabled = false;

    // 最后一次触发 Artemis 探测检测的时间戳
    private final AtomicLong lastProbeTimeMillis = new AtomicLong(0);

    /**
     * The config is read only here, so later A/B changes do not reach an existing instance.
     */
    public UnknownHostArtemisFilter() {
        loadRuleConfig();
    }

    /**
     * Returns true only for a TCP or HTTP event with no usable first extension. Any probe happens
     * as a side effect on that extension, and the method still returns false.
     */
    @Override
    public boolean filterEvent(ExceptionEvent event) {
        if (!artemisEnabled) {
            return false;
        }

        if (!Objects.equals(event.getAction(), String.valueOf(ExceptionEventAction.kTCP.getValue())) && !Objects.equals(event.getAction(), String.valueOf(ExceptionEventAction.kHTTP.getValue()))) {
            return false;
        }

        List extensions = event.getExtension();
        if (extensions == null || extensions.isEmpty() || extensions.get(0) == null) {
            return true;
        }

        ExceptionEventExtension networkExtension = (ExceptionEventExtension) extensions.get(0);
        Boolean isNetConnected = networkExtension.getNetConnect();
        // A null net-connect flag counts as not connected, so such events end here with false.
        boolean netConnect = isNetConnected != null && isNetConnected;
        if (!Boolean.TRUE.equals(netConnect)) {
            return false;
        }

        if (TextUtils.isEmpty(networkExtension.getTarget())) {
            return false;
        }

        // 检查是否是 UnknownHost 异常
        NimLog.debug(TAG, "comes an ANDROID exception event, check unknown host");
        if (!isUnknownHostError(networkExtension.getDescription())) {
            return false;
        }
        NimLog.debug(TAG, "comes an ANDROID unknown host exception event");

        // 检查是否需要冷却，Artemis 触发频率达到了上限
        if (isProbeCoolingDown()) {
            return false;
        }

        // 支持 Artemis 探测
        NimLog.info(TAG, "trigger artemis by ANDROID unknown host event");
        String domain = extractHost(networkExtension.getTarget(), event.getAction());
        if (StringUtils.isEmpty((CharSequence)domain)) {
            NimLog.info(TAG, "empty host");
            return false;
        }
        String taskId = triggerDigProbe(domain);
        // If the probe failed to start, the task id is null and the extension is left unchanged.
        if (!TextUtils.isEmpty(taskId)) {
            networkExtension.setDetectTaskId(taskId);
        }
        return false;
    }

    /**
     * Mirrors filterEvent using JSON keys: "net_connect", "description" and "target" are read from
     * the first object of the "extension" array. Any exception is logged and the method returns
     * false.
     */
    @Override
    public boolean filterMap(Map<String, Object> item) {
        try {
            if (!artemisEnabled) {
                return false;
            }

            if (!Objects.equals(item.get("action"), String.valueOf(ExceptionEventAction.kTCP.getValue())) && !Objects.equals(item.get("action"), String.valueOf(ExceptionEventAction.kHTTP.getValue()))) {
                return false;
            }

            Object extensionJsonArrayObj = item.get("extension");
            if (!(extensionJsonArrayObj instanceof JSONArray)) {
                // An extension value that is not a JSONArray returns true, matching the
                // missing-extension case in filterEvent.
                return true;
            }
            JSONArray extension = (JSONArray) extensionJsonArrayObj;

            JSONObject networkExtension = JsonUtils.getJsonObject(extension, 0);
            if (networkExtension == null) {
                return true;
            }

            // Only a JSON boolean true passes; a missing key or the string "true" ends here with
            // false.
            if (!Boolean.TRUE.equals(networkExtension.opt("net_connect"))) {
                return false;
            }

            // 检查是否是 UnknownHost 异常
            NimLog.debug(TAG, "comes an HAV exception event, check unknown host");
            if (!isUnknownHostError(networkExtension.optString("description"))) {
                return false;
            }
            NimLog.debug(TAG, "comes an HAV unknown host exception event");

            // 检查是否需要冷却，Artemis 触发频率达到了上限
            if (isProbeCoolingDown()) {
                return false;
            }

            // 支持 Artemis 探测
            NimLog.info(TAG, "trigger artemis by HAV unknown host event");
            String domain = extractHost(networkExtension.optString("target"), String.valueOf(item.get("action")));
            if (StringUtils.isEmpty((CharSequence)domain)) {
                NimLog.info(TAG, "empty host");
                return false;
            }
            String taskId = triggerDigProbe(domain);
            if (!TextUtils.isEmpty(taskId)) {
                // Writes into the JSONObject held inside the item's array, so the task id travels
                // with the map.
                networkExtension.put("detect_task_id", taskId);
            }
            return false;
        } catch (Throwable e) {
            NimLog.error(TAG, "filterFromMap error: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Returns the host name, or null when the action is neither TCP nor HTTP, the URL cannot be
     * parsed, or the host is an IP literal.
     */
    private String extractHost(String target, String actionValue) {
        try {
            String domain;
            if (Objects.equals(actionValue, String.valueOf(ExceptionEventAction.kTCP.getValue()))) {
                domain = "http://" + target;
            } else if (Objects.equals(actionValue, String.valueOf(ExceptionEventAction.kHTTP.getValue()))) {
                domain = target;
            } else {
                NimLog.info(TAG, "extractHost unexpected action:" + actionValue);
                return null;
            }

            URL url = new URL(domain);
            String host = url.getHost();

            // IP 地址无需域名解析，直接返回 null
            if (isIpAddress(host)) {
                return null;
            }
            return host;
        } catch (Exception e) {
            NimLog.error(TAG, "extractHost filter get host failed", e);
            return null;
        }
    }

    /**
     * URL.getHost returns IPv6 literals inside brackets, so these are stripped first. For example,
     * "[::1]" becomes "::1", which matches the IPv6 pattern.
     */
    public static boolean isIpAddress(String address) {
        if (address.startsWith("[") && address.endsWith("]")) {
            address = address.substring(1, address.length() - 1);
        }

        // Regular expression for IPv4
        String ipv4Regex = "^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$";

        // Regular expression for IPv6
        String ipv6Regex = "^([0-9a-fA-F]{0,4}:){2,7}[0-9a-fA-F]{0,4}$";

        // Regular expression for IPv4-mapped IPv6
        String ipv4MappedRegex = "^([0-9a-fA-F]{0,4}:){2,6}((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$";

        // The patterns are compiled on every call.
        Pattern ipv4Pattern = Pattern.compile(ipv4Regex);
        Pattern ipv6Pattern = Pattern.compile(ipv6Regex);
        Pattern ipv4MappedPattern = Pattern.compile(ipv4MappedRegex);

        return (ipv4Pattern.matcher(address).matches() ||
                ipv6Pattern.matcher(address).matches() ||
                ipv4MappedPattern.matcher(address).matches());
    }

    /**
     * With no bucket id, the defaults stay in place: disabled, one day. When enabled, an interval
     * under 3600 seconds is reset, so a configured 600 becomes 86400.
     */
    private void loadRuleConfig() {
        String bucketId = AbTestManager.getInstance().getBucketId();
        if (bucketId != null) {
            artemisEnabled = AbTestManager.getInstance().getBoolean("unknown_host_exception_trigger_artemis_android", bucketId, "open");
            probeIntervalSeconds = AbTestManager.getInstance().getInt("unknown_host_exception_trigger_artemis_android", bucketId, "interval");
            // 如果当前用例是开启状态，但是配置又不合法则重置为默认值
            if (artemisEnabled && probeIntervalSeconds < 3600) {
                NimLog.info(TAG, "artemis open, but unknown host exp config is invalid, use default config");
                probeIntervalSeconds = 24 * 60 * 60;
            }
        }
        NimLog.mainLog(TAG + ", setRuleConfig open: " + artemisEnabled + ", interval: " + probeIntervalSeconds);
    }

    /**
     * Matches either the UnknownHostException class name or the long UnresolvedAddressException
     * text. The latter must appear word for word, flags included.
     */
    private boolean isUnknownHostError(String description) {
        if (!TextUtils.isEmpty(description) &&
                (description.contains("java.net.UnknownHostException") ||
                        description.contains("java.nio.channels.UnresolvedAddressException isNetAvailable: true isNetworkConnected: true isAppForeground: true"))) {
            return true;
        }

        return false;
    }

    /**
     * The check and the stamp happen under one lock, so two threads cannot both pass within the
     * same interval. Because the initial stamp is 0, the first call passes. With a 3600-second
     * interval, a call 1000 seconds after the last stamp is refused with 2600000 ms left.
     */
    private boolean isProbeCoolingDown() {
        synchronized (lastProbeTimeMillis) {
            long now = System.currentTimeMillis();
            long last = lastProbeTimeMillis.get();
            // The interval is cast to long before it is multiplied, so a large configured value
            // cannot overflow int.
            if (now - last < (long) probeIntervalSeconds * 1000) {
                NimLog.debug(TAG, "probe is cooling down, left: " + ((long) probeIntervalSeconds * 1000 - (now - last)) + "ms");
                return true;
            }
            lastProbeTimeMillis.set(now);

            NimLog.debug(TAG, "probe is not cooling down");
            return false;
        }
    }

    /**
     * 触发 Artemis DIG 探测
     */
    private String triggerDigProbe(String domain) {
        // The id is "DIG_" plus a UUID. It is returned only after triggerTask is called without
        // throwing; the caller stores it on the extension.
        String taskId = "DIG_" + StringUtils.generateUuid();
        try {
            if (TextUtils.isEmpty(domain)) {
                NimLog.warn(TAG, "host is illegal, host: " + domain);
                return null;
            }

            Map<String, Object> params = new HashMap<>();
            params.put("task_id", taskId);
            params.put("task_type", com.netease.nimlib.report.constant.ArtemisTaskType.DIG.getValue());
            params.put("hostname", domain);

            com.netease.nimlib.biz.ArtemisManager.triggerTask(params);
            NimLog.debug(TAG, "doTriggerArtemis<DIG> task_id: " + taskId + ", hostname: " + domain);
            return taskId;
        } catch (Throwable e) {
            // A failure here returns null, so the report is not tagged with a task id.
            NimLog.error(TAG, "filter error: " + e.getMessage(), e);
            return null;
        }
    }
}
