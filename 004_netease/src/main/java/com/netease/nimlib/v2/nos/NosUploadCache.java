/*
 * Stores upload state for NOS transfers as strings in Android SharedPreferences, using three key
 * shapes. Token strings are stored under "<bizToken>_tokens_<fileSize>". Per-file context strings
 * are stored under "fc/<path>". A NosToken is stored as JSON under "bo/<path>". Every call reopens
 * one preferences file whose name is built from the device id, device model, app key and current
 * account, so entries written under one account are not seen under another. Each write or remove
 * uses commit(), which finishes the write before returning and reports success as a boolean. The
 * path-based methods reject a null or empty path before touching storage.
 */
package com.netease.nimlib.v2.nos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.upload.model.NosToken;
import com.netease.nimlib.push.PushHelper;

public class NosUploadCache {
    private static final String TAG = "V2NosUploadCache";

    private final String scope;

    public NosUploadCache(String scope) {
        this.scope = scope;
    }

    /**
     * Builds the key by plain concatenation, so bizToken "abc" with fileSize 1024 reads
     * "abc_tokens_1024", and a null fileSize gives "abc_tokens_null". Returns null when nothing is
     * stored under that key.
     */
    public String queryTokens(String bizToken, Long fileSize) {
        String key = bizToken + "_tokens_" + fileSize;
        String result = getPreferences().getString(key, null);
        NimLog.d(TAG, "queryTokens: key=" + key + ", result=" + (result != null ? "found" : "not found"));
        return result;
    }

    /**
     * Must build the same key as queryTokens for a later read to find it. Under the
     * SharedPreferences contract, putting a null value removes the key instead of storing null.
     */
    public boolean saveTokens(String bizToken, Long fileSize, String tokens) {
        String key = bizToken + "_tokens_" + fileSize;
        NimLog.d(TAG, "saveTokens: key=" + key + ", tokens=" + (tokens != null ? "non-null" : "null"));
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, tokens);
        boolean result = editor.commit();
        NimLog.d(TAG, "saveTokens: commit result=" + result);
        return result;
    }

    /**
     * Removes the entry that saveTokens wrote for the same bizToken and fileSize pair. A later
     * queryTokens for that pair returns null.
     */
    public boolean clearTokens(String bizToken, Long fileSize) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(bizToken + "_tokens_" + fileSize);
        boolean success = editor.commit();
        NimLog.d(TAG, "clearTokens sceneKey=" + bizToken + ", expireTime=" + fileSize + ", success=" + success);
        return success;
    }

    /**
     * A null or empty path returns null, the same result as a path with nothing stored, so callers
     * cannot tell the two cases apart.
     */
    public String queryFileContext(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            NimLog.e(TAG, "queryFileContext: path is empty, skip operation");
            return null;
        }
        String key = "fc/" + filepath;
        String result = getPreferences().getString(key, null);
        NimLog.d(TAG, "queryFileContext: path=" + filepath + ", result=" + (result != null ? "found" : "not found"));
        return result;
    }

    /**
     * The "fc/" prefix keeps file contexts apart from the "bo/" tokens of the same path, so both
     * can be stored for one file. Returns false without writing when the path is empty.
     */
    public boolean saveFileContext(String filepath, String context) {
        if (TextUtils.isEmpty(filepath)) {
            NimLog.e(TAG, "saveFileContext: path is empty, skip operation");
            return false;
        }
        String key = "fc/" + filepath;
        NimLog.d(TAG, "saveFileContext: path=" + filepath + ", context=" + (context != null ? "non-null" : "null"));
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, context);
        boolean result = editor.commit();
        NimLog.d(TAG, "saveFileContext: commit result=" + result);
        return result;
    }

    /**
     * Deletes only the "fc/" entry, leaving any "bo/" token saved for the same path in place.
     */
    public boolean removeFileContext(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            NimLog.e(TAG, "removeFileContext: path is empty, skip operation");
            return false;
        }
        String key = "fc/" + filepath;
        NimLog.d(TAG, "removeFileContext: path=" + filepath);
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(key);
        boolean result = editor.commit();
        NimLog.d(TAG, "removeFileContext: commit result=" + result);
        return result;
    }

    /**
     * Reads the JSON text saved by saveBreakUploadToken and rebuilds it through NosToken.fromJson.
     * A missing key yields null without calling the parser.
     */
    public NosToken queryBreakUploadToken(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            NimLog.e(TAG, "queryBreakUploadToken: path is empty, skip operation");
            return null;
        }
        String key = "bo/" + filepath;
        String cached = getPreferences().getString(key, null);
        NosToken result = cached == null ? null : NosToken.fromJson(cached);
        NimLog.d(TAG, "queryBreakUploadToken: path=" + filepath + ", token=" + (result != null ? "found" : "not found"));
        return result;
    }

    /**
     * Serializes the token with NosToken.toJson before storing, because queryBreakUploadToken
     * expects that same JSON form when it reads the entry back.
     */
    public boolean saveBreakUploadToken(String filepath, NosToken token) {
        if (TextUtils.isEmpty(filepath)) {
            NimLog.e(TAG, "saveBreakUploadToken: path is empty, skip operation");
            return false;
        }
        String key = "bo/" + filepath;
        String json = NosToken.toJson(token);
        NimLog.d(TAG, "saveBreakUploadToken: path=" + filepath + ", token=" + (token != null ? "non-null" : "null"));
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, json);
        boolean result = editor.commit();
        NimLog.d(TAG, "saveBreakUploadToken: commit result=" + result);
        return result;
    }

    /**
     * Deletes only the "bo/" entry for the path; a file context stored under "fc/" for the same
     * path stays.
     */
    public boolean removeBreakUploadToken(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            NimLog.e(TAG, "removeBreakUploadToken: path is empty, skip operation");
            return false;
        }
        String key = "bo/" + filepath;
        NimLog.d(TAG, "removeBreakUploadToken: path=" + filepath);
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(key);
        boolean result = editor.commit();
        NimLog.d(TAG, "removeBreakUploadToken: commit result=" + result);
        return result;
    }

    /**
     * Computes the file name on every call rather than caching it, so a change of account or app
     * key between calls switches to another file. For example, account "u1" gives a name ending in
     * "_u1", and a null part is formatted as "null". MODE_PRIVATE limits the file to this app.
     */
    private SharedPreferences getPreferences() {
        String name = String.format("NOS_Upload_Tk_%s_%s_%s_%s", PushHelper.getDeviceId(), Build.MODEL, NimConfig.getAppKey(), NimConfig.getAccount());
        NimLog.d(TAG, "getSp: " + name);
        return NimConfig.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
