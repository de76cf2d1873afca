/*
 * Turns a notification's JSON into a list of affected account strings. The "ids" array wins when
 * present; otherwise a single "id" becomes a one-element list. With neither key, targets keeps its
 * previous value, which is null on a new object.
 */
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachmentWithExtension;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberChangeAttachment extends NotificationAttachmentWithExtension {

    public static final String TAG_ACCOUNTS = "ids";
    public static final String TAG_ACCOUNT = "id";

    private ArrayList<String> targets;

    public ArrayList<String> getTargets() {
        return targets;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json.has(TAG_ACCOUNTS)) {
            JSONArray accounts = JsonUtils.getJsonArray(json, TAG_ACCOUNTS);
            // The list is sized to the array, for example three ids giving capacity three, and it
            // replaces any earlier list.
            targets = new ArrayList<>(accounts.length());
            for (int i = 0; i < accounts.length(); i++) {
                targets.add(JsonUtils.getString(accounts, i));
            }
        } else if (json.has(TAG_ACCOUNT)) {
            targets = new ArrayList<>(1);
            targets.add(JsonUtils.getString(json, TAG_ACCOUNT));
        }
    }
}
