/*
 * Builds a call-message attachment from a JSON string. It reads a call type, an optional channel
 * id, a status and an optional list of per-account durations, and wraps them in a
 * CallAttachmentImpl. If the type does not match it returns null. If parsing fails it logs the
 * error and returns the untouched JSON wrapped as a raw attachment.
 */
package com.netease.nimlib.v2.attachment.parser;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageCallDuration;
import com.netease.nimlib.v2.message.AttachmentParser;
import com.netease.nimlib.v2.message.impl.attachment.CallAttachmentImpl;
import com.netease.nimlib.v2.message.model.attachment.RawAttachment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallAttachmentParser implements AttachmentParser {

    @Override
    public V2NIMMessageAttachment parse(@NonNull V2NIMMessageType messageType, String json) {
        // Any message type other than CALL gets null, so this parser never builds an attachment
        // for other kinds of message.
        if (messageType != V2NIMMessageType.V2NIM_MESSAGE_TYPE_CALL) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            int type = jsonObject.optInt("type");
            String channelId = null;
            // channelId stays null when the key is absent. If the key is present, optString
            // returns its string form.
            if (jsonObject.has("channelId")) {
                channelId = jsonObject.optString("channelId");
            }
            int status = jsonObject.optInt("status");

            JSONArray durationsJson = jsonObject.optJSONArray("durations");
            // durations stays null when there is no "durations" array. If the array exists but is
            // empty, durations is an empty list, so callers can tell the two cases apart.
            List<V2NIMMessageCallDuration> durations = null;
            if (durationsJson != null) {
                durations = new ArrayList<>();
                for (int i = 0; i < durationsJson.length(); i++) {
                    JSONObject jsonDuration = durationsJson.optJSONObject(i);
                    // Entries that are not JSON objects are skipped. A missing "accid" becomes an
                    // empty string and a missing "duration" becomes 0.
                    if (jsonDuration != null) {
                        String account = jsonDuration.optString("accid");
                        int duration = jsonDuration.optInt("duration");
                        V2NIMMessageCallDuration v2Duration = new V2NIMMessageCallDuration(
                                account, duration
                        );
                        durations.add(v2Duration);
                    }
                }
            }
            return new CallAttachmentImpl(
                    type,
                    channelId,
                    status,
                    durations
            );
        } catch (Throwable e) {
            // Any failure, such as malformed JSON, is logged, and the original json string is
            // returned unchanged inside a RawAttachment.
            NimLog.e("V2NIMMessageCallAttachmentParser", "fromJson exception, e=" + e.getMessage());
            return new RawAttachment(json);
        }
    }
}
