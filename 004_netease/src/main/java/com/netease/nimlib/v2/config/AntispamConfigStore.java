/*
 * Persists the client anti-spam settings (version, md5 and url) as one JSON string in a private
 * SharedPreferences file chosen by the suffix. saveAntispamConfig is the only writer.
 * getAntispamConfig parses the stored JSON, and when nothing is stored or parsing fails it writes
 * the object back so later reads find an entry.
 */
package com.netease.nimlib.v2.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.nimlib.antispam.AntispamConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AntispamConfigStore {

    private final String uiSuffix;
    private final SharedPreferences prefs;

    public AntispamConfigStore(Context context, String uiSuffix) {
        this.uiSuffix = uiSuffix;
        // The suffix is only appended to the file name, so each distinct suffix gets its own
        // store; e.g. suffix "_a" opens "NIMSDK_Config_UI_a".
        this.prefs = context.getSharedPreferences("NIMSDK_Config_UI" + uiSuffix, Context.MODE_PRIVATE);
    }

    @NonNull
    public AntispamConfig getAntispamConfig() {
        AntispamConfig antispamConfig = new AntispamConfig();
        String prefString = getPrefString("k_client_antispam");
        // Covers both a missing key, where getString returns null, and an empty string. The fresh
        // object is stored so the next call takes the parse path.
        if (TextUtils.isEmpty(prefString)) {
            saveAntispamConfig(antispamConfig);
            return antispamConfig;
        }
        try {
            JSONObject jsonObject = new JSONObject(prefString);
            // optInt and optString return 0 and "" for absent keys, so partial JSON yields zero or
            // empty fields instead of throwing.
            antispamConfig.setVersion(jsonObject.optInt("version"));
            antispamConfig.setMd5(jsonObject.optString("md5"));
            antispamConfig.setUrl(jsonObject.optString("url"));
        } catch (Exception e) {
            e.printStackTrace();
            // Replaces the unreadable stored value with the object as it stands.
            saveAntispamConfig(antispamConfig);
        }
        return antispamConfig;
    }

    public void saveAntispamConfig(AntispamConfig antispamConfig) {
        if (antispamConfig == null) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", antispamConfig.getVersion());
            jsonObject.put("md5", antispamConfig.getMd5());
            jsonObject.put("url", antispamConfig.getUrl());
        } catch (JSONException e) {
            // Keys already put stay in the object, and whatever was built is written anyway.
            e.printStackTrace();
        }
        putPrefString("k_client_antispam", jsonObject.toString());
    }

    private void putPrefString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        editor.apply();
    }

    private String getPrefString(String key) {
        return getPrefs().getString(key, null);
    }

    SharedPreferences getPrefs() {
        return prefs;
    }

}
