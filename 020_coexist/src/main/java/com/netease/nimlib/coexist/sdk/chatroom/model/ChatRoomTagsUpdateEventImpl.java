package com.netease.nimlib.coexist.sdk.chatroom.model;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomTagsUpdateEvent;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A room member's new tags: key 1 of the event's property, a JSON array of strings (none when it
 * is missing or not an array).
 */
public class ChatRoomTagsUpdateEventImpl implements ChatRoomTagsUpdateEvent {

    private final String roomId;

    private final List<String> tags = new ArrayList<>();

    public ChatRoomTagsUpdateEventImpl(String roomId, SparseValueMap property) {
        this.roomId = roomId;
        String json = property == null ? null : property.getString(1);
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    tags.add(array.getString(i));
                }
            } catch (JSONException ignored) {
            }
        }
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public List<String> getTags() {
        return tags;
    }
}
