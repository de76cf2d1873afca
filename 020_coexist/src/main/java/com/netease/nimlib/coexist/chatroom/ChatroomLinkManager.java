package com.netease.nimlib.coexist.chatroom;

import com.netease.nimlib.push.net.lbs.LbsLink;

import java.util.ArrayList;
import java.util.List;

/**
 * The link addresses of a chat room that a traceroute goes to. No part records them for the room
 * (the room's LBS keeps its own list), so there are none.
 */
public final class ChatroomLinkManager {

    private static final ChatroomLinkManager INSTANCE = new ChatroomLinkManager();

    public static ChatroomLinkManager getInstance() {
        return INSTANCE;
    }

    public List<LbsLink> getLinkAddresses(String roomId) {
        return new ArrayList<>();
    }
}
