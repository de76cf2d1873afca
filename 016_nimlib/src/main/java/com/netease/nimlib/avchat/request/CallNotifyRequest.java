/*
 * Builds the outgoing packet for a call notification addressed to a list of accounts. The
 * constructor stores the call type, the target accounts, optional push options and an extra
 * string. toPacket writes them in a fixed order, flattening the push options into an integer-keyed
 * Property. A flag that callers set with markAlreadyNotify and read with isAlreadyNotify stays
 * with the request object and is not put in the packet.
 */
package com.netease.nimlib.avchat.request;

import com.netease.nimlib.core.request.Request;
import com.netease.nimlib.push.packet.marshal.Pack;
import com.netease.nimlib.push.packet.marshal.PackHelper;
import com.netease.nimlib.push.packet.model.Property;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.List;

public class CallNotifyRequest extends Request {
    private byte type;
    /**
     * Starts false, and only markAlreadyNotify changes it, to true; nothing here resets it.
     */
    private boolean alreadyNotify = false;
    private List<String> accids;
    private AVChatNotifyOption notifyOption;
    private String extra;

    public CallNotifyRequest(List<String> accids, byte type, AVChatNotifyOption notifyOption, String extra) {
        this.accids = accids;
        this.type = type;
        this.notifyOption = notifyOption;
        this.extra = extra;
    }

    public List<String> getAccids() {
        return accids;
    }

    public byte getType() {
        return type;
    }

    public AVChatNotifyOption getNotifyOption() {
        return notifyOption;
    }

    @Override
    public Pack toPacket() {
        Pack packet = new Pack();

        // Fields are written by position, so this order is the format: type byte, account list,
        // two empty strings, the option map, then extra. Removing the two empty strings would
        // shift every later field.
        packet.put(type);
        PackHelper.packList(packet, accids);
        packet.put("");
        packet.put("");

        // An empty Property is still packed when notifyOption is null, so that slot is always
        // present.
        Property extrFields = new Property();
        if (notifyOption != null) {
            // Booleans travel as 1 or 0; for example, apnsInuse true puts 1 under key 1. Key 10 is
            // set to 1 whenever an option object is given.
            extrFields.put(1, notifyOption.apnsInuse ? 1 : 0);
            extrFields.put(2, notifyOption.apnsBadge ? 1 : 0);
            extrFields.put(3, notifyOption.apnsWithPrefix ? 1 : 0);
            extrFields.put(4, notifyOption.apnsContent);
            extrFields.put(5, notifyOption.extendMessage);
            extrFields.put(6, notifyOption.apnsPayload);
            extrFields.put(7, notifyOption.pushSound);
            extrFields.put(9, notifyOption.forceKeepCalling ? 1 : 0);
            extrFields.put(10, 1);
        }

        packet.put(extrFields);

        packet.put(extra);
        return packet;
    }

    @Override
    public byte getServiceType() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }

    public void markAlreadyNotify() {
        this.alreadyNotify = true;
    }

    public boolean isAlreadyNotify() {
        return alreadyNotify;
    }
}
