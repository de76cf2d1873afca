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

/**
 * Stand-in for the IM server's friends (service 12), joined to ImServer with
 * {@code server.addService(12, new FriendServer(server))}. It keeps each account's friend records
 * (4 account, 5 relationship, 6 the other side's, 8 alias, 9 created, 10 extension, 11 updated).
 * Add (1: account, verify type, postscript): 1 adds both ways at once, 2 applies (the other gets
 * the application, 107), 3 accepts an application (both ways), 4 refuses it; the other side hears
 * of 1, 3 and 4 (101), now or at its next login. Delete (2: account, whether the alias goes) ends
 * both sides (the other hears, 102); update (3) sets the fields given; the list (4: since a time)
 * answers the records changed since, then the time. Clearing (10) and deleting (11) applications
 * are answered; any other command gets 404.
 */
public class FriendServer implements ImServer.Service {

    private final ImServer server;

    /** Each account's friend records, by the friend's account. */
    private final Map<String, Map<String, SparseValueMap>> friends = new ConcurrentHashMap<>();

    public FriendServer(ImServer server) {
        this.server = server;
    }

    @Override
    public void handle(ImServer.Link link, PacketHeader header, PackReader body) {
        String me = link.getAccount();
        switch (header.getCommandId()) {
            case 1:
                String account = body.popString();
                byte verifyType = body.popByte();
                String postscript = body.popString();
                if (verifyType == 1 || verifyType == 3) {
                    befriend(me, account);
                    befriend(account, me);
                }
                link.reply(header, 200, null);
                if (verifyType == 2) {
                    SparseValueMap application = new SparseValueMap();
                    application.putString(1, me);
                    application.putString(2, account);
                    application.putString(3, me);
                    application.putInt(4, 2);
                    application.putLong(6, System.currentTimeMillis());
                    application.putString(8, postscript);
                    PackWriter writer = new PackWriter();
                    List<SparseValueMap> applications = new ArrayList<>();
                    applications.add(application);
                    VarIntCodec.writeCollection(writer, applications);
                    server.push(account, 12, 107, writer.writeLong(System.currentTimeMillis()), true);
                } else {
                    SparseValueMap message = new SparseValueMap();
                    message.putInt(0, 0);
                    server.push(account, 12, 101, new PackWriter().putString(me).putByte(verifyType).writeMarshallable(message).putString(postscript), true);
                }
                break;
            case 2:
                String deleted = body.popString();
                unfriend(me, deleted);
                unfriend(deleted, me);
                link.reply(header, 200, null);
                server.push(deleted, 12, 102, new PackWriter().putString(me), true);
                break;
            case 3:
                SparseValueMap fields = (SparseValueMap) body.readInto(new SparseValueMap());
                SparseValueMap record = recordsOf(me).get(fields.getString(4));
                if (record == null) {
                    link.reply(header, 414, null);
                    return;
                }
                for (int i = 0; i < fields.size(); i++) {
                    record.putString(fields.keyAt(i), fields.getString(fields.keyAt(i)));
                }
                record.putLong(11, System.currentTimeMillis());
                link.reply(header, 200, null);
                break;
            case 4:
                long since = body.readLong();
                List<SparseValueMap> changed = new ArrayList<>();
                for (SparseValueMap friend : recordsOf(me).values()) {
                    if (friend.getLong(11) > since) {
                        changed.add(friend);
                    }
                }
                PackWriter writer = new PackWriter();
                VarIntCodec.writeCollection(writer, changed);
                link.reply(header, 200, writer.writeLong(System.currentTimeMillis()));
                break;
            case 10:
            case 11:
                link.reply(header, 200, null);
                break;
            default:
                link.reply(header, 404, null);
                break;
        }
    }

    private Map<String, SparseValueMap> recordsOf(String account) {
        return friends.computeIfAbsent(account, a -> new ConcurrentHashMap<>());
    }

    private void befriend(String owner, String account) {
        long now = System.currentTimeMillis();
        SparseValueMap record = recordsOf(owner).computeIfAbsent(account, a -> new SparseValueMap());
        record.putString(4, account);
        record.putInt(5, 1);
        record.putInt(6, 1);
        if (!record.contains(9)) {
            record.putLong(9, now);
        }
        record.putLong(11, now);
    }

    private void unfriend(String owner, String account) {
        SparseValueMap record = recordsOf(owner).get(account);
        if (record != null) {
            record.putInt(5, 0);
            record.putLong(11, System.currentTimeMillis());
        }
    }
}
