/*
 * Reports crashes for the SDK, built on BaseJavaCrashHandler. init picks a storage directory and
 * records the app id and context. interceptHandleException filters throwables by whether their
 * stack trace mentions the SDK package. buildCrashInfo turns a throwable into a URL-encoded query
 * string. init must run before a crash is reported, since buildCrashInfo reads appId and context.
 * Only the first init call takes effect, and later calls with another app id are ignored.
 */
package com.netease.nis.quicklogin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.netease.nis.basesdk.Logger;
import com.netease.nis.basesdk.crash.BaseJavaCrashHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public final class NisCrashHandler extends BaseJavaCrashHandler {

    private static boolean isInitialized = false;
    private String appId;
    private Context context;

    private NisCrashHandler() {
    }

    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final NisCrashHandler instance = new NisCrashHandler();
    }

    public static NisCrashHandler getInstance() {
        return SingletonHolder.instance;
    }

    public void init(String appId, Context context) {
        if (!isInitialized) {
            // External app storage under nCrash comes first; getExternalFilesDir returns null when
            // shared storage is unavailable, and then the internal files directory is used.
            if (context.getExternalFilesDir("nCrash") != null) {
                super.initialize(context.getExternalFilesDir("nCrash").toString());
            } else {
                super.initialize(context.getFilesDir().toString());
            }
            this.appId = appId;
            this.context = context;
            isInitialized = true;
        }
    }

    /**
     * 部分异常不需要处理
     */
    @Override
    protected boolean interceptHandleException(Throwable th) {
        // A throwable with no frame or message in the SDK package is intercepted. For example, a
        // NullPointerException thrown entirely from app code returns true here.
        String error = Log.getStackTraceString(th);
        //不含 com.netease.nis.quicklogin. 字样时拦截
        return error != null && !error.contains("com.netease.nis.quicklogin.");
    }

    @Override
    protected String buildCrashInfo(Throwable th) {
        StringBuilder crashInfo = new StringBuilder();
        crashInfo.append("pid=").append("quickpass_sdk_crash");//错误标识
        crashInfo.append("&version=").append("3.1.0");//sdk版本号
        crashInfo.append("&bid=").append(this.appId);//bd ID
        crashInfo.append("&nts=").append(System.currentTimeMillis());//时间戳
        crashInfo.append("&tt=1");
        crashInfo.append("&ip=").append(NetworkInfo2.getIp(context));//IP
        crashInfo.append("&dns=").append(NetworkInfo2.getDns(context));//DNS
        crashInfo.append("&type=").append(NetworkInfo2.getType());//network type
        crashInfo.append("&name=").append("crash");
        // The value field holds a JSON object, URL-encoded as UTF-8 further down so its quotes and
        // braces do not break the key=value&... format.
        crashInfo.append("&value=");
        //json生成
        JSONObject valueJO = new JSONObject();
        try {
            String cn = th.toString();
            // cn is toString with the message removed, so "java.lang.IllegalStateException: bad"
            // becomes "java.lang.IllegalStateException: ". With a null message nothing is replaced
            // and the full toString stays.
            valueJO.put("cn", cn.replace(th.getMessage() != null ? th.getMessage() : "", ""));//错误类型
            valueJO.put("cr", th.getMessage());//错误内容
            valueJO.put("ck", Log.getStackTraceString(th));//堆栈
            valueJO.put("ct", System.currentTimeMillis());
            valueJO.put("m", Build.MODEL);
            valueJO.put("os", Build.VERSION.RELEASE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // If encoding fails, the string is still returned, but the value part after "&value="
            // is empty.
            crashInfo.append(URLEncoder.encode(valueJO.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Logger.e("CrashHandler", "encode失败");
        }
        return crashInfo.toString();
    }
}
