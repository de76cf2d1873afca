package stubs.imserver;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Stand-in for the IM server's V2 custom notifications (service 30, command 3), joined to ImServer
 * with {@code server.addService(30, new NotificationServer(server))}. A P2P notification (scene
 * 100: 2 receiver, 5 content, 7 whether an offline receiver gets it later) is answered and passed
 * to the receiver as a custom notification (7,4: 1 to, 2 from, 3 session type, 4 content, 5 time);
 * the other scenes are refused with 414.
 */
public class NotificationServer implements ImServer.Service {

    private final ImServer server;

    public NotificationServer(ImServer server) {
        this.server = server;
    }

    @Override
    public void handle(ImServer.Link link, PacketHeader header, PackReader body) {
        SparseValueMap sent = (SparseValueMap) body.readInto(new SparseValueMap());
        if (header.getCommandId() != 3 || sent.getInt(1) != 100) {
            link.reply(header, header.getCommandId() != 3 ? 404 : 414, null);
            return;
        }
        link.reply(header, 200, null);
        SparseValueMap notification = new SparseValueMap();
        notification.putString(1, sent.getString(2));
        notification.putString(2, link.getAccount());
        notification.putInt(3, 0);
        notification.putString(4, sent.getString(5));
        notification.putLong(5, System.currentTimeMillis());
        server.push(sent.getString(2), 7, 4, new PackWriter().writeMarshallable(notification), sent.getInt(7) == 1);
    }
}
