/*
 * Requests an upload token for a zipped event-log file. It builds a JSON body with the app key,
 * device info, user key and file MD5, then signs it with a random nonce, the current time and a
 * secret through ChecksumUtils. It posts the body to the token path of the provider's main URL.
 * One UploadTokenCallback instance carries the headers, body and backup URLs across attempts. On a
 * transport exception it retries with the next backup URL. Once the backups run out or a response
 * arrives, it turns the result into a NosToken or reports failure to the caller's RequestCallback.
 */
package com.netease.nimlib.apm;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.http.client.HttpManager;
import com.netease.nimlib.net.upload.model.NosToken;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.util.TimeUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文件上传帮助类
 */
public class NimEventHttpHelper {

    private static final String TAG = "NimEventHttpHelper";
    private static final String APP_SECRET = "APP_SECRET_PLACEHOLDER";

    /**
     * The holder class is initialized on the first getInstance call, so the JVM creates the single
     * instance lazily and only once.
     */
    private static class SingletonHolder {
        private static final NimEventHttpHelper instance = new NimEventHttpHelper();
    }
    public static NimEventHttpHelper getInstance() {
        return NimEventHttpHelper.SingletonHolder.instance;
    }


    /**
     * 申请埋点上传token
     */
    public void requestUploadToken(String userKey, String fileMd5, final boolean isActivate, final RequestCallback<NosToken> callback) {

        NimLog.debug(TAG, "requestUploadToken accountId = "+userKey+" md5 = "+fileMd5);
        HttpManager.getInstance().init(NimConfig.getContext());

        String body = buildRequestBody(userKey, fileMd5);
        // 计算校验和
        String nunce = String.valueOf(new SecureRandom().nextInt());
        String curtime = String.valueOf(TimeUtils.now());
        // The same body and header map are reused unchanged for every backup retry, so the
        // checksum, nonce and time are computed once per token request, not per attempt.
        String checkSum = ChecksumUtils.computeChecksum(body, nunce, curtime, APP_SECRET);

        Map<String, String> map = new HashMap<String, String>();

        map.put("content-type", "application/json");
        map.put("CheckSum", checkSum);
        map.put("Nonce", nunce);
        map.put("CurTime", curtime);
        String uploadUrl = UploadUrlProvider.getInstance().getUploadUrl();
        List<String> backupUrls = UploadUrlProvider.getInstance().getBackupUrls();
        // Only this first attempt receives the caller's isActivate flag; retries issued from the
        // callback pass false.
        HttpManager.getInstance().requestWithBody(getTokenUrl(uploadUrl), map, body, isActivate, new NimEventHttpHelper.UploadTokenCallback(uploadUrl, backupUrls,map, body, callback));
    }

    /**
     * A JSON error is only logged, and the partly filled object is still returned as text, so the
     * body may lack the fields after the one that failed.
     */
    private String buildRequestBody(String userKey, String fileMd5) {
        JSONObject json = new JSONObject();
        try {
            json.put("appkey", NimConfig.getAppKey());
            json.put("sdktype", "im");
            json.put("sdkver", "10.9.71");
            json.put("md5", fileMd5);
            json.put("platform", "AOS");
            json.put("deviceInfo", NimConfig.getDeviceInfo());
            json.put("userkey", userKey);
            json.put("ext", "zip");
        } catch (Throwable e) {
            NimLog.error(TAG, "getUploadTokenRequestBody failed, e=" + e);
        }
        return json.toString();
    }

    /**
     * Joins host and path with exactly one slash: both "h/" and "h" give "h/sdklog/getToken". A
     * null host yields a null URL.
     */
    private static String getTokenUrl(String host) {
        if (host == null) {
            return null;
        }
        if (host.endsWith("/")) {
            return host + "sdklog/getToken";
        } else {
            return host + "/sdklog/getToken";
        }
    }

    private static class UploadTokenCallback implements HttpManager.ResponseListener {

        /**
         * Consumed from the front by onResponse, one entry per attempt that failed with an
         * exception.
         */
        private List<String> backupUrls;
        private Map<String, String> headers;
        private String body;
        private RequestCallback<NosToken> callback;
        /**
         * Tracks the URL of the attempt in flight; it is read only for logging.
         */
        private String currentUrl;

        public void setCurrentUrl(String currentUrl) {
            this.currentUrl = currentUrl;
        }

        public UploadTokenCallback(String mainUrl, List<String> backupUrls, Map<String, String> headers, String body, RequestCallback<NosToken> callback) {
            this.currentUrl = mainUrl;
            this.backupUrls = backupUrls;
            this.headers = headers;
            this.body = body;
            this.callback = callback;
        }

        @Override
        public void onResponse(String response, int code, Throwable e) {
            try {
                NimLog.logInfo("NimEventHttpHelper RequestUploadTokenCallback onResponse response = " + response + " code = " + code + " e = " + e);

                // Only a transport exception triggers failover. A non-200 HTTP status or a server
                // error code goes straight to handleResponse without trying backups. With two
                // backups, at most three attempts are made in total.
                if (e != null && CollectionUtils.isNotEmpty(backupUrls)) {
                    String first = backupUrls.remove(0);
                    setCurrentUrl(first);
                    NimLog.logInfo("NimEventHttpHelper RequestUploadTokenCallback onResponse start request backupUrl = " + first);
                    // Passing this same callback routes the backup's response back into
                    // onResponse, which keeps the failover chain going.
                    HttpManager.getInstance().requestWithBody(getTokenUrl(first), headers, body, false, this);
                } else {
                    NimLog.logInfo("NimEventHttpHelper RequestUploadTokenCallback onResponse end currentUrl = " + currentUrl);
                    handleResponse(response, code, e);
                }
            } catch (Throwable e1) {
                NimLog.logError("NimEventHttpHelper RequestUploadTokenCallback onResponse failed, e=" + e1);
            }

        }

        /**
         * Maps each outcome to the caller's callback, which may be null. An exception goes to
         * onException, and an HTTP status other than 200 goes to onFailed with that status.
         * Otherwise the body's own code decides between onSuccess and onFailed.
         */
        private void handleResponse(String response, int code, Throwable e) {

            // 请求异常
            if (e != null) {
                if (callback != null) {
                    callback.onException(e);
                }
                return;
            }
            try {
                // 请求失败
                if (code != 200 ) {
                    if (callback != null) {
                        callback.onFailed(code);
                    }
                } else {
                    // 请求成功
                    JSONObject json = new JSONObject(response);
                    int errorCode = json.getInt("code");
                    if (errorCode == 200) {
                        // A missing data object or a missing fileName, xNosToken or bucket field
                        // makes the getter throw, which the catch below reports through
                        // onException.
                        JSONObject data = json.getJSONObject("data");
                        NosToken token = new NosToken();
                        token.setObjectName(data.getString("fileName"));
                        token.setToken(data.getString("xNosToken"));
                        token.setBucket(data.getString("bucket"));
                        if (callback != null) {
                            callback.onSuccess(token);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(errorCode);
                        }
                    }
                }
            } catch (Throwable e1) {
                // A malformed response body ends up here and is reported through onException, not
                // onFailed.
                NimLog.logError("NimEventHttpHelper RequestUploadTokenCallback onResponse failed, e=" + e1);
                if (callback != null) {
                    callback.onException(e1);
                }
            }
        }
    }

}
