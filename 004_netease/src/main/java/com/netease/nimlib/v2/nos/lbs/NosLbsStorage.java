/*
 * Caches the result of a NOS LBS lookup in a SharedPreferences file per storage suffix.
 * saveLbsResponse stores the LBS address, the plain upload server list and an https list built
 * from the non-IPv6 upload entries, each Base64-encoded, and then a save timestamp.
 * isLbsCacheFresh checks that timestamp against a 24-hour window and blanks the LBS address once
 * it is stale. getLbsAddress and getUploadServers read the values back, splitting the ';'-joined
 * lists and putting https entries ahead of plain ones. The SharedPreferences handle is looked up
 * on first access and reused, so later calls do not use their Context for the lookup.
 */
package com.netease.nimlib.v2.nos.lbs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.http.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NOS LBS 侧的本地存储
 */
public class NosLbsStorage {

    /**
     * Filled by getPrefs on first use; after that the Context argument of every method no longer
     * affects which file is read.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Appended to "NOS_LBS_" to name the preferences file, so instances with different suffixes
     * keep separate caches.
     */
    private final String storageSuffix;


    // ========================= nos lbs storage =========================

    private static final String KEY_NOS_LBS_ADDRESS = "nos_lbs_key";
    private static final String KEY_NOS_SERVER_ADDRESSES = "nos_server_key";

    private static final String KEY_NOS_HTTPS_SERVER_ADDRESSES = "nos_https_server_key";
    /**
     * Epoch milliseconds of the last completed saveLbsResponse; a missing value reads as 0,
     * meaning nothing is cached.
     */
    private static final String KEY_LAST_SAVE_TIME_TAG = "nos_last_save_time_tag";

    public NosLbsStorage(String storageSuffix) {
        this.storageSuffix = storageSuffix;
    }

    /**
     * 判断本地缓存的 LBS 地址是否仍然新鲜（距离缓存保存时间是否相隔 24 小时）
     * 如果本地缓存的 LBS 地址仍然新鲜，直接使用本地缓存的 LBS 地址
     * 否则，则清除本地保存的 LBS 地址，向 LBS 再取一次
     *
     * @return true 表示本地缓存的 LBS 地址仍然新鲜，false 表示本地缓存的 LBS 地址已经不新鲜，需再去取
     */
    public boolean isLbsCacheFresh(Context context) {
        long lastSaveTime = getLongPref(context, KEY_LAST_SAVE_TIME_TAG);
        // Nothing has been saved yet, so there is nothing to clear.
        if (lastSaveTime <= 0) {
            return false;
        }
        // The window is 86,400,000 ms, which fits in an int. For example, data saved at time T is
        // stale when checked at T + 86,400,001.
        boolean isFresh = System.currentTimeMillis() - lastSaveTime <= 24 * 60 * 60 * 1000;
        if (!isFresh) {
            // Only the LBS address is blanked. The upload lists and the timestamp stay, so every
            // later check also finds the cache stale and clears it again.
            clearLbsAddress(context);
        }
        return isFresh;
    }

    /**
     * 保存 LBS 数据 Response 的 LBS 字段和 upload 字段
     *
     * @param jsonObject 解析后的 JSONObject
     */
    public void saveLbsResponse(Context context, JSONObject jsonObject) {
        try {
            // getString and getJSONArray throw when the field is missing, and this happens before
            // any write, so a partial response leaves the earlier cache untouched.
            String lbs = jsonObject.getString("lbs");
            NimLog.i("V2NosLbsStorage", "get nos lbs ip: " + lbs);
            JSONArray optJSONArray = jsonObject.getJSONArray("upload");
            String uploads = joinIps(optJSONArray);
            NimLog.i("V2NosLbsStorage", "get nos upload server ip string: " + uploads);
            // For upload entries A and B, where only B is IPv6, uploads is "A;B" and ipStrings is
            // "A".
            JSONArray nonIpv6Addr = filterIps(optJSONArray);
            String ipStrings = joinIps(nonIpv6Addr);
            if (!TextUtils.isEmpty(lbs)) {
                putEncodedString(context, KEY_NOS_LBS_ADDRESS, lbs);
            }
            // An empty upload list keeps the earlier plain list, while the https list below is
            // always overwritten.
            if (!TextUtils.isEmpty(uploads)) {
                putEncodedString(context, KEY_NOS_SERVER_ADDRESSES, uploads);
                //保存http下的upload地址集合
                NimLog.d("V2NosLbsStorage", "save http upload server ip: " + uploads);
            }
            if (!TextUtils.isEmpty(ipStrings)) {
                String httpsUrls = toHttpsUrl(ipStrings);
                //保存https下的upload地址集合
                putEncodedString(context, KEY_NOS_HTTPS_SERVER_ADDRESSES, httpsUrls);
                NimLog.i("V2NosLbsStorage", "save https upload server ip: " + httpsUrls);
            } else {
                // Clears the https list so that a response with no non-IPv6 entries leaves no
                // stale https servers behind.
                putEncodedString(context, KEY_NOS_HTTPS_SERVER_ADDRESSES, null);
            }
            // The timestamp is written last, after every field above, so freshness is counted from
            // this save.
            putLongPref(context, KEY_LAST_SAVE_TIME_TAG, System.currentTimeMillis());
            NimLog.i("V2NosLbsStorage", "save nos lbs response data");
        } catch (JSONException e) {
            NimLog.e("V2NosLbsStorage", "get json array exception", e);
        }
    }

    /**
     * Builds a new array of the entries HttpUtils.isIpv6 rejects. Entries that cannot be read as
     * strings are skipped, and null or empty input gives an empty array.
     */
    public JSONArray filterIps(JSONArray upload) {
        JSONArray nonIpv6Addr = new JSONArray();
        if (upload != null) {
            int length = upload.length();
            if (length > 0) {
                nonIpv6Addr = new JSONArray();
                for (int i = 0; i < length; i++) {
                    try {
                        String s = upload.getString(i);
                        if (!HttpUtils.isIpv6(s)) {
                            nonIpv6Addr.put(s);
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }
        return nonIpv6Addr;
    }

    /**
     * 获取保存的 LBS 地址
     *
     * @return LBS 地址
     */
    public String getLbsAddress(Context context) {
        return getEncodedString(context, KEY_NOS_LBS_ADDRESS);
    }

    /**
     * 清除保存的 LBS 地址
     */
    public void clearLbsAddress(Context context) {
        putEncodedString(context, KEY_NOS_LBS_ADDRESS, null);
    }

    /**
     * 获取本地保存的 Upload 地址
     *
     * @param containHttp 是否包含 https 类型的地址
     * @return Upload 地址数组
     */
    public String[] getUploadServers(Context context, boolean containHttp) {

        // When containHttp is set, https servers come first. For example, https "a;b" and plain
        // "c" give [a, b, c].
        String[] httpsServers = new String[0];
        if (containHttp) {
            String httpsServerString = getEncodedString(context, KEY_NOS_HTTPS_SERVER_ADDRESSES);
            if (httpsServerString != null && !httpsServerString.isEmpty()) {
                httpsServers = httpsServerString.split(";");
            }
        }
        String[] nosServers = new String[0];
        String serverString = getEncodedString(context, KEY_NOS_SERVER_ADDRESSES);
        if (serverString != null && !serverString.isEmpty()) {
            nosServers = serverString.split(";");
        }
        String[] allServers = new String[httpsServers.length + nosServers.length];
        System.arraycopy(httpsServers, 0, allServers, 0, httpsServers.length);
        System.arraycopy(nosServers, 0, allServers, httpsServers.length, nosServers.length);
        return allServers;
    }

    /**
     * 连接数组中的 IP 地址字符串为字符串，IP 地址之间采用 ; 分隔
     *
     * @param jsonArray 保存 IP 地址字符串的数组
     * @return 转换后的字符串
     */
    private String joinIps(JSONArray jsonArray) {
        // Null or empty input returns null rather than an empty string, which saveLbsResponse
        // treats as nothing to store. For example, ["x","y","z"] becomes "x;y;z".
        if (jsonArray != null && jsonArray.length() != 0) {
            StringBuilder builder = new StringBuilder();
            try {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    builder.append(jsonArray.getString(i));
                    if (i != length - 1) {
                        builder.append(";");
                    }
                }
            } catch (JSONException e) {
                // On a read error, the entries appended before it are still returned.
                NimLog.e("V2NosLbsStorage", "get json string exception", e);
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * 将 HTTP 的地址转为 HTTPS 的地址
     *
     * @param httpIps HTTP 地址字符串
     * @return 转换后的字符串
     */
    private String toHttpsUrl(String httpIps) {
        if (httpIps == null) {
            return null;
        }
        return httpIps.replace("http://", "https://");
    }

    // ========================= private =========================

    /**
     * 存储 Long 类型的值
     *
     * @param key   存储的 Key
     * @param value 需要存储的 Value
     */
    private void putLongPref(Context context, String key, long value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * 根据 Key 获取存储的 Long 类型的 Value
     *
     * @param key Key
     * @return 对应的 Value
     */
    private long getLongPref(Context context, String key) {
        // The default 0 matches the "never saved" test in isLbsCacheFresh.
        return getPrefs(context).getLong(key, 0);
    }

    /**
     * 存储 Base64 编码过的字符串
     *
     * @param key           存储的 Key
     * @param originalValue 需要 Base64 编码的 Value
     */
    private void putEncodedString(Context context, String key, String originalValue) {
        try {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            // A null value is stored as encoded empty bytes rather than by removing the key.
            // NO_WRAP must match the flag used in getEncodedString, and getBytes uses the platform
            // default charset, as new String does when reading.
            editor.putString(key, Base64.encodeToString(originalValue != null ? originalValue.getBytes() : "".getBytes(), Base64.NO_WRAP));
            editor.apply();
        } catch (Exception e) {
            NimLog.e("V2NosLbsStorage", "error base 64", e);
        }
    }

    /**
     * 获取已经保存的经过 Base64 编码的字符串
     *
     * @param key 存储的 key
     * @return 解码后的字符串
     */
    private String getEncodedString(Context context, String key) {
        try {
            String encodedString = getPrefs(context).getString(key, null);
            // Missing and empty stored values both yield null, so callers cannot tell a cleared
            // key from one that was never set.
            if (TextUtils.isEmpty(encodedString)) {
                return null;
            }
            byte[] decode = Base64.decode(encodedString, Base64.NO_WRAP);
            return new String(decode);
        } catch (Exception e) {
            NimLog.e("V2NosLbsStorage", "error base 64", e);
        }
        return null;
    }

    /**
     * 获取 SharedPreferences
     *
     * @return SharedPreferences 对象
     */
    private SharedPreferences getPrefs(Context context) {
        if (sharedPreferences != null) {
            return sharedPreferences;
        }
        // Private to this app, under a name that depends on storageSuffix.
        sharedPreferences = context.getSharedPreferences("NOS_LBS_" + storageSuffix, Context.MODE_PRIVATE);
        return sharedPreferences;
    }
}
