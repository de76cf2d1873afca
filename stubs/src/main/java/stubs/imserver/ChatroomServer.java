package stubs.imserver;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the chat-room server, joined to the IM server stand-in for the chat-room services
 * (V2 36, V1 13) and the gray config (6), on the links of their own the room clients open to it:
 * {@code server.addLinkService(36, rooms)}, and the same for 13 and 6. It keeps the rooms it is
 * given and who is in each. Commands: enter (2; 404 for a room it does not know), exit (4), send a
 * message (6: the message gets its time, sender, room and client type and goes as command 7 to
 * everyone else in the room), queue offer (20: a key and value put at the room queue's end, or in
 * its place), poll (21: the element of a key, or the first for an empty key, taken out; 404 for
 * none), list (22: every element, in order) and peek (23: the first element, left in; 404 for an
 * empty queue), member list (37: everyone in the room, one page), the members of the given
 * accounts (16: those in the caller's room), a member's tags (34: answered, and the new tags,
 * key 1 of its property, go back to the member as command 35), the count of a room's members with a tag
 * (32: the tag; the reply an int); gray config (6/27: a JSON text, see GrayConfigResponse). Its LBS, on
 * loopback HTTP (startLbs), names the IM server stand-in as every room's link.
 */
public class ChatroomServer implements ImServer.Service {

    /** One client in a room: its link and the fields it entered with. */
    private static final class Member {
        final ImServer.Link link;
        final String roomId;
        final String account;
        final int clientType;

        Member(ImServer.Link link, String roomId, String account, int clientType) {
            this.link = link;
            this.roomId = roomId;
            this.account = account;
            this.clientType = clientType;
        }
    }

    private final Map<String, String> rooms = new ConcurrentHashMap<>();

    private final Map<ImServer.Link, Member> members = new ConcurrentHashMap<>();

    private final Map<String, Map<String, String>> queues = new ConcurrentHashMap<>();

    /** Each member's tags, a JSON array as the tags update sends them. */
    private final Map<ImServer.Link, String> tags = new ConcurrentHashMap<>();

    private HttpServer lbs;

    /** Starts the room LBS; its URL is the value for ServerAddresses.chatroomLbs. */
    public String startLbs(String linkAddress) throws IOException {
        lbs = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        lbs.createContext("/", exchange -> {
            byte[] answer;
            try {
                answer = new JSONObject().put("link", new JSONArray().put(linkAddress))
                        .put("weblink", new JSONArray()).put("quiclink", new JSONArray())
                        .toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        lbs.start();
        return "http://" + lbs.getAddress().getHostString() + ":" + lbs.getAddress().getPort() + "/lbs";
    }

    public void stopLbs() {
        if (lbs != null) {
            lbs.stop(0);
        }
    }

    /** A room that clients may enter. */
    public void addRoom(String roomId, String name) {
        rooms.put(roomId, name);
    }

    @Override
    public void handle(ImServer.Link link, PacketHeader header, PackReader body) {
        if (header.getServiceId() == 6) {
            grayConfig(link, header);
            return;
        }
        switch (header.getCommandId()) {
            case 2:
                enter(link, header, (SparseValueMap) body.readInto(new SparseValueMap()));
                break;
            case 4:
                members.remove(link);
                tags.remove(link);
                link.reply(header, 200, null);
                break;
            case 6:
                talk(link, header, (SparseValueMap) body.readInto(new SparseValueMap()));
                break;
            case 20:
                offer(link, header, body);
                break;
            case 21:
                poll(link, header, body.readUtf8String());
                break;
            case 22:
                listQueue(link, header);
                break;
            case 23:
                peek(link, header);
                break;
            case 37:
                listMembers(link, header);
                break;
            case 16:
                membersByIds(link, header, VarIntCodec.readStringList(body));
                break;
            case 34:
                updateTags(link, header, (SparseValueMap) body.readInto(new SparseValueMap()));
                break;
            case 32:
                countTagged(link, header, body.readUtf8String());
                break;
            default:
                link.reply(header, 404, null);
                break;
        }
    }

    /** Keys of the login fields: 2 account, 3 client type, 5 room. */
    private void enter(ImServer.Link link, PacketHeader header, SparseValueMap login) {
        String roomId = login.getString(5);
        String name = roomId == null ? null : rooms.get(roomId);
        if (name == null) {
            link.reply(header, 404, null);
            return;
        }
        Member member = new Member(link, roomId, login.getString(2), login.getInt(3));
        members.put(link, member);
        SparseValueMap room = new SparseValueMap();
        room.putString(1, roomId);
        room.putString(3, name);
        room.putInt(9, 1);
        room.putInt(101, count(roomId));
        link.reply(header, 200, new PackWriter().writeMarshallable(room).writeMarshallable(fieldsOf(member)));
    }

    /** A member's fields: 1 room, 2 account, 8 online, 10 enter time, 14 valid. */
    private static SparseValueMap fieldsOf(Member member) {
        SparseValueMap fields = new SparseValueMap();
        fields.putString(1, member.roomId);
        fields.putString(2, member.account);
        fields.putInt(8, 1);
        fields.putLong(10, System.currentTimeMillis());
        fields.putInt(14, 1);
        return fields;
    }

    /** Everyone in the caller's room, in one page: a code (0), no next-page token, the count, the members. */
    private void listMembers(ImServer.Link link, PacketHeader header) {
        Member caller = members.get(link);
        if (caller == null) {
            link.reply(header, 403, null);
            return;
        }
        PackWriter page = new PackWriter().writeShort((short) 0).writeString("");
        java.util.List<Member> inRoom = new java.util.ArrayList<>();
        for (Member member : members.values()) {
            if (member.roomId.equals(caller.roomId)) {
                inRoom.add(member);
            }
        }
        page.writeInt(inRoom.size());
        for (Member member : inRoom) {
            page.writeMarshallable(fieldsOf(member));
        }
        link.reply(header, 200, page);
    }

    /** The members of the given accounts in the caller's room: the count, then each one's fields. */
    private void membersByIds(ImServer.Link link, PacketHeader header, java.util.List<String> accounts) {
        Member caller = members.get(link);
        if (caller == null) {
            link.reply(header, 403, null);
            return;
        }
        java.util.List<Member> found = new java.util.ArrayList<>();
        for (Member member : members.values()) {
            if (member.roomId.equals(caller.roomId) && accounts.contains(member.account)) {
                found.add(member);
            }
        }
        PackWriter list = new PackWriter().writeInt(found.size());
        for (Member member : found) {
            list.writeMarshallable(fieldsOf(member));
        }
        link.reply(header, 200, list);
    }

    private void updateTags(ImServer.Link link, PacketHeader header, SparseValueMap request) {
        if (!members.containsKey(link)) {
            link.reply(header, 403, null);
            return;
        }
        String json = request.getString(1);
        if (json != null) {
            tags.put(link, json);
        }
        link.reply(header, 200, null);
        SparseValueMap event = new SparseValueMap();
        event.putString(1, json);
        link.reply(new PacketHeader(header.getServiceId(), (byte) 35), 200, new PackWriter().writeMarshallable(event));
    }

    private void countTagged(ImServer.Link link, PacketHeader header, String tag) {
        Member caller = members.get(link);
        if (caller == null) {
            link.reply(header, 403, null);
            return;
        }
        int count = 0;
        for (Member member : members.values()) {
            String json = tags.get(member.link);
            if (json == null || !member.roomId.equals(caller.roomId)) {
                continue;
            }
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    if (tag.equals(array.getString(i))) {
                        count++;
                        break;
                    }
                }
            } catch (JSONException e) {
                // a member whose tags are not a JSON array has none
            }
        }
        link.reply(header, 200, new PackWriter().writeInt(count));
    }

    /** Keys the server adds: 20 time, 21 sender, 22 room, 23 sender's client type. */
    private void talk(ImServer.Link link, PacketHeader header, SparseValueMap message) {
        Member sender = members.get(link);
        if (sender == null) {
            link.reply(header, 403, null);
            return;
        }
        message.putLong(20, System.currentTimeMillis());
        message.putString(21, sender.account);
        message.putString(22, sender.roomId);
        message.putInt(23, sender.clientType);
        link.reply(header, 200, new PackWriter().writeMarshallable(message));
        PacketHeader notify = new PacketHeader(header.getServiceId(), (byte) 7);
        for (Member other : members.values()) {
            if (other != sender && other.roomId.equals(sender.roomId)) {
                other.link.reply(notify, 200, new PackWriter().writeMarshallable(message));
            }
        }
    }

    private Map<String, String> queueOf(ImServer.Link link) {
        Member member = members.get(link);
        return member == null ? null : queues.computeIfAbsent(member.roomId, room -> new LinkedHashMap<>());
    }

    private void offer(ImServer.Link link, PacketHeader header, PackReader body) {
        Map<String, String> queue = queueOf(link);
        if (queue == null) {
            link.reply(header, 403, null);
            return;
        }
        String key = body.readUtf8String();
        String value = body.readUtf8String();
        synchronized (queue) {
            queue.put(key, value);
        }
        link.reply(header, 200, null);
    }

    private void poll(ImServer.Link link, PacketHeader header, String key) {
        Map<String, String> queue = queueOf(link);
        if (queue == null) {
            link.reply(header, 403, null);
            return;
        }
        synchronized (queue) {
            String found = key == null || key.isEmpty() ? (queue.isEmpty() ? null : queue.keySet().iterator().next()) : key;
            if (found == null || !queue.containsKey(found)) {
                link.reply(header, 404, null);
                return;
            }
            link.reply(header, 200, new PackWriter().writeString(found).writeString(queue.remove(found)));
        }
    }

    /** The queue's elements in order: a count of key-value maps, each an int count (1) and its pair. */
    private void listQueue(ImServer.Link link, PacketHeader header) {
        Map<String, String> queue = queueOf(link);
        if (queue == null) {
            link.reply(header, 403, null);
            return;
        }
        synchronized (queue) {
            PackWriter list = new PackWriter().writeInt(queue.size());
            for (Map.Entry<String, String> element : queue.entrySet()) {
                list.writeInt(1).writeString(element.getKey()).writeString(element.getValue());
            }
            link.reply(header, 200, list);
        }
    }

    private void peek(ImServer.Link link, PacketHeader header) {
        Map<String, String> queue = queueOf(link);
        if (queue == null) {
            link.reply(header, 403, null);
            return;
        }
        synchronized (queue) {
            if (queue.isEmpty()) {
                link.reply(header, 404, null);
                return;
            }
            Map.Entry<String, String> first = queue.entrySet().iterator().next();
            link.reply(header, 200, new PackWriter().writeString(first.getKey()).writeString(first.getValue()));
        }
    }

    private int count(String roomId) {
        int count = 0;
        for (Member member : members.values()) {
            count += member.roomId.equals(roomId) ? 1 : 0;
        }
        return count;
    }

    private void grayConfig(ImServer.Link link, PacketHeader header) {
        if (header.getCommandId() != 27) {
            link.reply(header, 404, null);
            return;
        }
        JSONObject config = new JSONObject();
        try {
            config.put("timestamp", System.currentTimeMillis());
            config.put("ttl", 600);
            config.put("mixStoreEnable", false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        link.reply(header, 200, new PackWriter().writeString(config.toString()));
    }
}
