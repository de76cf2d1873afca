/*
 * Exposes a room id together with a list of tag strings.
 */
package com.netease.nimlib.sdk.chatroom.model;

import java.util.List;

public interface ChatRoomTagsUpdateEvent {

    String getRoomId();

    List<String> getTags();
}
