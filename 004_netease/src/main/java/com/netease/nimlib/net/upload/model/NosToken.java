/*
 * Holds an upload token and its storage details, and converts it to and from JSON. Lists go
 * through parseTokens and toJsonArray, and single tokens through fromJson and toJson. All four go
 * through the private toJsonObject and fromJsonObject, which map the fields to the keys bucket,
 * token, obj, expire, scene, file_expire, short_url and app_key. The enabled flag is never written
 * to JSON, so a token rebuilt from JSON has enabled false until setEnabled is called. toString
 * prints only the end of the token.
 */
package com.netease.nimlib.net.upload.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.netease.nimlib.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传用的token
 */
public class NosToken {

    private String objectName;
    private String token;
    private String bucket;
    private int expire;
    private String scene;
    private long fileExpire;
    private String shortUrl;
    private String appKey;
    /**
     * Not part of the JSON form. Both fromJsonObject and parseTokens create tokens with this left
     * false.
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
        return objectName;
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

    // --- 静态方法 ---------------------------------------------------------------------------------------------------

    public static ArrayList<NosToken> parseTokens(String jsonArrayStr) {
        // A null or empty string gives an empty list, never null.
        ArrayList<NosToken> list = new ArrayList<>();
        if (TextUtils.isEmpty(jsonArrayStr)) {
            return list;
        }

        // Any exception stops the loop, and the tokens parsed before it are still returned. For
        // example, in an array of three whose second element is not an object, getJSONObject
        // throws and the list holds only the first token.
        try {
            JSONArray jsonArray = JsonUtils.parseJsonArray(jsonArrayStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                NosToken nosToken = fromJsonObject(jsonObject);
                if (nosToken != null) {
                    list.add(nosToken);
                }
            }
        } catch (Exception e) {
            return list;
        }

        return list;
    }

    /**
     * The list itself must not be null, or the for-each throws NullPointerException. Null elements
     * give a null JSONObject and are skipped, so the array can be shorter than the list.
     */
    public static String toJsonArray(List<NosToken> list) {
        JSONArray jsonArray = new JSONArray();

        for (NosToken nosToken : list) {
            JSONObject jsonObject = toJsonObject(nosToken);
            if (jsonObject != null) {
                jsonArray.put(jsonObject);
            }
        }

        return jsonArray.toString();
    }

    @Nullable
    public static String toJson(NosToken nosToken) {
        JSONObject jsonObject = toJsonObject(nosToken);
        return jsonObject == null ? null : jsonObject.toString();
    }

    /**
     * Returns null whenever the parsed JSONObject is null, because fromJsonObject checks for that.
     */
    public static NosToken fromJson(String jsonString) {
        JSONObject jsonObject = JsonUtils.parseJsonObject(jsonString);
        return fromJsonObject(jsonObject);
    }

    // --- 帮助方法 ---------------------------------------------------------------------------------------------------

    @Nullable
    private static JSONObject toJsonObject(NosToken nosToken) {
        if (nosToken == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();

        JsonUtils.putString(jsonObject, "bucket", nosToken.bucket);
        JsonUtils.putString(jsonObject, "token", nosToken.token);
        // The objectName field uses the key "obj". fromJsonObject reads the same key, so the two
        // must be changed together.
        JsonUtils.putString(jsonObject, "obj", nosToken.objectName);
        JsonUtils.putInt(jsonObject, "expire", nosToken.expire);
        JsonUtils.putString(jsonObject, "scene", nosToken.scene);
        JsonUtils.putLong(jsonObject, "file_expire", nosToken.fileExpire);

        // short_url is written only when it is non-empty, so a null or empty value adds no key.
        if (!TextUtils.isEmpty(nosToken.shortUrl)) {
            JsonUtils.putString(jsonObject, "short_url", nosToken.shortUrl);
        }

        // Reads through the getter, but the value is the same appKey field that fromJsonObject
        // fills.
        JsonUtils.putString(jsonObject, "app_key", nosToken.getAppKey());

        return jsonObject;
    }

    private static NosToken fromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        NosToken nosToken = new NosToken();
        nosToken.bucket = JsonUtils.getString(jsonObject, "bucket");
        nosToken.token = JsonUtils.getString(jsonObject, "token");
        nosToken.objectName = JsonUtils.getString(jsonObject, "obj");
        nosToken.expire = JsonUtils.getInt(jsonObject, "expire");
        nosToken.scene = JsonUtils.getString(jsonObject, "scene");
        nosToken.fileExpire = JsonUtils.getLong(jsonObject, "file_expire");

        // short_url may be missing, because toJsonObject writes it only when it is non-empty.
        nosToken.shortUrl = JsonUtils.getString(jsonObject, "short_url");
        nosToken.appKey = JsonUtils.getString(jsonObject, "app_key");

        return nosToken;
    }

    @Override
    public String toString() {
        // Tokens longer than 8 characters print as "..." plus their last 8 characters. For
        // example, "abcdefghijkl" prints as "...efghijkl". Tokens of 8 characters or fewer, and
        // null, print unchanged.
        String hiddenToken = token;
        String start = "...";
        int length = 8;
        if (hiddenToken != null && hiddenToken.length() > length) {
            hiddenToken = start + hiddenToken.substring(hiddenToken.length() - length);
        }

        return "NosToken{" +
                "objectName='" + objectName + '\'' +
                ", token='" + hiddenToken + '\'' +
                ", bucket='" + bucket + '\'' +
                ", expire=" + expire +
                ", scene='" + scene + '\'' +
                ", fileExpire=" + fileExpire +
                ", shortUrl='" + shortUrl + '\'' +
                ", appKey='" + appKey + '\'' +
                '}';
    }

}
