package com.netease.nimlib.biz.request.notification;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Sends a V2 custom notification (service 30, command 3): the notification's fields as the V2
 * notification service packs them (1 scene, 2 target, 5 content, then its configs). The scene
 * (100 P2P, 101 team, 103 super team, 0 unknown) is kept for the log.
 */
public class SendNotificationRequest extends BaseRequest {

    private final int scene;

    private SparseValueMap packet;

    public SendNotificationRequest(int scene) {
        this.scene = scene;
    }

    public void setPacket(SparseValueMap packet) {
        this.packet = packet;
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().writeMarshallable(packet);
    }

    @Override
    public byte getServiceId() {
        return 30;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }

    @Override
    public String toString() {
        return super.toString() + " scene " + scene;
    }
}
