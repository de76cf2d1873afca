package stubs.imserver;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the IM server's cloud conversations (service 28), joined to ImServer with
 * {@code server.addService(28, new ConversationServer())}. It keeps each account's conversations
 * and conversation groups. Creating a group (command 9: the group, 2 name and 3 server extension,
 * then the conversation ids to put in it) makes the group (1 id, 2 name, 3 extension, 4 and 5
 * times) and puts each of the account's own conversation ids (owner|type|target) in it, creating
 * the conversation if new (1 id, 2 type, 4 group ids as JSON, 9 sort order, 10 field time, 12
 * created, 13 updated); it answers the group, the conversations and, under 1, the ids it refused
 * (414) as JSON. Other commands get 404.
 */
public class ConversationServer implements ImServer.Service {

    /** Account, then conversation id and its record. */
    private final Map<String, Map<String, SparseValueMap>> conversations = new ConcurrentHashMap<>();

    private final AtomicLong groupIds = new AtomicLong(1);

    @Override
    public void handle(ImServer.Link link, PacketHeader header, PackReader body) {
        if (header.getCommandId() != 9) {
            link.reply(header, 404, null);
            return;
        }
        SparseValueMap sent = (SparseValueMap) body.readInto(new SparseValueMap());
        List<String> ids = VarIntCodec.readStringList(body);
        long now = System.currentTimeMillis();
        SparseValueMap group = new SparseValueMap();
        group.putString(1, String.valueOf(groupIds.getAndIncrement()));
        group.putString(2, sent.getString(2));
        group.putString(3, sent.getString(3));
        group.putLong(4, now);
        group.putLong(5, now);
        Map<String, SparseValueMap> mine = conversations.computeIfAbsent(link.getAccount(), a -> new ConcurrentHashMap<>());
        List<SparseValueMap> changed = new ArrayList<>();
        JSONObject refused = new JSONObject();
        try {
            for (String id : ids) {
                String[] parts = id.split("\\|");
                if (parts.length != 3 || !parts[0].equals(link.getAccount())) {
                    refused.put(id, 414);
                    continue;
                }
                SparseValueMap conversation = mine.computeIfAbsent(id, k -> newConversation(k, Integer.parseInt(parts[1]), now));
                JSONArray groups = new JSONArray(conversation.getString(4));
                groups.put(group.getString(1));
                conversation.putString(4, groups.toString());
                conversation.putLong(10, now);
                conversation.putLong(13, now);
                changed.add(conversation);
            }
        } catch (Exception e) {
            link.reply(header, 414, null);
            return;
        }
        SparseValueMap failures = new SparseValueMap();
        failures.putString(1, refused.toString());
        PackWriter reply = new PackWriter().writeMarshallable(group).writeInt(changed.size());
        for (SparseValueMap conversation : changed) {
            reply.writeMarshallable(conversation);
        }
        link.reply(header, 200, reply.writeMarshallable(failures));
    }

    private static SparseValueMap newConversation(String id, int type, long now) {
        SparseValueMap conversation = new SparseValueMap();
        conversation.putString(1, id);
        conversation.putInt(2, type);
        conversation.putString(4, "[]");
        conversation.putLong(9, now);
        conversation.putLong(12, now);
        return conversation;
    }
}
