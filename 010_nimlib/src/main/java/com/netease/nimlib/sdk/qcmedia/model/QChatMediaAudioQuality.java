/*
 * Pairs an audio profile with an audio scenario and converts the pair to and from a JSON string.
 * toJson and fromJson form a round trip keyed by enum constant names, not by the numeric codes the
 * enums also carry.
 */
package com.netease.nimlib.sdk.qcmedia.model;

import android.text.TextUtils;

import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaAudioProfile;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaAudioScenario;

import org.json.JSONObject;

import java.io.Serializable;

public class QChatMediaAudioQuality implements Serializable {

    private QChatMediaAudioProfile profile;

    private QChatMediaAudioScenario scenario;

    public QChatMediaAudioQuality() {

    }

    public QChatMediaAudioQuality(QChatMediaAudioProfile profile, QChatMediaAudioScenario scenario) {
        this.profile = profile;
        this.scenario = scenario;
    }

    public QChatMediaAudioProfile getProfile() {
        return profile;
    }

    public void setProfile(QChatMediaAudioProfile profile) {
        this.profile = profile;
    }

    public QChatMediaAudioScenario getScenario() {
        return scenario;
    }

    public void setScenario(QChatMediaAudioScenario scenario) {
        this.scenario = scenario;
    }

    /**
     * Writes constant names, e.g. {"profile":"HIGH_QUALITY","scenario":"MUSIC"}. If either field
     * is null, name() throws, and the caught exception makes this return null.
     */
    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("profile", profile.name());
            jsonObject.put("scenario", scenario.name());
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for a null or empty string and for any failure: bad JSON, a missing key, or a
     * name unknown to valueOf. Renaming an enum constant therefore makes earlier JSON unreadable.
     */
    public static QChatMediaAudioQuality fromJson(String jsonString) {
        QChatMediaAudioQuality audioQuality = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                audioQuality = new QChatMediaAudioQuality();
                audioQuality.setProfile(QChatMediaAudioProfile.valueOf(jsonObject.getString("profile")));
                audioQuality.setScenario(QChatMediaAudioScenario.valueOf(jsonObject.getString("scenario")));
            } catch (Exception e) {
                e.printStackTrace();
                audioQuality = null;
            }
        }
        return audioQuality;
    }

}
