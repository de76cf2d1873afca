/*
 * Manages the one QChat long connection. It gets a server address from QChatTokenManager, opens a
 * PushConnection on it, and reports state changes, incoming packets and failed address requests to
 * one LinkListener. When no usable address is cached, it first requests addresses and, on result
 * 200, calls connect again, so one attempt can take two passes. Once connected, the link is
 * registered with RequestDispatcher for services 24 and 25, and sendMessage writes requests on it.
 * Every public method except the constructor synchronizes on this instance, and the disconnect
 * callback checks the current client under that same lock.
 */
package com.netease.nimlib.qchat.link;

import com.netease.nimlib.SdkState;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.net.PacketEncoder;
import com.netease.nimlib.push.net.PushConnection;
import com.netease.nimlib.push.net.lbs.LinkAddress;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.QChatLoginState;
import com.netease.nimlib.qchat.filter.QChatPacketFilter;
import com.netease.nimlib.sdk.ModeCode;

/**
 * QChat长连接管理
 */
public class QChatLinkConnector {

    private PushConnection linkClient;
    private LinkListener listener;

    public interface LinkListener {
        void onStateChanged(int state);

        void onPacketReceived(PacketHeader header, PackReader body);

        void onRequestFailed(int resCode);
    }

    /**
     * Connect timeout in milliseconds (10 s), passed to both connect calls below.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;

    public QChatLinkConnector(LinkListener listener) {
        this.listener = listener;
    }

    /**
     * Reuses the existing client instead of building a new one, so it does nothing before the
     * first connect or after closeClient. A connected link is left alone. Otherwise the old socket
     * is closed and the next pooled address is used, or new addresses are requested when the pool
     * is absent.
     */
    public synchronized void reconnect() {
        if (linkClient == null) {
            return;
        }
        String content = SdkState.getMode() == ModeCode.IM ? "SDK logined" : "network available";
        if (linkClient.isConnected()) {
            NimLog.info("no need to reconnect qchat link after" + content +
                    ", as link is always connected");
        } else {
            NimLog.info("reconnect qchat link after " + content);
            linkClient.close();
            LinkAddress address = QChatTokenManager.getInstance().getLbsAddress();
            if (address == null || !address.isValid()) {
                requestAddressesThenConnect(QChatLoginState.getInstance().getAppKey());
            } else {
                NimLog.info("reconnect qchat link , address=" + address.toString());
                linkClient.connect(address.getHost(), address.getPort(), CONNECT_TIMEOUT);
            }
        }
    }

    /**
     * Returns true on both paths. Whether the link comes up is reported later through the
     * listener. With a valid address, the previous client is torn down first, so its late
     * disconnect is ignored as stale. A new PushConnection with a fresh callback then connects.
     */
    public synchronized boolean connect(String key) {
        LinkAddress address = QChatTokenManager.getInstance().getLbsAddress();
        if (address == null || !address.isValid()) {
            requestAddressesThenConnect(key);
            return true;
        } else {
            closeClient();
            linkClient = new PushConnection(createClientListener());
            NimLog.info("connect qchat link , address=" + address.toString());
            linkClient.connect(address.getHost(), address.getPort(), CONNECT_TIMEOUT);
            return true;
        }
    }

    public synchronized void pauseClient() {
        if (linkClient != null) {
            linkClient.close();
            // A link closed from here reports no disconnection: QChat's requests go back to the
            // IM link (the token request) and those waiting on this one fail.
            RequestDispatcher.getInstance().setConnection((byte) 24, null);
            RequestDispatcher.getInstance().setConnection((byte) 25, null);
            RequestDispatcher.getInstance().onLinkDown(linkClient);
        }
    }

    /**
     * Unlike pauseClient, this also drops the client reference, so reconnect does nothing until
     * connect runs again.
     */
    public synchronized void closeClient() {
        pauseClient();
        if (linkClient != null) {
            linkClient.close();
            linkClient = null;
            NimLog.info("quit qchat link");
        }
    }

    public synchronized void sendMessage(BaseRequest packet) {
        PushConnection client = selectClient(packet.getHeader());
        if (client != null) {
            client.send(PacketEncoder.encode(packet.getHeader(), packet.packRequest(), false));
        } else {
            NimLog.log("LM", "can not find link client to send");
        }
    }

    private PushConnection.Callback createClientListener() {
        return new PushConnection.Callback() {
            private void onStateChanged(int state) {
                if (listener != null) {
                    listener.onStateChanged(state);
                }
                // The address pool is dropped once a link is up, so the next connect or reconnect
                // requests fresh addresses.
                if (state == 2) {
                    QChatTokenManager.getInstance().clearLbsServer();
                }
            }

            @Override
            public void onConnected(PushConnection connection) {
                // the dispatcher sends QChat's services (24 and 25) on this link
                RequestDispatcher.getInstance().setConnection((byte) 24, connection);
                RequestDispatcher.getInstance().setConnection((byte) 25, connection);
                onStateChanged(2);
            }

            @Override
            public void onPacket(PacketHeader header, PackReader body) {
                if (listener != null) {
                    listener.onPacketReceived(header, body);
                }
            }

            @Override
            public void onDisconnected(PushConnection connection) {
                // A disconnect from a client that connect has already replaced is ignored, so it
                // cannot detach services from the newer link.
                synchronized (QChatLinkConnector.this) {
                    if (connection != linkClient) {
                        return;
                    }
                }
                RequestDispatcher.getInstance().setConnection((byte) 24, null);
                RequestDispatcher.getInstance().setConnection((byte) 25, null);
                RequestDispatcher.getInstance().onLinkDown(connection);
                onStateChanged(0);
                QChatTokenManager.getInstance().releaseLbsServer();
                LinkMonitor.getInstance().reset("Default_QChat_Id");
            }
        };
    }

    /**
     * Reports state 1 before asking for addresses. A non-200 result only reaches onRequestFailed,
     * with no retry here. The token callback's call to connect waits on this instance's lock.
     */
    private void requestAddressesThenConnect(String key) {
        if (listener != null) {
            listener.onStateChanged(1);
        }
        QChatTokenManager.getInstance().requestToken(resCode -> {
            if (resCode == 200) {
                connect(key);
            } else {
                NimLog.info("request qchat link ip addresses failed, resCode=" + resCode);
                if (listener != null) {
                    listener.onRequestFailed(resCode);
                }
            }
        });
    }

    /**
     * && binds tighter than ||. Service 24 is routed here for every command except 1, and service
     * 25 always is. Anything else is routed only if QChatPacketFilter allows it. For example,
     * service 24 command 1 rejected by the filter gives null, and sendMessage then only logs.
     */
    private synchronized PushConnection selectClient(PacketHeader header) {
        if (header.getServiceId() == 24 && header.getCommandId() != 1 ||
                header.getServiceId() == 25 ||
                QChatPacketFilter.isAllowed(header)) {
            return linkClient;
        } else {
            return null;
        }
    }
}
