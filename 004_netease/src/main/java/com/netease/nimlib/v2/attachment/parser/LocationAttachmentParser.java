/*
 * Parses a location message's JSON into latitude, longitude and title, and returns a
 * LocationAttachmentImpl. It returns null for other message types, and it wraps the input in a
 * RawAttachment when parsing fails.
 */
package com.netease.nimlib.v2.attachment.parser;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.v2.message.AttachmentParser;
import com.netease.nimlib.v2.message.impl.attachment.LocationAttachmentImpl;
import com.netease.nimlib.v2.message.model.attachment.RawAttachment;

import org.json.JSONObject;

public class LocationAttachmentParser implements AttachmentParser {

    @Override
    public V2NIMMessageAttachment parse(@NonNull V2NIMMessageType messageType, String json) {
        if (messageType != V2NIMMessageType.V2NIM_MESSAGE_TYPE_LOCATION) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing "lat" or "lng" leaves 0, so a missing coordinate cannot be told apart from
            // a real value of 0. A missing title stays null.
            double latitude = 0;
            if (jsonObject.has("lat")) {
                latitude = jsonObject.getDouble("lat");
            }
            double longitude = 0;
            if (jsonObject.has("lng")) {
                longitude = jsonObject.getDouble("lng");
            }
            String title = null;
            if (jsonObject.has("title")) {
                title = jsonObject.getString("title");
            }
            return new LocationAttachmentImpl(latitude, longitude, title);
        } catch (Throwable e) {
            NimLog.e("V2NIMMessageLocationAttachmentParser", "parser error", e);
            // Unparseable JSON or a non-numeric coordinate is logged, and the raw json string is
            // kept as a RawAttachment.
            return new RawAttachment(json);
        }
    }
}
