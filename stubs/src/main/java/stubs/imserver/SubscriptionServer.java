package stubs.imserver;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IM server's user-status subscriptions (service 19), joined to ImServer with
 * {@code server.addService(19, new SubscriptionServer())}. It keeps who subscribed to whose status,
 * for how long: subscribe (command 3: options 2 duration in seconds, then the accounts) and
 * unsubscribe (4) answer the accounts that failed (none); query (6 for the accounts given, 7 for
 * all) answers the subscriptions (102 account, 2 duration, 105 when it ends); publish (1) answers
 * the status's id (3), the server's id (11) and the time (10). Made with the ImServer, it tells a
 * published status (its type 2 and extension 4) to the accounts subscribed to the publisher, while
 * their subscription lasts (command 2: 103 the account, 2 the type, 3 the extension, 10 the time).
 */
public class SubscriptionServer implements ImServer.Service {

    /** Subscriber, then the subscribed account and when the subscription ends. */
    private final Map<String, Map<String, long[]>> subscriptions = new ConcurrentHashMap<>();

    private final ImServer server;

    public SubscriptionServer() {
        this(null);
    }

    public SubscriptionServer(ImServer server) {
        this.server = server;
    }

    @Override
    public void handle(ImServer.Link link, PacketHeader header, PackReader body) {
        SparseValueMap options = (SparseValueMap) body.readInto(new SparseValueMap());
        Map<String, long[]> mine = subscriptions.computeIfAbsent(link.getAccount(), a -> new ConcurrentHashMap<>());
        switch (header.getCommandId()) {
            case 1:
                SparseValueMap published = new SparseValueMap();
                published.putString(3, options.getString(3));
                published.putString(11, String.valueOf(System.nanoTime()));
                published.putLong(10, System.currentTimeMillis());
                link.reply(header, 200, new PackWriter().writeMarshallable(published));
                tellSubscribers(link.getAccount(), options);
                break;
            case 3:
                long duration = options.getLong(2);
                for (String account : VarIntCodec.readStringList(body)) {
                    mine.put(account, new long[]{duration, System.currentTimeMillis() + duration * 1000});
                }
                reply(link, header, Collections.<String>emptyList());
                break;
            case 4:
                mine.keySet().removeAll(VarIntCodec.readStringList(body));
                reply(link, header, Collections.<String>emptyList());
                break;
            case 6:
            case 7:
                List<String> asked = header.getCommandId() == 6 ? VarIntCodec.readStringList(body) : new ArrayList<>(mine.keySet());
                List<SparseValueMap> found = new ArrayList<>();
                for (String account : asked) {
                    long[] subscription = mine.get(account);
                    if (subscription != null) {
                        SparseValueMap entry = new SparseValueMap();
                        entry.putString(102, account);
                        entry.putLong(2, subscription[0]);
                        entry.putLong(105, subscription[1]);
                        found.add(entry);
                    }
                }
                PackWriter writer = new PackWriter().writeInt(found.size());
                for (SparseValueMap entry : found) {
                    writer.writeMarshallable(entry);
                }
                link.reply(header, 200, writer);
                break;
            default:
                link.reply(header, 404, null);
                break;
        }
    }

    private static void reply(ImServer.Link link, PacketHeader header, List<String> failed) {
        PackWriter writer = new PackWriter();
        VarIntCodec.writeCollection(writer, failed);
        link.reply(header, 200, writer);
    }

    private void tellSubscribers(String publisher, SparseValueMap published) {
        if (server == null) {
            return;
        }
        SparseValueMap status = new SparseValueMap();
        status.putString(103, publisher);
        status.putInt(2, published.getInteger(2));
        status.putString(3, published.getString(4));
        status.putLong(10, System.currentTimeMillis());
        for (Map.Entry<String, Map<String, long[]>> subscriber : subscriptions.entrySet()) {
            long[] subscription = subscriber.getValue().get(publisher);
            if (subscription != null && subscription[1] > System.currentTimeMillis()) {
                server.push(subscriber.getKey(), 19, 2, new PackWriter().writeMarshallable(status), false);
            }
        }
    }
}
