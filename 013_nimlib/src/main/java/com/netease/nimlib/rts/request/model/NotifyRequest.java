/*
 * Builds the service 11, command 1 request that sends event types to a list of accounts, with
 * optional push settings. packRequest writes the event types as strings, then the account list,
 * then two empty strings, then a property map only when a notify option is present. The handled
 * flag starts false; markHandled sets it, and RtsEventHandler checks it when the reply arrives.
 */
package com.netease.nimlib.rts.request.model;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.push.packet.pack.Packer;
import com.netease.nimlib.sdk.rts.model.RTSNotifyOption;

import java.util.ArrayList;
import java.util.List;

public class NotifyRequest extends Request {

    private List<Byte> eventTypes;
    private List<String> accounts;
    private RTSNotifyOption notifyOption;

    private boolean handled;

    public NotifyRequest(List<Byte> types, List<String> accounts, RTSNotifyOption notifyOption) {
        this.handled = false;
        this.accounts = accounts;
        this.eventTypes = types;
        this.notifyOption = notifyOption;
    }

    @Override
    public Packer packRequest() {
        Packer packet = new Packer();
        List<String> events = new ArrayList<>();
        // Each Byte becomes its decimal text, so types 1 and 3 are packed as the strings "1" and
        // "3".
        for (Byte type : eventTypes) {
            events.add(type.toString());
        }
        PackHelper.packList(packet, events);
        PackHelper.packList(packet, accounts);
        packet.putString("");
        packet.putString("");
        // With a null option the property is omitted, and the packet ends after the two empty
        // strings.
        if (notifyOption != null) {
            Property property = new Property();
            // Booleans travel as the ints 1 or 0. The keys run 1 to 7, then 9 and 10, and key 10
            // is always set to 1.
            property.putInt(1, notifyOption.apnsInuse ? 1:0);
            property.putInt(2, notifyOption.apnsBadge ? 1:0);
            property.putInt(3, notifyOption.apnsWithPrefix ? 1:0);
            property.putString(4, notifyOption.apnsContent);
            property.putString(5, notifyOption.extendMessage);
            property.putString(6, notifyOption.apnsPayload);
            property.putString(7, notifyOption.apnsSound);
            property.putInt(9, notifyOption.forceKeepCalling ? 1 : 0); // isForce
            property.putInt(10, 1);
            packet.putProperty(property);
        }
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 11;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }

    public void markHandled() {
        this.handled = true;
    }

    public boolean isHandled() {
         return handled;
    }
}
