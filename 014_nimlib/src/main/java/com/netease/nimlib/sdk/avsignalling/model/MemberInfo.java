/*
 * Describes one channel member parsed from a JSON object whose keys "1" to "4" hold the account
 * id, uid, join time and expiry time. toString writes the same values back out under readable
 * names.
 */
package com.netease.nimlib.sdk.avsignalling.model;

import com.netease.nimlib.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfo implements Serializable {

    private String accountId;

    private long uid;

    private long joinTime;

    private long expireTime;

    public MemberInfo(JSONObject json) throws JSONException {
        accountId = JsonUtils.getString(json, "1");
        uid = JsonUtils.getLong(json, "2");
        joinTime = JsonUtils.getLong(json, "3");
        expireTime = JsonUtils.getLong(json, "4");

    }

    public String getAccountId() {
        return accountId;
    }

    public long getUid() {
        return uid;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    @Override
    public String toString() {
        JSONObject info = new JSONObject();
        // A JSONException from put is only printed, so toString still returns whatever was added
        // before the failure.
        try {
            info.put("accountId", accountId);
            info.put("uid", uid);
            info.put("joinTime", joinTime);
            info.put("expireTime", expireTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }
}
