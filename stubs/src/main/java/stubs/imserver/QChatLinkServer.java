package stubs.imserver;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the QChat server (services 24 and 25), joined to ImServer with
 * {@code server.addLinkService(24, qchat)} and {@code server.addLinkService(25, qchat)}. On the IM link it
 * gives the QChat link's address (command 1, a string list); on the QChat link, which comes to
 * the same port, it logs accounts in (command 2: 2 account, 4 token; 302 for a wrong token; the
 * reply is the client as the SDK reads it, then no other clients) and out (4), creates servers
 * (31: the server's property, then the anti-spam one; the creator is the first member) and answers
 * server queries (34: a count of server ids, each a long; the reply an int count, then the servers).
 * It keeps each server's channels: creates one (48: the channel's property, then the anti-spam one;
 * 404 for no such server), deletes one (49: its id, a long), updates one (50: its property, tag 1
 * the id; the tags given replace the kept ones) and answers channel queries (51: a count of ids,
 * each a long; 52: 1 server, 2 a time tag, 3 a limit, the server's channels created after the
 * time tag, oldest first, the reply led by the paging: 1 more to come when 1, 2 the next time tag);
 * a reply holds the channel, or an int count and the channels; 404 for no such channel. It keeps
 * the messages sent (10: the message's property, tag 2 a channel that exists, else 404; tag 11 the
 * attachment's JSON), gives each its server (1), sender (3), time (7) and server id (14), answers
 * with it and passes it (11) to the server's other members logged in. On service 25 it gives an
 * RTC room token (command 1: 1 token, 2 its time to live in seconds). A server in replies: 1 id,
 * 3 name, 4 icon, 5 custom, 6 owner, 7 members, 10 valid, 11 create time, 12 update time. A
 * channel: 1 id, 2 server, 4 name, 5 topic, 6 custom, 7 type, 8 valid, 9 create time, 10 update
 * time, 11 owner. Other commands get 404, and 403 before a login on the QChat link.
 */
public class QChatLinkServer implements ImServer.Service {

    private final String linkAddress;

    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    /** The QChat link's account, by link. */
    private final Map<ImServer.Link, String> logins = new ConcurrentHashMap<>();

    private final Map<Long, SparseValueMap> servers = new ConcurrentHashMap<>();

    private final AtomicLong serverIds = new AtomicLong(7000);

    private final List<SparseValueMap> messages = new CopyOnWriteArrayList<>();

    /** Each server's members, by server id. */
    private final Map<Long, Set<String>> members = new ConcurrentHashMap<>();

    /** The channels, in the order they were created. */
    private final Map<Long, SparseValueMap> channels = new LinkedHashMap<>();

    private final AtomicLong channelIds = new AtomicLong(9000);

    /** The last channel's create time: each channel gets a later one, so a time tag pages them. */
    private final AtomicLong channelTimes = new AtomicLong();

    private final AtomicLong messageIds = new AtomicLong(60000);

    public QChatLinkServer(String linkAddress) {
        this.linkAddress = linkAddress;
    }

    /** The messages sent to this server, oldest first. */
    public List<SparseValueMap> getMessages() {
        return messages;
    }

    /** An account that may log in to QChat with this token. */
    public void addAccount(String account, String token) {
        tokens.put(account, token);
    }

    /** The server API: the account joins the server, as an invitation it accepted would make it. */
    public synchronized void addMember(long serverId, String account) {
        members.get(serverId).add(account);
        servers.get(serverId).putInt(7, members.get(serverId).size());
    }

    /** The server API: a message a member sends to a channel (9 type, 10 body), as its client would. */
    public synchronized void sendMessage(String from, long channelId, int msgType, String text) {
        SparseValueMap message = new SparseValueMap();
        message.putLong(2, channelId);
        message.putInt(9, msgType);
        message.putString(10, text);
        message.putString(13, UUID.randomUUID().toString().replace("-", ""));
        sendMessage(new ImServer.AccountLink(from), new PacketHeader((byte) 24, (byte) 10), from, message);
    }

    @Override
    public synchronized void handle(ImServer.Link link, PacketHeader header, PackReader body) {
        int command = (header.getServiceId() & 0xFF) == 25 ? 25 << 8 | header.getCommandId() : header.getCommandId();
        if (command == 1) {
            PackWriter addresses = new PackWriter();
            List<String> list = new ArrayList<>();
            list.add(linkAddress);
            VarIntCodec.writeCollection(addresses, list);
            link.reply(header, 200, addresses);
            return;
        }
        if (command == 2) {
            login(link, header, (SparseValueMap) body.readInto(new SparseValueMap()));
            return;
        }
        String account = logins.get(link);
        if (account == null) {
            link.reply(header, 403, null);
            return;
        }
        switch (command) {
            case 4:
                logins.remove(link);
                link.reply(header, 200, null);
                break;
            case 10:
                sendMessage(link, header, account, (SparseValueMap) body.readInto(new SparseValueMap()));
                break;
            case 31:
                createServer(link, header, account, (SparseValueMap) body.readInto(new SparseValueMap()));
                break;
            case 34:
                getServers(link, header, body);
                break;
            case 48:
                createChannel(link, header, account, (SparseValueMap) body.readInto(new SparseValueMap()));
                break;
            case 49:
                link.reply(header, channels.remove(body.readLong()) == null ? 404 : 200, null);
                break;
            case 50:
                updateChannel(link, header, (SparseValueMap) body.readInto(new SparseValueMap()));
                break;
            case 51:
                getChannels(link, header, body);
                break;
            case 52:
                getChannelsByPage(link, header, (SparseValueMap) body.readInto(new SparseValueMap()));
                break;
            case 25 << 8 | 1:
                SparseValueMap token = new SparseValueMap();
                token.putString(1, "rtc-token-" + account);
                token.putLong(2, 3600);
                link.reply(header, 200, new PackWriter().writeMarshallable(token));
                break;
            default:
                link.reply(header, 404, null);
                break;
        }
    }

    private void login(ImServer.Link link, PacketHeader header, SparseValueMap request) {
        String account = request.getString(2);
        String token = account == null ? null : tokens.get(account);
        if (token == null || !token.equals(request.getString(4))) {
            link.reply(header, 302, null);
            return;
        }
        logins.put(link, account);
        SparseValueMap client = new SparseValueMap();
        client.putInt(6, 1);
        client.putLong(105, System.currentTimeMillis());
        client.putString(103, "127.0.0.1");
        PackWriter reply = new PackWriter().writeMarshallable(client);
        reply.writeVarInt(0);
        link.reply(header, 200, reply);
    }

    private void createServer(ImServer.Link link, PacketHeader header, String account, SparseValueMap request) {
        long id = serverIds.incrementAndGet();
        long now = System.currentTimeMillis();
        SparseValueMap server = new SparseValueMap();
        server.putLong(1, id);
        server.putString(3, request.getString(3));
        if (request.getString(4) != null) {
            server.putString(4, request.getString(4));
        }
        if (request.getString(5) != null) {
            server.putString(5, request.getString(5));
        }
        server.putString(6, account);
        server.putInt(7, 1);
        server.putInt(10, 1);
        server.putLong(11, now);
        server.putLong(12, now);
        servers.put(id, server);
        members.put(id, new LinkedHashSet<>(Collections.singleton(account)));
        link.reply(header, 200, new PackWriter().writeMarshallable(server));
    }

    private void getServers(ImServer.Link link, PacketHeader header, PackReader body) {
        int count = body.readVarIntLength();
        List<SparseValueMap> found = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SparseValueMap server = servers.get(body.readLong());
            if (server != null) {
                found.add(server);
            }
        }
        PackWriter reply = new PackWriter().writeInt(found.size());
        for (SparseValueMap server : found) {
            reply.writeMarshallable(server);
        }
        link.reply(header, 200, reply);
    }

    /** A message to an existing channel, answered and passed to the server's other members logged in. */
    private void sendMessage(ImServer.Link link, PacketHeader header, String account, SparseValueMap message) {
        SparseValueMap channel = channels.get(message.getLong(2));
        if (channel == null) {
            link.reply(header, 404, null);
            return;
        }
        long server = channel.getLong(2);
        message.putLong(1, server);
        message.putString(3, account);
        message.putLong(7, System.currentTimeMillis());
        message.putLong(14, messageIds.incrementAndGet());
        messages.add(message);
        link.reply(header, 200, new PackWriter().writeMarshallable(message));
        for (Map.Entry<ImServer.Link, String> login : logins.entrySet()) {
            if (!login.getValue().equals(account) && members.get(server).contains(login.getValue())) {
                login.getKey().reply(new PacketHeader((byte) 24, (byte) 11), 200, new PackWriter().writeMarshallable(message));
            }
        }
    }

    private void createChannel(ImServer.Link link, PacketHeader header, String account, SparseValueMap channel) {
        if (!servers.containsKey(channel.getLong(2))) {
            link.reply(header, 404, null);
            return;
        }
        long now = channelTimes.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
        channel.putLong(1, channelIds.incrementAndGet());
        channel.putInt(8, 1);
        channel.putLong(9, now);
        channel.putLong(10, now);
        channel.putString(11, account);
        channels.put(channel.getLong(1), channel);
        link.reply(header, 200, new PackWriter().writeMarshallable(channel));
    }

    private void updateChannel(ImServer.Link link, PacketHeader header, SparseValueMap update) {
        SparseValueMap channel = channels.get(update.getLong(1));
        if (channel == null) {
            link.reply(header, 404, null);
            return;
        }
        for (int i = 0; i < update.size(); i++) {
            channel.putString(update.keyAt(i), update.getStringAt(i));
        }
        channel.putLong(10, System.currentTimeMillis());
        link.reply(header, 200, new PackWriter().writeMarshallable(channel));
    }

    private void getChannels(ImServer.Link link, PacketHeader header, PackReader body) {
        int count = body.readVarIntLength();
        List<SparseValueMap> found = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SparseValueMap channel = channels.get(body.readLong());
            if (channel != null) {
                found.add(channel);
            }
        }
        link.reply(header, 200, writeChannels(new PackWriter(), found));
    }

    /** Request: 1 server, 2 the time tag to go on after (0 from the first), 3 the most to give. */
    private void getChannelsByPage(ImServer.Link link, PacketHeader header, SparseValueMap request) {
        int limit = request.has(3) ? request.getInteger(3) : Integer.MAX_VALUE;
        List<SparseValueMap> found = new ArrayList<>();
        boolean more = false;
        for (SparseValueMap channel : channels.values()) {
            if (channel.getLong(2) == request.getLong(1) && channel.getLong(9) > request.getLong(2)) {
                more = found.size() == limit;
                if (more) {
                    break;
                }
                found.add(channel);
            }
        }
        SparseValueMap paging = new SparseValueMap();
        paging.putInt(1, more ? 1 : 0);
        paging.putLong(2, found.isEmpty() ? request.getLong(2) : found.get(found.size() - 1).getLong(9));
        link.reply(header, 200, writeChannels(new PackWriter().writeMarshallable(paging), found));
    }

    private static PackWriter writeChannels(PackWriter reply, List<SparseValueMap> channels) {
        reply.writeInt(channels.size());
        for (SparseValueMap channel : channels) {
            reply.writeMarshallable(channel);
        }
        return reply;
    }
}
