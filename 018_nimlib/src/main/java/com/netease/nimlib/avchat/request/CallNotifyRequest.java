package com.netease.nimlib.avchat.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.List;

public final class CallNotifyRequest extends Request {
    private List<String> accounts;
    private AVChatNotifyOption notifyOption;
    private String payload;
    /**
     * Starts false; only markSent changes it, and buildPacket neither reads nor writes it.
     */
    private boolean sent = false;
    private byte type;

    public CallNotifyRequest(List<String> accounts, byte type, AVChatNotifyOption notifyOption, String payload) {
        this.accounts = accounts;
        this.type = type;
        this.notifyOption = notifyOption;
        this.payload = payload;
    }

    public final List<String> getAccounts() {
        return this.accounts;
    }

    public final byte getType() {
        return this.type;
    }

    public final AVChatNotifyOption getNotifyOption() {
        return this.notifyOption;
    }

    public final Pack buildPacket() {
        Pack pack = new Pack();
        pack.putByte(this.type);
        PackHelper.packList(pack, this.accounts);
        // two fields sent empty
        pack.putString("");
        pack.putString("");
        // The property is written even when notifyOption is null, in which case it holds no keys,
        // so the payload string always follows at the same position.
        Property property = new Property();
        if (this.notifyOption != null) {
            // Booleans are stored as ints, so true becomes 1 and false becomes 0; keys 1 to 7
            // match the keys ChannelDetailResponse reads back.
            property.putInt(1, this.notifyOption.apnsInuse ? 1 : 0);
            property.putInt(2, this.notifyOption.apnsBadge ? 1 : 0);
            property.putInt(3, this.notifyOption.apnsWithPrefix ? 1 : 0);
            property.putString(4, this.notifyOption.apnsContent);
            property.putString(5, this.notifyOption.extendMessage);
            property.putString(6, this.notifyOption.apnsPayload);
            property.putString(7, this.notifyOption.pushSound);
            property.putInt(9, this.notifyOption.forceKeepCalling ? 1 : 0);
            // Key 10 is always set to 1 when options are present, whatever the option fields hold.
            property.putInt(10, 1);
        }
        pack.putMarshallable(property);
        pack.putString(this.payload);
        return pack;
    }

    public final byte getServiceId() {
        return 9;
    }

    public final byte getCommandId() {
        return (byte) 1;
    }

    public final void markSent() {
        this.sent = true;
    }

    public final boolean isSent() {
        return this.sent;
    }
}
