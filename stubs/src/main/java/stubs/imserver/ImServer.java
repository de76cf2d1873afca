package stubs.imserver;

import com.netease.nimlib.push.net.PacketEncoder;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the IM server, on loopback, speaking the SDK's packet format (PacketHeader and the
 * SDK's codec). It knows the accounts it is given, with their tokens and profiles; it logs them in
 * (302 for a wrong token), passes messages, custom notifications and revokes between them (a team's
 * message and its revoke to each other member of the team its team service keeps, as BaseTeamServer
 * says), keeps what an offline account is to get until it logs in (a team message taken back no longer),
 * and answers profile and sensitive-word
 * requests. It keeps the P2P messages it passed and answers a page of a conversation's history
 * from them, passes a P2P read receipt to the peer, keeps each account's own profile as it changes
 * it and the accounts it muted. Other services join it through addService. A request it does not
 * know gets code 404; an account it does not know, named as a peer, 404 too.
 * One client per account: a second login logs the first out.
 *
 * Commands (service, command): login (2,2), logout (2,3), kick other client (2,5), kicked out
 * (2,6); send message (7,1), message (7,2; from a client, the ack of offline messages taken, not
 * answered), send custom notification (7,3), custom notification (7,4), revoke (7,15), revoked
 * (7,16), sensitive words (7,30); a P2P read receipt sent (7,109: 1 the peer, 2 the message's
 * server id, 3 its time), told to the peer (7,136: 1 the session, 2 the account that read, 3 the
 * time); history (7,126: 1 the peer, 3 begin, 4 end, 0 none, 5 and 10 the anchor's server and
 * client ids, left out, 6 limit, 7 oldest first, 8 the message types, 9 those left out instead;
 * answered with a count and the messages; 414 for a session not P2P); profiles (3,7), the own
 * profile changed (3,10: the profile's fields), a peer muted or not (3,4: the account, then a
 * boolean); the server's time (6,23).
 */
public class ImServer {

    private static final class Account {
        final String token;
        final SparseValueMap profile;
        final Set<String> muted = ConcurrentHashMap.newKeySet();

        Account(String token, SparseValueMap profile) {
            this.token = token;
            this.profile = profile;
        }
    }

    /** A message the server took: who sent it to whom, for a revoke. */
    private static final class Sent {
        final String from;
        final String to;
        final long serverId;

        Sent(String from, String to, long serverId) {
            this.from = from;
            this.to = to;
            this.serverId = serverId;
        }
    }

    /** A service beside the server's own, answering the requests of its service id. */
    public interface Service {
        void handle(Link link, PacketHeader header, PackReader body);
    }

    /** The client link a request came on. */
    public interface Link {
        String getAccount();

        void reply(PacketHeader request, int code, PackWriter body);
    }

    /** A request made as an account no client speaks for here: the link keeps the last reply's code and body. */
    public static final class AccountLink implements Link {
        private final String account;
        public int code;
        public PackWriter body;

        public AccountLink(String account) {
            this.account = account;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public void reply(PacketHeader request, int code, PackWriter body) {
            this.code = code;
            if (body != null) {
                this.body = body;
            }
        }
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();

    private final Map<Integer, Service> services = new ConcurrentHashMap<>();

    /** Services whose clients log in to the service itself, on a link of their own. */
    private final Set<Integer> linkServices = ConcurrentHashMap.newKeySet();

    private final Map<String, Session> online = new ConcurrentHashMap<>();

    private final Set<Session> links = ConcurrentHashMap.newKeySet();

    private final Map<String, List<ByteBuffer>> offline = new ConcurrentHashMap<>();

    private final Map<String, Sent> sent = new ConcurrentHashMap<>();

    /** Every message passed, in the order it was, each as it was delivered. */
    private final List<SparseValueMap> passed = new CopyOnWriteArrayList<>();

    private final Map<String, Integer> sensitiveWords = new LinkedHashMap<>();

    private final AtomicLong serverIds = new AtomicLong(1000);

    private ServerSocket serverSocket;

    /** Binds the loopback address; port 0 takes a free one. */
    public ImServer start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "im-server");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** "host:port", the value for SDKOptions.serverConfig.defaultLink. */
    public String getAddress() {
        return serverSocket.getInetAddress().getHostAddress() + ":" + getPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Session session : links) {
            session.close();
        }
        online.clear();
    }

    /** An account that may log in with this token; extension is the profile's JSON extension. */
    public void addAccount(String account, String token, String name, String avatar, String extension) {
        SparseValueMap profile = new SparseValueMap();
        profile.putString(1, account);
        profile.putString(3, name);
        profile.putString(4, avatar);
        profile.putString(10, extension);
        profile.putLong(12, System.currentTimeMillis());
        accounts.put(account, new Account(token, profile));
    }

    /** Requests of this service id go to the service. */
    public void addService(int serviceId, Service service) {
        services.put(serviceId, service);
    }

    /**
     * Like addService, for a service whose clients log in to it on a link of their own: its
     * requests pass on a link that has not logged in to the IM server (the service keeps its own
     * logins).
     */
    public void addLinkService(int serviceId, Service service) {
        linkServices.add(serviceId);
        addService(serviceId, service);
    }

    public boolean isOnline(String account) {
        return online.containsKey(account);
    }

    /** Whether the account muted the peer's messages (3,4). */
    public boolean isMuted(String account, String peer) {
        Account known = accounts.get(account);
        return known != null && known.muted.contains(peer);
    }

    /** A message the server passed, by its server id, as it was delivered; null when none. */
    public SparseValueMap getMessage(long serverId) {
        for (SparseValueMap message : passed) {
            if (message.getLong(12) == serverId) {
                return message;
            }
        }
        return null;
    }

    /**
     * The next packet on a link (its length as a varint, then the packet), its header read into the
     * one given, the body left in the reader; EOFException at the link's end.
     */
    public static PackReader readPacket(DataInputStream in, PacketHeader header) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        int length = 0;
        int b = 0x80;
        for (int shift = 0; (b & 0x80) != 0; shift += 7) {
            b = in.readUnsignedByte();
            frame.write(b);
            length |= (b & 0x7F) << shift;
        }
        byte[] rest = new byte[length];
        in.readFully(rest);
        frame.write(rest);
        PackReader reader = new PackReader(frame.toByteArray());
        header.read(reader);
        return reader;
    }

    /** Ends the account's link from the server's side, as a network that fails would. */
    public void dropLink(String account) {
        Session session = online.get(account);
        if (session != null) {
            session.close();
        }
    }

    /** A packet the server sends by itself, now or, when asked, at the account's next login. */
    public void push(String account, int serviceId, int commandId, PackWriter body, boolean keepWhenOffline) {
        deliver(account, packet(serviceId, commandId, (short) 0, 200, body), keepWhenOffline);
    }

    /** A word for the clients' local check: operator 1 replace, 2 refuse, 3 leave to the server. */
    public synchronized void addSensitiveWord(String word, int operator) {
        sensitiveWords.put(word, operator);
    }

    /**
     * The server API the app's own server uses: a message from one account to another, as if
     * that account had sent it, so that the sender's own client gets it too, now or at its next
     * login. msgType as the SDK's MsgTypeEnum (0 text, 100 custom).
     */
    public void sendMessage(String from, String to, int msgType, String body, String attach) {
        sendMessage(from, to, msgType, body, attach, null);
    }

    /** The same, with the message's remote extension (JSON), such as a private picture's price. */
    public void sendMessage(String from, String to, int msgType, String body, String attach, String remoteExtension) {
        SparseValueMap message = new SparseValueMap();
        message.putInt(0, 0);
        message.putString(1, to);
        message.putString(2, from);
        message.putLong(7, System.currentTimeMillis());
        message.putInt(8, msgType);
        message.putString(9, body);
        message.putString(10, attach);
        if (remoteExtension != null) {
            message.putString(15, remoteExtension);
        }
        message.putString(11, java.util.UUID.randomUUID().toString().replace("-", ""));
        long serverId = serverIds.incrementAndGet();
        message.putLong(12, serverId);
        sent.put(message.getString(11), new Sent(from, to, serverId));
        passed.add(message);
        deliver(to, packet(7, 2, (short) 0, 200, body(message)), true);
        deliver(from, packet(7, 2, (short) 0, 200, body(message)), true);
    }

    /** The server API: a custom notification from one account to another, kept while it is offline. */
    public void sendCustomNotification(String from, String to, String content) {
        SparseValueMap notification = new SparseValueMap();
        notification.putString(1, to);
        notification.putString(2, from);
        notification.putInt(3, 0);
        notification.putString(4, content);
        notification.putLong(5, System.currentTimeMillis());
        deliver(to, packet(7, 4, (short) 0, 200, body(notification)), true);
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Session session = new Session(socket);
                links.add(session);
                Thread reader = new Thread(session::readLoop, "im-session");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static ByteBuffer packet(int serviceId, int commandId, short serialId, int code, PackWriter body) {
        PacketHeader header = new PacketHeader((byte) serviceId, (byte) commandId);
        header.setSerialId(serialId);
        if (code != 200) {
            header.setResCode((short) code);
        }
        return PacketEncoder.encode(header, body, false);
    }

    private static PackWriter body(SparseValueMap property) {
        return new PackWriter().writeMarshallable(property);
    }

    /** A team message taken back (by its client id, 11) no longer reaches an account offline: 7/2, or a super team's 21/3. */
    void dropKept(String uuid) {
        for (List<ByteBuffer> kept : offline.values()) {
            kept.removeIf(packet -> {
                try {
                    PacketHeader header = new PacketHeader();
                    PackReader body = readPacket(new DataInputStream(new ByteArrayInputStream(packet.array(), packet.position(), packet.remaining())), header);
                    int key = header.getServiceId() << 8 | header.getCommandId();
                    return (key == (7 << 8 | 2) || key == (21 << 8 | 3)) && uuid.equals(((SparseValueMap) body.readInto(new SparseValueMap())).getString(11));
                } catch (IOException e) {
                    return false;
                }
            });
        }
    }

    /** The team service (8) or super team service (21) joined for a message's session type (1 or 5); null for another. */
    private BaseTeamServer teamService(int sessionType) {
        Service service = services.get(sessionType == 1 ? 8 : 21);
        return (sessionType == 1 || sessionType == 5) && service instanceof BaseTeamServer ? (BaseTeamServer) service : null;
    }

    /** Sends to the account now, or keeps it for its next login. */
    private void deliver(String account, ByteBuffer packet, boolean keepWhenOffline) {
        Session session = online.get(account);
        if (session != null && session.send(packet)) {
            return;
        }
        if (keepWhenOffline) {
            offline.computeIfAbsent(account, a -> new ArrayList<>()).add(packet);
        }
    }

    /** One client's link. */
    private final class Session implements Link {
        private final Socket socket;
        private String account;

        Session(Socket socket) {
            this.socket = socket;
        }

        synchronized boolean send(ByteBuffer packet) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(packet.array(), packet.position(), packet.remaining());
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        void readLoop() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    PacketHeader header = new PacketHeader();
                    PackReader reader = readPacket(in, header);
                    handle(header, reader);
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                if (account != null) {
                    online.remove(account, this);
                }
                links.remove(this);
                close();
            }
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public void reply(PacketHeader request, int code, PackWriter body) {
            send(packet(request.getServiceId(), request.getCommandId(), request.getSerialId(), code, body));
        }

        private void handle(PacketHeader header, PackReader reader) {
            int key = header.getServiceId() << 8 | header.getCommandId();
            if (account == null && key != (2 << 8 | 2) && !linkServices.contains(header.getServiceId() & 0xFF)) {
                reply(header, 403, null);
                return;
            }
            switch (key) {
                case 2 << 8 | 2:
                    login(header, (SparseValueMap) reader.readInto(new SparseValueMap()));
                    break;
                case 2 << 8 | 3:
                    close();
                    break;
                case 2 << 8 | 5:
                    reply(header, 200, null);
                    break;
                case 7 << 8 | 1:
                    sendMessage(header, (SparseValueMap) reader.readInto(new SparseValueMap()));
                    break;
                case 7 << 8 | 3:
                    sendCustomNotification(header, (SparseValueMap) reader.readInto(new SparseValueMap()));
                    break;
                case 7 << 8 | 15:
                    revoke(header, (SparseValueMap) reader.readInto(new SparseValueMap()));
                    break;
                case 7 << 8 | 30:
                    sensitiveWords(header);
                    break;
                case 7 << 8 | 109:
                    receipt(header, (SparseValueMap) reader.readInto(new SparseValueMap()));
                    break;
                case 7 << 8 | 126:
                    history(header, (SparseValueMap) reader.readInto(new SparseValueMap()));
                    break;
                case 7 << 8 | 2:
                    // the ack of offline messages taken: nothing is answered
                    break;
                case 3 << 8 | 7:
                    profiles(header, VarIntCodec.readStringList(reader));
                    break;
                case 3 << 8 | 10:
                    updateProfile(header, (SparseValueMap) reader.readInto(new SparseValueMap()));
                    break;
                case 3 << 8 | 4:
                    mute(header, reader.readUtf8String(), reader.readBoolean());
                    break;
                case 6 << 8 | 23:
                    reply(header, 200, new PackWriter().writeLong(System.currentTimeMillis()));
                    break;
                default:
                    Service service = services.get(header.getServiceId() & 0xFF);
                    if (service != null) {
                        service.handle(this, header, reader);
                    } else {
                        reply(header, 404, null);
                    }
                    break;
            }
        }

        private void login(PacketHeader header, SparseValueMap request) {
            String name = request.getString(2);
            Account known = name == null ? null : accounts.get(name);
            if (known == null || !known.token.equals(request.getString(3))) {
                reply(header, 302, null);
                return;
            }
            account = name;
            Session previous = online.put(account, this);
            if (previous != null && previous != this) {
                previous.send(packet(2, 6, (short) 0, 200, new PackWriter().writeInt(1)));
                previous.close();
            }
            SparseValueMap answer = new SparseValueMap();
            answer.putString(1, account);
            answer.putLong(2, System.currentTimeMillis());
            reply(header, 200, body(answer));
            List<ByteBuffer> kept = offline.remove(account);
            if (kept != null) {
                for (ByteBuffer packet : kept) {
                    send(packet);
                }
            }
        }

        /**
         * Keys: 0 session type (1 team, 5 super team), 1 to, 2 from, 7 time, 11 uuid, 12 server id
         * (see the SDK's IMMessageImpl). A team message goes to the other members of the team its
         * service (8, 21) keeps, refused with that service's code for a sender who may not send it.
         */
        private void sendMessage(PacketHeader header, SparseValueMap message) {
            String to = message.getString(1);
            boolean toTeam = message.getInt(0) == 1 || message.getInt(0) == 5;
            BaseTeamServer teams = teamService(message.getInt(0));
            BaseTeamServer.Team team = teams == null ? null : teams.teams.get(to);
            int code = !toTeam ? 200 : teams == null ? 404 : teams.messageCode(team, account);
            if (code != 200) {
                reply(header, code, null);
                return;
            }
            long serverId = serverIds.incrementAndGet();
            long time = System.currentTimeMillis();
            message.putString(2, account);
            message.putLong(7, time);
            message.putLong(12, serverId);
            sent.put(message.getString(11), new Sent(account, to, serverId));
            passed.add(message);
            SparseValueMap answer = new SparseValueMap();
            answer.putLong(12, serverId);
            answer.putLong(7, time);
            reply(header, 200, body(answer));
            if (team != null) {
                teams.passToMembers(team, message, 7, 2);
            } else {
                deliver(to, packet(7, 2, (short) 0, 200, body(message)), true);
            }
        }

        /** Keys: 1 to, 2 from, 3 session type, 4 content, 5 time, 6 online only. */
        private void sendCustomNotification(PacketHeader header, SparseValueMap notification) {
            notification.putString(2, account);
            notification.putLong(5, System.currentTimeMillis());
            reply(header, 200, null);
            deliver(notification.getString(1), packet(7, 4, (short) 0, 200, body(notification)),
                    notification.getInt(6) != 1);
        }

        /**
         * Only the sender takes a message back. Keys: 1 session, 2 sender, 3 uuid, 7 revoker. A team
         * message's revoke reaches each other member of the team (BaseTeamServer.passRevoke), a P2P
         * message's the peer, now or at the next login; a member offline no longer gets a team message.
         */
        private void revoke(PacketHeader header, SparseValueMap request) {
            Sent message = sent.get(request.getString(3));
            if (message == null || !message.from.equals(account)) {
                reply(header, 414, null);
                return;
            }
            BaseTeamServer teams = teamService(getMessage(message.serverId).getInt(0));
            BaseTeamServer.Team team = teams == null ? null : teams.teams.get(message.to);
            sent.remove(request.getString(3));
            passed.removeIf(passedMessage -> request.getString(3).equals(passedMessage.getString(11)));
            reply(header, 200, null);
            request.putString(1, message.to);
            request.putString(2, message.from);
            request.putLong(4, message.serverId);
            request.putString(7, account);
            if (team != null) {
                teams.passRevoke(team, request);
            } else {
                deliver(message.to, packet(7, 16, (short) 0, 200, body(request)), true);
            }
        }

        private void sensitiveWords(PacketHeader header) {
            PackWriter writer = new PackWriter();
            synchronized (ImServer.this) {
                writer.writeVarInt(sensitiveWords.size());
                for (Map.Entry<String, Integer> word : sensitiveWords.entrySet()) {
                    SparseValueMap entry = new SparseValueMap();
                    entry.putString(1, word.getKey());
                    entry.putInt(2, word.getValue());
                    writer.writeMarshallable(entry);
                }
            }
            reply(header, 200, writer);
        }

        private void profiles(PacketHeader header, List<String> names) {
            List<SparseValueMap> found = new ArrayList<>();
            for (String name : names) {
                Account known = accounts.get(name);
                if (known != null) {
                    synchronized (known.profile) {
                        found.add(known.profile.copy());
                    }
                }
            }
            PackWriter writer = new PackWriter();
            writer.writeVarInt(found.size());
            for (SparseValueMap profile : found) {
                writer.writeMarshallable(profile);
            }
            reply(header, 200, writer);
        }

        /** The own profile's fields as given (1, the account, stays the link's); 12 the change's time. */
        private void updateProfile(PacketHeader header, SparseValueMap fields) {
            SparseValueMap profile = accounts.get(account).profile;
            synchronized (profile) {
                for (int i = 0; i < fields.size(); i++) {
                    if (fields.keyAt(i) != 1) {
                        profile.putString(fields.keyAt(i), fields.getStringAt(i));
                    }
                }
                profile.putLong(12, System.currentTimeMillis());
            }
            reply(header, 200, null);
        }

        private void mute(PacketHeader header, String peer, boolean mute) {
            if (!accounts.containsKey(peer)) {
                reply(header, 404, null);
                return;
            }
            Set<String> muted = accounts.get(account).muted;
            if (mute) {
                muted.add(peer);
            } else {
                muted.remove(peer);
            }
            reply(header, 200, null);
        }

        /** The peer hears that this account read its messages up to the time, now or at its next login. */
        private void receipt(PacketHeader header, SparseValueMap request) {
            String peer = request.getString(1);
            if (peer == null || !accounts.containsKey(peer)) {
                reply(header, 404, null);
                return;
            }
            reply(header, 200, null);
            SparseValueMap told = new SparseValueMap();
            told.putString(1, account);
            told.putString(2, account);
            told.putLong(3, request.getLong(3));
            deliver(peer, packet(7, 136, (short) 0, 200, body(told)), true);
        }

        /** A page of the P2P messages between this account and the peer, by time and direction. */
        private void history(PacketHeader header, SparseValueMap request) {
            String peer = request.getString(1);
            if (request.getInt(2) != 0 || peer == null || !accounts.containsKey(peer)) {
                reply(header, request.getInt(2) != 0 ? 414 : 404, null);
                return;
            }
            long begin = request.getLong(3);
            long end = request.getLong(4) <= 0 ? Long.MAX_VALUE : request.getLong(4);
            boolean ascending = request.getInt(7) == 1;
            List<String> types = request.getString(8) == null || request.getString(8).isEmpty()
                    ? null : Arrays.asList(request.getString(8).split(","));
            List<SparseValueMap> page = new ArrayList<>();
            for (SparseValueMap message : passed) {
                long time = message.getLong(7);
                boolean between = message.getInt(0) == 0
                        && (account.equals(message.getString(2)) && peer.equals(message.getString(1))
                        || peer.equals(message.getString(2)) && account.equals(message.getString(1)));
                boolean anchor = message.getLong(12) == request.getLong(5)
                        || message.getString(11).equals(request.getString(10));
                boolean typed = types == null
                        || types.contains(String.valueOf(message.getInt(8))) != (request.getInt(9) == 1);
                if (between && !anchor && typed && time >= begin && time <= end) {
                    page.add(message);
                }
            }
            if (!ascending) {
                Collections.reverse(page);
            }
            page = page.subList(0, Math.min(page.size(), Math.max(request.getInt(6), 0)));
            PackWriter writer = new PackWriter();
            writer.writeVarInt(page.size());
            for (SparseValueMap message : page) {
                writer.writeMarshallable(message);
            }
            reply(header, 200, writer);
        }
    }
}
