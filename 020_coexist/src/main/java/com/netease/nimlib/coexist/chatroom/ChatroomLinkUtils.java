package com.netease.nimlib.coexist.chatroom;

import com.netease.nimlib.net.http.util.UrlBuilder;
import com.netease.nimlib.push.net.lbs.LbsLink;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the chat-room LBS: its URL, the link-type mix an A/B config asks for, and the
 * callback of a fetch of the room's link addresses.
 */
public final class ChatroomLinkUtils {

    /**
     * Told when a fetch of the room's addresses ended, with 200 or the error code.
     */
    public interface RoomTokenCallback {
        void onGetRoomToken(int code);
    }

    private ChatroomLinkUtils() {
    }

    public static String buildUrl(String url, Map<String, String> params) {
        return UrlBuilder.build(url, params);
    }

    /**
     * A config such as {"tcp":2,"websocket":1} as counts by link type; a bad config gives none.
     */
    public static Map<String, Integer> parseLinkConfig(String config) {
        Map<String, Integer> counts = new HashMap<>();
        try {
            JSONObject json = new JSONObject(config);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                counts.put(key, json.optInt(key));
            }
        } catch (Exception ignored) {
            // no counts
        }
        return counts;
    }

    /**
     * Takes the given number of links of each kind in turn, round after round, until every list is
     * used up.
     */
    public static List<LbsLink> combineLinksCyclic(List<LbsLink> tcp, List<LbsLink> web, List<LbsLink> quic, int tcpCount, int webCount, int quicCount) {
        List<LbsLink> result = new ArrayList<>();
        int[] next = new int[3];
        List<List<LbsLink>> lists = new ArrayList<>();
        lists.add(tcp);
        lists.add(web);
        lists.add(quic);
        int[] counts = {tcpCount, webCount, quicCount};
        boolean added = true;
        while (added) {
            added = false;
            for (int i = 0; i < 3; i++) {
                for (int n = 0; n < counts[i] && next[i] < lists.get(i).size(); n++) {
                    result.add(lists.get(i).get(next[i]++));
                    added = true;
                }
            }
        }
        return result;
    }
}
