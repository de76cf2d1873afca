/*
 * Fetches the IM NOS LBS response as a JSON object for one upload context. fetch builds the query
 * URL with buildUrl and first sends the request through HighAvailableTool. That tool's callback
 * hands its result back to the waiting thread through a latch and two atomic references. Only when
 * the tool is missing or will not accept the request does fetch fall back to a plain
 * HttpURLConnection GET, using the same URL and timeout. Every failure surfaces as an exception,
 * never as a null return.
 */
package com.netease.nimlib.net.nos.lbs;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.nim.highavailable.HighAvailableTool;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.highavailable.HighAvailableToolHelper;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.http.util.HttpUtils;
import com.netease.nimlib.util.JsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * 访问 IM NOS LBS 并返回原始 JSON。
 */
public class NosLbsClient implements NosLbsFetcher {

    /** 记录日志使用的标签。 */
    private static final String TAG = "IMNosLbsClient";

    @Override
    @NonNull
    public JSONObject fetch(@NonNull UploadContext uploadContext, @NonNull String lbsUrl, long timeoutMillis) throws Exception {
        String requestUrl = buildUrl(lbsUrl, uploadContext);
        // Non-positive timeouts become 15000 ms, and larger ones are capped at Integer.MAX_VALUE
        // because both transports take an int; for example, 3000000000 becomes 2147483647.
        int timeout = timeoutMillis > 0 ? clampToInt(timeoutMillis) : 15000;
        // A null result means the high-available path was skipped or rejected. A timeout, bad
        // status or bad JSON on that path throws instead, so the plain HTTP attempt below is not
        // tried.
        JSONObject response = fetchHighAvailable(requestUrl, uploadContext, timeout);
        if (response != null) {
            return response;
        }
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            connection = HttpUtils.openConnection(requestUrl, "GET");
            NimLog.d(TAG, "fetch IM NOS LBS, timeoutMillis=" + timeout + ", context=" + uploadContext + ", url=" + requestUrl);
            HttpUtils.configure(connection, timeout, timeout, null);
            int code = connection.getResponseCode();
            inputStream = connection.getInputStream();
            // Only exactly 200 counts as success, so other 2xx codes fail too.
            if (code != 200 || inputStream == null) {
                NimLog.e(TAG, "fetch IM NOS LBS failed, status=" + code + ", hasBody=" + (inputStream != null)
                        + ", context=" + uploadContext);
                throw new java.io.IOException("IM NOS LBS failed, status=" + code);
            }
            String body = HttpUtils.readStream(inputStream);
            NimLog.d(TAG, "fetch IM NOS LBS success, status=" + code + ", bodyLength=" + body.length()
                    + ", context=" + uploadContext);
            return new JSONObject(body);
        } finally {
            HttpUtils.closeQuietly(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Blocks the caller until the tool's complete callback fires or the timeout passes. Returns
     * null only when the tool is absent, or when posting throws or is refused; every other failure
     * is thrown.
     */
    private JSONObject fetchHighAvailable(String requestUrl, UploadContext uploadContext, int timeout) throws Exception {
        HighAvailableTool tool = HighAvailableToolHelper.getTool();
        if (tool == null) {
            NimLog.e(TAG, "fetch IM NOS LBS skip high available, tool is null, context=" + uploadContext);
            return null;
        }
        // Counted down exactly once, in the callback's finally, after either responseRef or
        // errorRef has been set; this is what makes reading them after await consistent.
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<JSONObject> responseRef = new AtomicReference<>();
        AtomicReference<Exception> errorRef = new AtomicReference<>();
        HighAvailableTool.HavHttpRequest request = new HighAvailableTool.HavHttpRequest();
        request.setUrl(requestUrl);
        request.setMethod(0);
        request.setTimeout(timeout);
        request.setUseHttpDnsIfFail(true);
        request.setRequestScene(3);
        // The tool judges a response acceptable only if it exists, reports 200 and has a body that
        // parses as a JSON object.
        request.setCheckCallback((havResponseObject, ignored) -> havResponseObject != null
                && havResponseObject.getCode() == 200
                && JsonUtils.parseJsonObject(havResponseObject.getBody()) != null);
        request.setCompleteCallback(havResponseObject -> {
            try {
                if (havResponseObject == null || havResponseObject.getCode() == null) {
                    throw new java.io.IOException("IM NOS LBS high available response is null");
                }
                int code = havResponseObject.getCode().getErrorCode();
                String response = havResponseObject.getBody();
                if (code != 200) {
                    throw new java.io.IOException("IM NOS LBS high available failed, code=" + code);
                }
                JSONObject body = JsonUtils.parseJsonObject(response);
                if (body == null) {
                    throw new java.io.IOException("IM NOS LBS high available invalid json");
                }
                responseRef.set(body);
            } catch (Exception e) {
                errorRef.set(e);
            } finally {
                latch.countDown();
            }
        });
        boolean posted;
        try {
            posted = tool.postHttpRequest(request);
        } catch (Throwable throwable) {
            NimLog.e(TAG, "fetch IM NOS LBS high available post failed, context=" + uploadContext, throwable);
            return null;
        }
        if (!posted) {
            NimLog.e(TAG, "fetch IM NOS LBS high available rejected, context=" + uploadContext + ", url=" + requestUrl);
            return null;
        }
        // The wait uses the same timeout as the request. On expiry the request is cancelled by id.
        // A failing cancel is only logged, so the timeout exception still reaches the caller.
        if (!latch.await(timeout, TimeUnit.MILLISECONDS)) {
            try {
                tool.cancelHttpRequest(request.getId());
            } catch (Throwable throwable) {
                NimLog.e(TAG, "cancel IM NOS LBS high available request failed, context=" + uploadContext, throwable);
            }
            throw new java.io.IOException("IM NOS LBS high available timeout");
        }
        Exception error = errorRef.get();
        if (error != null) {
            throw error;
        }
        JSONObject response = responseRef.get();
        if (response == null) {
            throw new java.io.IOException("IM NOS LBS high available empty response");
        }
        NimLog.d(TAG, "fetch IM NOS LBS high available success, bodyLength=" + response.toString().length()
                + ", context=" + uploadContext);
        return response;
    }

    /**
     * 将 long 类型超时时间钳制到 int 范围。
     */
    private static int clampToInt(long value) {
        return value > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) value;
    }

    /**
     * 拼接查询参数。
     */
    static String buildUrl(@NonNull String lbsBaseUrl, @NonNull UploadContext uploadContext) throws IOException {
        StringBuilder builder = new StringBuilder(lbsBaseUrl);
        if (lbsBaseUrl.contains("?")) {
            if (!lbsBaseUrl.endsWith("?") && !lbsBaseUrl.endsWith("&")) {
                builder.append('&');
            }
        } else {
            builder.append('?');
        }
        UploadCacheKey cacheKey = uploadContext.getCacheKey();
        appendParam(builder, "k", cacheKey.getAppKey());
        appendParam(builder, "id", resolveAccount(uploadContext));
        appendParam(builder, "tp", String.valueOf(1));
        appendParam(builder, "sv", String.valueOf(101100));
        appendParam(builder, "bucket", cacheKey.getBucket());
        // Drops the '&' that appendParam leaves after the last pair.
        if (builder.charAt(builder.length() - 1) == '&') {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Uses the context account first, then the global NimConfig account, and returns "" rather
     * than null when both are empty.
     */
    private static String resolveAccount(UploadContext uploadContext) {
        if (!TextUtils.isEmpty(uploadContext.getAccount())) {
            return uploadContext.getAccount();
        }
        String accoId = NimConfig.getAccount();
        return TextUtils.isEmpty(accoId) ? "" : accoId;
    }

    private static void appendParam(StringBuilder builder, String key, String value) throws IOException {
        builder.append(URLEncoder.encode(key, "UTF-8"))
                .append('=')
                .append(URLEncoder.encode(value, "UTF-8"))
                .append('&');
    }
}
