package com.netease.nimlib.coexist.push.net;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.ipc.request.ProtocolRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.net.PacketEncoder;
import com.netease.nimlib.push.net.PushConnection;
import com.netease.nimlib.push.net.lbs.LbsLink;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.io.IOException;
import java.net.ConnectException;

/**
 * A client's own long link (a chat room's): one PushConnection to the address it is given. The
 * callback hears the state (0 disconnected, 1 connecting, 2 connected) and every packet read, on
 * the link's reader thread; the packets carry the room id of the link.
 */
public class LinkClient {

    public enum LinkType {
        IM,
        ROOM
    }

    public interface Callback {

        void onStateChanged(int state, Throwable cause);

        void onReceive(Response.Packet response);

        void onOpen();

        void onClose();
    }

    private final Callback callback;

    private final LinkType linkType;

    private volatile PushConnection connection;

    private volatile LbsLink linkInfo;

    private volatile String roomId;

    private volatile boolean shutdown;

    public LinkClient(Callback callback, LinkType linkType, Object tag) {
        this.callback = callback;
        this.linkType = linkType;
    }

    /**
     * Drops the link there is and opens one to the address, within its connect timeout.
     */
    public synchronized void connect(LbsLink address) {
        disconnect();
        if (shutdown) {
            return;
        }
        linkInfo = address;
        final boolean[] opened = {false};
        PushConnection link = new PushConnection(new PushConnection.Callback() {
            @Override
            public void onConnected(PushConnection c) {
                opened[0] = true;
                callback.onOpen();
                callback.onStateChanged(2, null);
            }

            @Override
            public void onPacket(PacketHeader header, PackReader body) {
                header.setRoomId(roomId);
                callback.onReceive(new Response.Packet(header, body));
            }

            @Override
            public void onDisconnected(PushConnection c) {
                synchronized (LinkClient.this) {
                    if (connection != c) {
                        return;
                    }
                    connection = null;
                }
                callback.onClose();
                callback.onStateChanged(0, opened[0] ? new IOException("link closed") : new ConnectException("connect to " + linkInfo + " failed"));
            }
        });
        connection = link;
        NimLog.d("LinkClient", linkType + " connect " + address);
        callback.onStateChanged(1, null);
        long timeout = address.getConnectTimeout();
        link.connect(address.getIp(), address.getPort(), timeout > 0 ? (int) timeout : 30000);
    }

    /**
     * Closes the link without telling the callback.
     */
    public synchronized void disconnect() {
        PushConnection link = connection;
        connection = null;
        if (link != null) {
            link.close();
        }
    }

    public void shutdown() {
        shutdown = true;
        disconnect();
    }

    public LbsLink getLinkInfo() {
        return linkInfo;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Throws when the request could not be written (no link, or the write failed).
     */
    public void send(ProtocolRequest request) {
        PushConnection link = connection;
        if (link == null || !link.send(PacketEncoder.encode(request.getHeader(), request.getBody(), false))) {
            throw new IllegalStateException("room link is not connected");
        }
    }
}
