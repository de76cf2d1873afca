/*
 * Holds an upload token (object name, token, bucket, expiry, scene, file expiry, short URL and app
 * key) and converts it to and from JSON, singly or as a list. parseList and toJsonArray build the
 * list form on the private fromJsonObject and toJsonObject, which fix the key names, so the two
 * directions must change together. toString masks the token for logging.
 */
package com.netease.nimlib.net.upload;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.netease.nimlib.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NosToken {

    private String objectName;

    private String token;

    private String bucket;

    /**
     * Token expiry as stored and serialized under "expire"; it is separate from fileExpire.
     */
    private int expire;

    private String scene;

    // 此参数表示文件会在多长时间后被删除
    private long fileExpire;

    private String shortUrl;

    private String appKey;

    /**
     * Not part of the JSON form, so a token rebuilt by fromJson or parseList always has false
     * here.
     */
    private boolean enabled = false;

    public void setScene(String scene) {
        this.scene = scene;
    }


    public long getFileExpire() {
        return fileExpire;
    }

    public void setFileExpire(long fileExpire) {
        this.fileExpire = fileExpire;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }


    public void setExpire(int expire) {
        this.expire = expire;
    }

    public String getObjectName() {
        return this.objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Empty or null input gives an empty list. Any exception is swallowed and the tokens read
     * before it are returned; for example, a bad third element yields the first two.
     */
    public static ArrayList<NosToken> parseList(String s) {
        ArrayList<NosToken> tokenList = new ArrayList<NosToken>();
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONArray array = JsonUtils.parseJsonArray(s);
                for (int i = 0; i < array.length(); i++) {
                    NosToken nosToken = NosToken.fromJsonObject(array.getJSONObject(i));
                    if (nosToken != null) {
                        tokenList.add(nosToken);
                    }
                }
            } catch (Exception e) {
                //ignore
            }
        }
        return tokenList;
    }

    /**
     * Null entries are skipped because toJsonObject returns null for them; an empty list gives
     * "[]".
     */
    public static String toJsonArray(List<NosToken> tokenList) {
        JSONArray array = new JSONArray();
        for (NosToken token : tokenList) {
            JSONObject jsonObject = NosToken.toJsonObject(token);
            if (jsonObject != null) {
                array.put(jsonObject);
            }
        }
        return array.toString();
    }

    @Nullable
    public static String toJson(NosToken nosToken) {
        JSONObject object = NosToken.toJsonObject(nosToken);
        return object == null ? null : object.toString();
    }

    /**
     * Returns null when JsonUtils.parseJsonObject yields no object, through the null check in
     * fromJsonObject.
     */
    public static NosToken fromJson(String val) {
        JSONObject jsonObject = JsonUtils.parseJsonObject(val);
        return NosToken.fromJsonObject(jsonObject);
    }

    @Nullable
    private static JSONObject toJsonObject(NosToken nosToken) {
        if (nosToken == null) {
            return null;
        }
        JSONObject object = new JSONObject();
        JsonUtils.putObject(object, "bucket", nosToken.bucket);
        JsonUtils.putObject(object, "token", nosToken.token);
        // Key names here must match fromJsonObject; objectName is stored under "obj".
        JsonUtils.putObject(object, "obj", nosToken.objectName);
        JsonUtils.putObject(object, "expire", nosToken.expire);
        JsonUtils.putObject(object, "scene", nosToken.scene);
        JsonUtils.putObject(object, "file_expire", nosToken.fileExpire);
        // An empty or null shortUrl leaves the key out of the JSON.
        if (!TextUtils.isEmpty(nosToken.shortUrl)) {
            JsonUtils.putObject(object, "short_url", nosToken.shortUrl);
        }
        JsonUtils.putObject(object, "app_key", nosToken.getAppKey());
        return object;
    }

    /**
     * Missing keys take whatever JsonUtils's getters return for them; enabled keeps its default.
     */
    private static NosToken fromJsonObject(JSONObject object) {
        if (object == null) {
            return null;
        }
        NosToken nosToken = new NosToken();
        nosToken.bucket = JsonUtils.getString(object, "bucket");
        nosToken.token = JsonUtils.getString(object, "token");
        nosToken.objectName = JsonUtils.getString(object, "obj");
        nosToken.expire = JsonUtils.getInt(object, "expire");
        nosToken.scene = JsonUtils.getString(object, "scene");
        nosToken.fileExpire = JsonUtils.getLong(object, "file_expire");
        nosToken.shortUrl = JsonUtils.getString(object, "short_url");
        nosToken.appKey = JsonUtils.getString(object, "app_key");
        return nosToken;
    }

    @Override
    public String toString() {
        // Only the last 8 characters are shown; for example, a 20-character token prints as "..."
        // plus its final 8, and tokens of 8 or fewer characters print in full.
        String maskedToken = token;
        if (maskedToken != null && maskedToken.length() > 8) {
            maskedToken = "..." + maskedToken.substring(maskedToken.length() - 8);
        }
        return "NosToken{" +
                "objectName='" + objectName + '\'' +
                ", token='" + maskedToken + '\'' +
                ", bucket='" + bucket + '\'' +
                ", expire=" + expire +
                ", scene='" + scene + '\'' +
                ", fileExpire=" + fileExpire +
                ", shortUrl='" + shortUrl + '\'' +
                ", appKey='" + appKey + '\'' +
                '}';
    }

}
