package stubs.imserver;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the IM server's cloud conversations (service 28), joined to ImServer with
 * {@code server.addService(28, new ConversationServer(server))}. It keeps each account's conversations
 * and conversation groups. Creating a group (command 9: the group, 2 name and 3 server extension,
 * then the conversation ids to put in it) makes the group (1 id, 2 name, 3 extension, 4 and 5
 * times) and puts each of the account's own conversation ids (owner|type|target) in it, creating
 * the conversation if new (1 id, 2 type, 4 group ids as JSON, 9 sort order, 10 field time, 12
 * created, 13 updated); it answers the group, the conversations and, under 1, the ids it refused
 * (414) as JSON. Adding conversations to a group (12) and taking them out (13: the group's id, then
 * the ids; one not in the group is refused, 404) are answered the same way. A group is updated (11:
 * its fields, 1 its id; answered with the group), deleted (10: its id; answered with 1 the
 * operation 2, 2 the time and 3 the id as a JSON list; each conversation that was in it reaches the
 * account's clients as updated, command 3) and listed (15: the account's groups, a count and then
 * each). A group the account does not have is 404. Other commands get 404.
 */
public class ConversationServer implements ImServer.Service {

    /** Account, then conversation id and its record. */
    private final Map<String, Map<String, SparseValueMap>> conversations = new ConcurrentHashMap<>();

    /** Account, then group id and its record. */
    private final Map<String, Map<String, SparseValueMap>> groups = new ConcurrentHashMap<>();

    private final AtomicLong groupIds = new AtomicLong(1);

    private final ImServer server;

    public ConversationServer(ImServer server) {
        this.server = server;
    }

    @Override
    public synchronized void handle(ImServer.Link link, PacketHeader header, PackReader body) {
        String account = link.getAccount();
        Map<String, SparseValueMap> mine = conversations.computeIfAbsent(account, a -> new ConcurrentHashMap<>());
        Map<String, SparseValueMap> myGroups = groups.computeIfAbsent(account, a -> new LinkedHashMap<>());
        long now = System.currentTimeMillis();
        int command = header.getCommandId();
        if (command == 15) {
            PackWriter list = new PackWriter().writeInt(myGroups.size());
            for (SparseValueMap group : myGroups.values()) {
                list.writeMarshallable(group);
            }
            link.reply(header, 200, list);
            return;
        }
        if (command == 9) {
            SparseValueMap sent = (SparseValueMap) body.readInto(new SparseValueMap());
            SparseValueMap group = new SparseValueMap();
            group.putString(1, String.valueOf(groupIds.getAndIncrement()));
            group.putString(2, sent.getString(2));
            group.putString(3, sent.getString(3));
            group.putLong(4, now);
            group.putLong(5, now);
            myGroups.put(group.getString(1), group);
            changeGroup(link, header, account, group, VarIntCodec.readStringList(body), true);
            return;
        }
        if (command < 10 || command > 13) {
            link.reply(header, 404, null);
            return;
        }
        SparseValueMap sent = command == 11 ? (SparseValueMap) body.readInto(new SparseValueMap()) : null;
        SparseValueMap group = myGroups.get(sent != null ? sent.getString(1) : body.popString());
        if (group == null) {
            link.reply(header, 404, null);
            return;
        }
        if (command == 11) {
            group.putString(2, sent.getString(2));
            group.putString(3, sent.getString(3));
            group.putLong(5, now);
            link.reply(header, 200, new PackWriter().writeMarshallable(group));
        } else if (command == 10) {
            myGroups.remove(group.getString(1));
            for (SparseValueMap conversation : mine.values()) {
                if (setGroup(conversation, group.getString(1), false, now)) {
                    server.push(account, 28, 3, new PackWriter().writeMarshallable(conversation), false);
                }
            }
            SparseValueMap deleted = new SparseValueMap();
            deleted.putInt(1, 2);
            deleted.putLong(2, now);
            deleted.putString(3, new JSONArray().put(group.getString(1)).toString());
            link.reply(header, 200, new PackWriter().writeMarshallable(deleted));
        } else {
            changeGroup(link, header, account, group, VarIntCodec.readStringList(body), command == 12);
        }
    }

    /**
     * Puts the account's own conversations named into the group (created if new) or takes them out
     * of it, and answers the group, the conversations changed and the ids refused.
     */
    private void changeGroup(ImServer.Link link, PacketHeader header, String account, SparseValueMap group, List<String> ids, boolean add) {
        long now = System.currentTimeMillis();
        Map<String, SparseValueMap> mine = conversations.get(account);
        List<SparseValueMap> changed = new ArrayList<>();
        JSONObject refused = new JSONObject();
        try {
            for (String id : ids) {
                String[] parts = id.split("\\|");
                if (parts.length != 3 || !parts[0].equals(account)) {
                    refused.put(id, 414);
                    continue;
                }
                SparseValueMap conversation = add ? mine.computeIfAbsent(id, k -> newConversation(k, Integer.parseInt(parts[1]), now)) : mine.get(id);
                if (conversation == null || !setGroup(conversation, group.getString(1), add, now)) {
                    refused.put(id, 404);
                    continue;
                }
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

    /** Whether the conversation's group ids changed by putting the group in (or taking it out). */
    private static boolean setGroup(SparseValueMap conversation, String groupId, boolean in, long now) {
        JSONArray groups;
        try {
            groups = new JSONArray(conversation.getString(4));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        JSONArray kept = new JSONArray();
        for (int i = 0; i < groups.length(); i++) {
            if (!groups.optString(i).equals(groupId)) {
                kept.put(groups.optString(i));
            }
        }
        if (in) {
            kept.put(groupId);
        }
        boolean changed = kept.length() != groups.length() || in;
        conversation.putString(4, kept.toString());
        if (changed) {
            conversation.putLong(10, now);
            conversation.putLong(13, now);
        }
        return changed;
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
