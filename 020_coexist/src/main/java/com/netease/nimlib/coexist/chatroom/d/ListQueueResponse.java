/*
 * Decodes a queue listing into a flat list of key/value entries. The body is a group count, and
 * each group holds its own pair count followed by that many key and value strings. After
 * unpackBody runs, getQueue returns the raw entries and toQueueElements converts them into
 * V2NIMChatroomQueueElement objects.
 */
package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.coexist.sdk.util.Entry;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;

import java.util.ArrayList;
import java.util.List;

@ResponseId(services = {36, 13}, command = "22")
public class ListQueueResponse extends Response {
    private ArrayList<Entry<String, String>> queue;

    @Override
    public PackReader unpackBody(PackReader args) throws Exception {
        final int count = args.readInt();
        // The capacity is the group count, not the entry total. The list still grows as needed, so
        // the capacity only sizes the first allocation.
        queue = new ArrayList<>(count);
        // each group carries its own list of key/value pairs, flattened into one queue
        for (int index1 = 0; index1 < count; index1++) {
            // For example, count = 2 with groups of 1 and 3 pairs yields 4 entries, kept in the
            // order they were read. A zero count or a zero-length group adds nothing.
            int n = args.readInt();
            for (int index2 = 0; index2 < n; index2++) {
                String key = args.readUtf8String();
                String value = args.readUtf8String();
                queue.add(new Entry<>(key, value));
            }
        }

        PacketHeader av = getHeader();
        if (av != null) {
            NimLog.logMarker("************ ListQueueResponse begin ****************");
            // The whole list is logged at once, and only when a header exists. Parsing has already
            // finished by this point.
            NimLog.logPacketValue(av.getSerialId(), av.getServiceId(), av.getCommandId(), "queue", queue);
            NimLog.logMarker("************ ListQueueResponse end ****************");
        }

        return null;
    }

    public ArrayList<Entry<String, String>> getQueue() {
        return queue;
    }

    // Must run after unpackBody. Before that, queue is still null and the loop would fail. The
    // output keeps the queue's order, one element per entry.
    public List<V2NIMChatroomQueueElement> toQueueElements() {
        List<V2NIMChatroomQueueElement> result = new ArrayList<>();
        for (Entry<String, String> elem : queue) {
            result.add(new V2NIMChatroomQueueElement(elem.key, elem.value));
        }
        return result;
    }
}
