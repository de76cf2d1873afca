package stubs.imserver;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the IM server's signalling service (service 15), joined to ImServer with
 * {@code server.addService(15, new SignallingServer(server))}. It keeps channels and their
 * members, answers each command with the channel as the SDK reads it, and tells the other party
 * of each event (command 11); an event for an account that is offline, when the sender allows it,
 * waits for its login as an offline sync (command 13).
 *
 * Requests carry the channel id under tag 3 (the query under tag 2); the channel in replies and
 * events: 1 type, 2 id, 3 name, 4 create time, 5 expire time, 7 extension, 8 status, 18 members
 * (JSON: "1" account, "2" uid, "3" join time, "4" expire time). Events add 10 the operator,
 * 11 the other account, 12 the request id, 19 {"type", "member"}, 20 custom info, 24 time, 22
 * the offline item's id. Codes: 404 no such channel, 10406 not in the channel.
 */
public class SignallingServer implements ImServer.Service {

    private static final int CLOSE = 1, JOIN = 2, INVITE = 3, CANCEL_INVITE = 4, REJECT = 5, ACCEPT = 6,
            LEAVE = 7, CONTROL = 8;

    private static final long LIFETIME = 24 * 3600 * 1000L;

    private static final class Channel {
        final String id;
        final int type;
        final String name;
        final String extension;
        final long createTime = System.currentTimeMillis();
        /** Account to its uid and join time. */
        final Map<String, long[]> members = new LinkedHashMap<>();

        Channel(String id, int type, String name, String extension) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.extension = extension;
        }
    }

    private final ImServer server;

    private final Map<String, Channel> channels = new ConcurrentHashMap<>();

    private final AtomicLong ids = new AtomicLong(5000);

    private volatile int acked;

    public SignallingServer(ImServer server) {
        this.server = server;
    }

    /**
     * The server API, for an account no client speaks for here: the request as if that account
     * had sent it. Returns the reply's channel, or null for a reply without one or an error.
     */
    public SparseValueMap send(final String account, int commandId, SparseValueMap request) {
        ImServer.AccountLink link = new ImServer.AccountLink(account);
        handle(link, new PacketHeader((byte) 15, (byte) commandId), new PackReader(body(request).toByteBuffer()));
        return link.body == null ? null : (SparseValueMap) new PackReader(link.body.toByteBuffer()).readInto(new SparseValueMap());
    }

    /** How many offline items the clients acknowledged. */
    public int getAcked() {
        return acked;
    }

    @Override
    public synchronized void handle(ImServer.Link link, PacketHeader header, PackReader body) {
        if (header.getCommandId() == 11) {
            acked += body.readVarIntLength(); // the client's ack of an offline sync: the items' ids
            return;
        }
        SparseValueMap request = (SparseValueMap) body.readInto(new SparseValueMap());
        String self = link.getAccount();
        Channel channel = channels.get(String.valueOf(request.getString(header.getCommandId() == 15 ? 2 : 3)));
        switch (header.getCommandId()) {
            case 1:
                link.reply(header, 200, body(info(create(request))));
                return;
            case 16:
                channel = create(request);
                join(channel, self, request);
                invite(channel, self, request.getString(11), request);
                link.reply(header, 200, body(info(channel)));
                return;
            default:
                break;
        }
        if (channel == null) {
            link.reply(header, 404, null);
            return;
        }
        switch (header.getCommandId()) {
            case 2:
                link.reply(header, channel.members.containsKey(self) ? 200 : 10406,
                        channel.members.containsKey(self) ? body(info(channel)) : null);
                break;
            case 3:
                channels.remove(channel.id);
                for (String member : channel.members.keySet()) {
                    if (!member.equals(self)) {
                        notify(member, event(channel, CLOSE, self, null, request), request);
                    }
                }
                link.reply(header, 200, null);
                break;
            case 4:
                join(channel, self, request);
                link.reply(header, 200, body(info(channel)));
                break;
            case 5:
                channel.members.remove(self);
                toMembers(channel, self, event(channel, LEAVE, self, null, request), request);
                link.reply(header, 200, null);
                break;
            case 6:
                invite(channel, self, request.getString(11), request);
                link.reply(header, 200, null);
                break;
            case 7:
                notify(request.getString(11), event(channel, CANCEL_INVITE, self, request.getString(11), request), request);
                link.reply(header, 200, null);
                break;
            case 8:
            case 9:
                int type = header.getCommandId() == 8 ? REJECT : ACCEPT;
                notify(request.getString(11), event(channel, type, self, request.getString(11), request), request);
                link.reply(header, 200, null);
                break;
            case 10:
                SparseValueMap control = event(channel, CONTROL, self, request.getString(11), request);
                if (request.getString(11) != null) {
                    notify(request.getString(11), control, request);
                } else {
                    toMembers(channel, self, control, request);
                }
                link.reply(header, 200, null);
                break;
            case 15:
                link.reply(header, 200, body(info(channel)));
                break;
            case 17:
                join(channel, self, request);
                notify(request.getString(11), event(channel, ACCEPT, self, request.getString(11), request), request);
                link.reply(header, 200, body(info(channel)));
                break;
            default:
                link.reply(header, 404, null);
                break;
        }
    }

    private Channel create(SparseValueMap request) {
        Channel channel = new Channel(String.valueOf(ids.incrementAndGet()), request.getInt(1), request.getString(2),
                request.getString(7));
        channels.put(channel.id, channel);
        return channel;
    }

    /** Joins, and tells the members already in. */
    private void join(Channel channel, String account, SparseValueMap request) {
        long uid = request.contains(23) ? request.getLong(23) : ids.incrementAndGet();
        channel.members.put(account, new long[]{uid, System.currentTimeMillis()});
        SparseValueMap event = event(channel, JOIN, account, null, request);
        try {
            JSONObject attach = new JSONObject(event.getString(19));
            attach.put("member", member(channel, account).toString());
            event.put(19, attach.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        toMembers(channel, account, event, request);
    }

    private void invite(Channel channel, String from, String to, SparseValueMap request) {
        SparseValueMap event = event(channel, INVITE, from, to, request);
        for (int key = 13; key <= 16; key++) {
            if (request.contains(key)) {
                event.put(key, request.getString(key));
            }
        }
        notify(to, event, request);
    }

    private void toMembers(Channel channel, String except, SparseValueMap event, SparseValueMap request) {
        for (String member : channel.members.keySet()) {
            if (!member.equals(except)) {
                notify(member, event, request);
            }
        }
    }

    /** Online now, or kept as an offline sync when the request allows offline delivery (21). */
    private void notify(String account, SparseValueMap event, SparseValueMap request) {
        if (account == null) {
            return;
        }
        if (server.isOnline(account)) {
            server.push(account, 15, 11, body(event), false);
        } else if (request.getInt(21) == 1) {
            event.put(22, ids.incrementAndGet());
            server.push(account, 15, 13, new PackWriter().writeInt(1).put(event), true);
        }
    }

    private SparseValueMap event(Channel channel, int type, String operator, String other, SparseValueMap request) {
        SparseValueMap event = info(channel);
        event.put(8, 0);
        event.put(10, operator);
        event.put(11, other);
        event.put(12, request.getString(12));
        event.put(19, "{\"type\":" + type + "}");
        event.put(20, request.getString(20));
        event.put(24, System.currentTimeMillis());
        return event;
    }

    private SparseValueMap info(Channel channel) {
        SparseValueMap info = new SparseValueMap();
        info.put(1, channel.type);
        info.put(2, channel.id);
        info.put(3, channel.name);
        info.put(4, channel.createTime);
        info.put(5, channel.createTime + LIFETIME);
        info.put(7, channel.extension);
        JSONArray members = new JSONArray();
        for (String account : channel.members.keySet()) {
            members.put(member(channel, account));
        }
        info.put(18, members.toString());
        return info;
    }

    private JSONObject member(Channel channel, String account) {
        long[] member = channel.members.get(account);
        JSONObject json = new JSONObject();
        try {
            json.put("1", account);
            json.put("2", member[0]);
            json.put("3", member[1]);
            json.put("4", channel.createTime + LIFETIME);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static PackWriter body(SparseValueMap map) {
        return new PackWriter().put(map);
    }
}
