package com.netease.nimlib.qchat.link;

import com.netease.nimlib.LinkMonitor;
import com.netease.nimlib.SdkModeState;
import com.netease.nimlib.biz.response.wrapper.ReceivedPacket;
import com.netease.nimlib.ipc.message.SendPacket;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.net.LinkClient;
import com.netease.nimlib.push.net.lbs.LinkAddress;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.qchat.QChatLoginState;
import com.netease.nimlib.qchat.filter.QChatPacketFilter;
import com.netease.nimlib.sdk.ModeCode;

/**
 * QChat长连接管理
 */
public class QChatLinkConnector {

    private LinkClient linkClient;
    private LinkListener listener;

    public interface LinkListener {
        void onStateChanged(int state);

        void onPacketReceived(ReceivedPacket packet);

        void onRequestFailed(int resCode);
    }

    public QChatLinkConnector(LinkListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing until connect has created a client. A client that is not connected is
     * disconnected and then reused with the next pooled address; addresses are fetched again when
     * none is valid.
     */
    public synchronized void reconnect() {
        if (linkClient == null) {
            return;
        }
        // This text only feeds the log lines below.
        String content = SdkModeState.getModeCode() == ModeCode.IM ? "SDK logined" : "network available";
        if (linkClient.isConnected()) {
            NimLog.info("no need to reconnect qchat link after" + content +
                    ", as link is always connected");
        } else {
            NimLog.info("reconnect qchat link after " + content);
            linkClient.disconnect();
            LinkAddress address = QChatTokenManager.getInstance().getLbsAddress();
            if (address == null || !address.isValid()) {
                requestAddressesThenConnect(QChatLoginState.getInstance().getAppKey());
            } else {
                NimLog.info("reconnect qchat link , address=" + address.toString());
                linkClient.connect(address);
            }
        }
    }

    /**
     * Returns true as soon as an address request starts, before any link exists. Otherwise it
     * replaces any existing client and returns the result of connecting.
     */
    public synchronized boolean connect(String key) {
        LinkAddress address = QChatTokenManager.getInstance().getLbsAddress();
        if (address == null || !address.isValid()) {
            requestAddressesThenConnect(key);
            return true;
        } else {
            // The old client is shut down first, so only one link is held at a time.
            closeClient();
            linkClient = new LinkClient(createClientListener(), LinkClient.ClientType.QCHAT, "", key);
            NimLog.info("connect qchat link , address=" + address.toString());
            return linkClient.connect(address);
        }
    }

    public synchronized void pauseClient() {
        if (linkClient != null) {
            linkClient.disconnect();
        }
    }

    public synchronized void closeClient() {
        pauseClient();
        if (linkClient != null) {
            linkClient.shutdown();
            linkClient = null;
            NimLog.info("quit qchat link");
        }
    }

    public synchronized void sendMessage(SendPacket packet) {
        LinkClient client = selectClient(packet.getHeader());
        if (client != null) {
            client.send(packet);
        } else {
            NimLog.log("LM", "can not find link client to send");
        }
    }

    private LinkClient.Callback createClientListener() {
        return new LinkClient.Callback() {
            @Override
            public void onStateChanged(int state) {
                if (listener != null) {
                    listener.onStateChanged(state);
                }
                // State 2 discards the address pool, so the next connect has to request addresses
                // again.
                if (state == 2) {
                    QChatTokenManager.getInstance().clearLbsServer();
                }
            }

            @Override
            public void onConnected() {

            }

            @Override
            public void onPacketReceived(ReceivedPacket packet) {
                if (listener != null) {
                    listener.onPacketReceived(packet);
                }
            }

            @Override
            public void onDisconnected() {
                // On disconnect the pool is only released, not discarded as it is for state 2.
                QChatTokenManager.getInstance().releaseLbsServer();
                LinkMonitor.getInstance().reset("Default_QChat_Id");
            }
        };
    }

    /**
     * State 1 is reported before the request starts. On 200, connect runs again and takes the
     * synchronized lock from the callback; any other code goes to onRequestFailed.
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

    private synchronized LinkClient selectClient(PacketHeader header) {
        // && binds tighter than ||. Service 24 passes unless its command is 1, all of service 25
        // passes, and anything else passes only if the filter allows it. Rejected packets are
        // logged and dropped.
        if (header.getServiceId() == 24 && header.getCommandId() != 1 ||
                header.getServiceId() == 25 ||
                QChatPacketFilter.isAllowed(header)) {
            return linkClient;
        } else {
            return null;
        }
    }
}
