/*
 * Holds one chatroom's settings as decoded from a server packet, and can copy them. fromPacket
 * reads integer keys 1 to 7 of a SparseValueMap into the setters. copy builds a new instance from
 * the current field values. The copy and the original share the same tags list object, because
 * setTags stores the reference it is given.
 */
package com.netease.nimlib.coexist.v2.chatroom.config;

import android.text.TextUtils;

import com.netease.nimlib.push.packet.field.SparseValueMap;

import java.util.Arrays;
import java.util.List;

public class ChatroomSettings {
    private boolean enabled = false;
    /**
     * Stays null unless set; fromPacket leaves it null when key 2 is absent or holds an empty
     * string.
     */
    private List<String> tags = null;
    private long timestamp = 0L;
    /**
     * In milliseconds when filled by fromPacket, which converts from seconds.
     */
    private long timeout = 0L;
    private int level = 0;
    private String token = null;
    private int scope;

    public ChatroomSettings() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    /**
     * Primitive fields and the token are copied by value, but tags is the same List instance, so
     * changing its elements through one object shows through the other.
     */
    public ChatroomSettings copy() {
        ChatroomSettings chatroomSettings = new ChatroomSettings();
        chatroomSettings.setEnabled(enabled);
        chatroomSettings.setTags(tags);
        chatroomSettings.setTimestamp(timestamp);
        chatroomSettings.setTimeout(timeout);
        chatroomSettings.setToken(token);
        chatroomSettings.setLevel(level);
        chatroomSettings.setScope(scope);
        return chatroomSettings;
    }

    public static ChatroomSettings fromPacket(SparseValueMap packetData) {
        ChatroomSettings chatroomSettings = new ChatroomSettings();
        // Enabled only when key 1 holds a positive integer; 0 or a negative value gives false.
        chatroomSettings.setEnabled(packetData.getInteger(1) > 0);
        if (packetData.has(2)) {
            // tags arrive as one '|'-separated string
            String tags = packetData.getString(2);
            if (!TextUtils.isEmpty(tags)) {
                // The pipe is escaped because split takes a regex. "a|b" gives [a, b], "a||b"
                // gives [a, , b], and trailing empty pieces are dropped. Arrays.asList returns a
                // fixed-size list, so callers cannot add or remove tags in place.
                chatroomSettings.setTags(Arrays.asList(tags.split("\\|")));
            }
        }
        chatroomSettings.setTimestamp(packetData.getLong(3));
        // the packet carries seconds, stored as milliseconds
        chatroomSettings.setTimeout(packetData.getInteger(4) * 1000L);
        chatroomSettings.setLevel(packetData.getInteger(5));
        chatroomSettings.setToken(packetData.getString(6));
        chatroomSettings.setScope(packetData.getInteger(7));
        return chatroomSettings;
    }
}
