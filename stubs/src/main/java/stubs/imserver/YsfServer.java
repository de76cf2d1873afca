package stubs.imserver;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the IM server's YSF message channel (requests on service 100), joined to ImServer
 * with {@code server.addService(100, new YsfServer(server))}. A message (command 1) gets a
 * server id and time and goes to its receiver (tag 1) as a YSF message (service 101, command 2);
 * a custom notification (command 7) goes to its receiver (tag 2, which then names the sender) as
 * a YSF system message (101, 3). A receiver that is offline gets them at its next login as a
 * sync (service 4, command 100 for messages, 101 for notifications kept for offline receivers).
 */
public class YsfServer implements ImServer.Service {

    private final ImServer server;

    private final AtomicLong serverIds = new AtomicLong(9000);

    public YsfServer(ImServer server) {
        this.server = server;
    }

    /**
     * The server API, for the channel's own side: a text message from an account to another.
     */
    public void sendMessage(String from, String to, String text) {
        SparseValueMap message = new SparseValueMap();
        message.put(1, to);
        message.put(2, from);
        message.put(8, 0);
        message.put(9, text);
        message.put(11, UUID.randomUUID().toString().replace("-", ""));
        deliverMessage(message);
    }

    @Override
    public void handle(ImServer.Link link, PacketHeader header, PackReader body) {
        SparseValueMap request = (SparseValueMap) body.readInto(new SparseValueMap());
        switch (header.getCommandId()) {
            case 1: {
                request.put(2, link.getAccount());
                long serverId = deliverMessage(request);
                SparseValueMap answer = new SparseValueMap();
                answer.put(12, serverId);
                answer.put(7, request.getLong(7));
                link.reply(header, 200, new PackWriter().put(answer));
                break;
            }
            case 7: {
                String to = request.getString(2);
                request.put(2, link.getAccount());
                if (server.isOnline(to)) {
                    server.push(to, 101, 3, new PackWriter().put(request), false);
                } else if (request.getInt(7) == 1) {
                    server.push(to, 4, 101, new PackWriter().writeVarInt(1).put(request), true);
                }
                link.reply(header, 200, null);
                break;
            }
            default:
                link.reply(header, 404, null);
                break;
        }
    }

    private long deliverMessage(SparseValueMap message) {
        long serverId = serverIds.incrementAndGet();
        message.put(12, serverId);
        message.put(7, System.currentTimeMillis());
        String to = message.getString(1);
        if (server.isOnline(to)) {
            server.push(to, 101, 2, new PackWriter().put(message), false);
        } else {
            server.push(to, 4, 100, new PackWriter().writeVarInt(1).put(message), true);
        }
        return serverId;
    }
}
