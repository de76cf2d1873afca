/*
 * Persists upload state in a SharedPreferences file chosen by account, device model and app key,
 * using key prefixes so the three kinds of data never collide. Token strings go under the scene
 * key plus "_tokens_" plus the expiry. File contexts go under "fc/" and break-upload tokens under
 * "bo/", each followed by the upload key. Every write uses commit and hands its success flag
 * straight back to the caller.
 */
package com.netease.nimlib.net.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.upload.model.NosToken;

public class UploadCache {

    public String queryTokens(String sceneKey, Long expireDate) {
        // The expiry is part of the key, so tokens saved for one expiry are not found under
        // another; sceneKey "img" with expireDate 100 gives "img_tokens_100", and a null
        // expireDate gives "img_tokens_null".
        final String key = sceneKey + "_tokens_" + expireDate;
        final String result = getPreferences().getString(key, null);
        NimLog.d("UploadCache", "queryTokens: key=" + key + ", result=" + (result == null ? "not found" : "found"));
        return result;
    }

    /**
     * Overwrites whatever is stored for the same scene and expiry; unlike the upload-key methods,
     * no empty-key check is made here.
     */
    public boolean saveTokens(String sceneKey, Long expireDate, String targets) {
        String key = sceneKey + "_tokens_" + expireDate;

        NimLog.d("UploadCache", "saveTokens: key=" + key +
                ", tokens=" + (targets == null ? "null" : "non-null"));
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, targets);
        boolean success = editor.commit();
        NimLog.d("UploadCache", "saveTokens: commit result=" + success);
        return success;
    }

    /**
     * Removes only the entry for this exact scene and expiry, so tokens saved under other expiries
     * stay in the file.
     */
    public boolean clearTokens(String sceneKey, Long expireDate) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(sceneKey + "_tokens_" + expireDate);
        boolean result = editor.commit();
        NimLog.d("UploadCache",
                "clearTokens sceneKey=" + sceneKey + ", expireTime=" + expireDate + ", success=" +
                        result);
        return result;
    }

    public String queryFileContext(String uploadKey) {
        // An empty or null upload key would make every upload share the bare "fc/" key, so the
        // call is refused and null is returned, the same as a miss.
        if (TextUtils.isEmpty(uploadKey)) {
            NimLog.e("UploadCache", "queryFileContext: uploadKey is empty, skip operation");
            return null;
        }
        final String key = "fc/" + uploadKey;
        final String result = getPreferences().getString(key, null);
        NimLog.d("UploadCache", "queryFileContext: uploadKey=" + uploadKey + ", result=" +
                (result == null ? "not found" : "found"));
        return result;
    }

    public boolean saveFileContext(String uploadKey, String fileContext) {
        if (TextUtils.isEmpty(uploadKey)) {
            NimLog.e("UploadCache", "saveFileContext: uploadKey is empty, skip operation");
            return false;
        }
        String key = "fc/" + uploadKey;

        NimLog.d("UploadCache", "saveFileContext: uploadKey=" + uploadKey + ", context=" +
                (fileContext == null ? "null" : "non-null"));
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, fileContext);
        boolean success = editor.commit();
        NimLog.d("UploadCache", "saveFileContext: commit result=" + success);
        return success;
    }

    public boolean removeFileContext(String uploadKey) {
        if (TextUtils.isEmpty(uploadKey)) {
            NimLog.e("UploadCache", "removeFileContext: uploadKey is empty, skip operation");
            return false;
        }
        String key = "fc/" + uploadKey;

        NimLog.d("UploadCache", "removeFileContext: uploadKey=" + uploadKey);
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(key);
        boolean success = editor.commit();
        NimLog.d("UploadCache", "removeFileContext: commit result=" + success);
        return success;
    }

    /**
     * Reads the JSON text under "bo/" plus the upload key and rebuilds it with NosToken.fromJson;
     * a missing entry or an empty key yields null without parsing.
     */
    public NosToken queryBreakUploadToken(String uploadKey) {
        if (TextUtils.isEmpty(uploadKey)) {
            NimLog.e("UploadCache", "queryBreakUploadToken: uploadKey is empty, skip operation");
            return null;
        }
        final String key = "bo/" + uploadKey;
        final String text = getPreferences().getString(key, null);
        final NosToken nosToken = text == null ? null : NosToken.fromJson(text);
        NimLog.d("UploadCache", "queryBreakUploadToken: uploadKey=" + uploadKey + ", token=" +
                (nosToken == null ? "not found" : "found"));
        return nosToken;
    }

    public boolean saveBreakUploadToken(String uploadKey, NosToken token) {
        if (TextUtils.isEmpty(uploadKey)) {
            NimLog.e("UploadCache", "saveBreakUploadToken: uploadKey is empty, skip operation");
            return false;
        }
        String k = "bo/" + uploadKey;
        // The token is stored as the JSON text from NosToken.toJson, which queryBreakUploadToken
        // later parses back.
        String v = NosToken.toJson(token);
        NimLog.d("UploadCache", "saveBreakUploadToken: uploadKey=" + uploadKey + ", token=" +
                (token == null ? "null" : "non-null"));
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(k, v);
        boolean success = editor.commit();
        NimLog.d("UploadCache", "saveBreakUploadToken: commit result=" + success);
        return success;
    }

    /**
     * This removes only the "bo/" entry, so any file context stored for the same upload key stays
     * until removeFileContext clears it.
     */
    public boolean removeBreakUploadToken(String uploadKey) {
        if (TextUtils.isEmpty(uploadKey)) {
            NimLog.e("UploadCache", "removeBreakUploadToken: uploadKey is empty, skip operation");
            return false;
        }
        String key = "bo/" + uploadKey;

        NimLog.d("UploadCache", "removeBreakUploadToken: uploadKey=" + uploadKey);
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(key);
        boolean success = editor.commit();
        NimLog.d("UploadCache", "removeBreakUploadToken: commit result=" + success);
        return success;
    }

    /**
     * The file name is rebuilt on every call, so after an account change the same keys read from a
     * different file; account "a", model "M1" and app key "k" give "NimSDK_NOS_a_M1_k".
     */
    private SharedPreferences getPreferences() {
        String spName = String.format(
                "NimSDK_NOS_%s_%s_%s",
                NimConfig.getAccount(),
                Build.MODEL,
                NimConfig.getAppKey());
        NimLog.d("UploadCache", "getSp: " + spName);
        return NimConfig.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);

    }
}
