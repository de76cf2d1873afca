package stubs.imserver;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the QChat server (services 24 and 25), joined to ImServer with
 * {@code server.addLinkService(24, qchat)} and {@code server.addLinkService(25, qchat)}. On the IM link it
 * gives the QChat link's address (command 1, a string list); on the QChat link, which comes to
 * the same port, it logs accounts in (command 2: 2 account, 4 token; 302 for a wrong token; the
 * reply is the client as the SDK reads it, then no other clients) and out (4), creates servers
 * (31: the server's property, then the anti-spam one) and answers server queries (34: a count of
 * server ids, each a long; the reply an int count, then the servers), keeps the messages sent
 * (10: the message's property, answered with itself, its tag 11 the attachment's JSON); on service 25 it gives an
 * RTC room token (command 1: 1 token, 2 its time to live in seconds). A server in replies: 1 id,
 * 3 name, 4 icon, 5 custom, 6 owner, 7 members, 10 valid, 11 create time, 12 update time. Other
 * commands get 404, and 403 before a login on the QChat link.
 */
public class QChatLinkServer implements ImServer.Service {

    private final String linkAddress;

    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    /** The QChat link's account, by link. */
    private final Map<ImServer.Link, String> logins = new ConcurrentHashMap<>();

    private final Map<Long, SparseValueMap> servers = new ConcurrentHashMap<>();

    private final AtomicLong serverIds = new AtomicLong(7000);

    private final List<SparseValueMap> messages = new CopyOnWriteArrayList<>();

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

    @Override
    public void handle(ImServer.Link link, PacketHeader header, PackReader body) {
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
                SparseValueMap message = (SparseValueMap) body.readInto(new SparseValueMap());
                messages.add(message);
                link.reply(header, 200, new PackWriter().writeMarshallable(message));
                break;
            case 31:
                createServer(link, header, account, (SparseValueMap) body.readInto(new SparseValueMap()));
                break;
            case 34:
                getServers(link, header, body);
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
}
