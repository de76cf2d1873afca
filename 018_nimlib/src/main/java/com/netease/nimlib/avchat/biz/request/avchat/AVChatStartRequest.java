/*
 * Starts a call to one or more accounts. The payload is the call type byte, the account list via
 * VarIntCodec, two empty strings, a property map built from the optional AVChatNotifyOption, and
 * finally the relay-server string. abort() and isAbort keep a flag that packing does not read.
 */
package com.netease.nimlib.avchat.biz.request.avchat;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.List;

public class AVChatStartRequest extends BaseRequest {
    private List<String> accounts;
    private byte type;
    private boolean isAbort = false;
    private AVChatNotifyOption notifyOption;

    private String turnServerInfo;


    public AVChatStartRequest(List<String> accounts, byte type, AVChatNotifyOption notifyOption, String turnServerInfo) {
        this.accounts = accounts;
        this.type = type;
        this.notifyOption = notifyOption;
        this.turnServerInfo = turnServerInfo;
    }

    /**
     * A null list yields null; an empty list makes get(0) throw, so a non-null list must hold at
     * least one account.
     */
    public String getAccount() {
        if (accounts == null) {
            return null;
        }
        return accounts.get(0);
    }

    public List<String> getAccounts() {
        return accounts;
    }

    public byte getType() {
        return type;
    }

    public AVChatNotifyOption getNotifyOption() {
        return notifyOption;
    }


    public PackWriter packRequest() {
        PackWriter pack = new PackWriter();
        pack.putByte(type);
        VarIntCodec.writeCollection(pack, accounts);
        // Two fixed empty strings fill their slots between the accounts and the property map.
        pack.putString("");
        pack.putString("");
        SparseValueMap property = new SparseValueMap();
        // Without a notify option the map stays empty but is still written, so the relay string
        // keeps its position. Booleans become 1 or 0, key 8 is never set, and key 10 is always 1
        // when an option is present.
        if (notifyOption != null) {
            property.put(1, notifyOption.apnsInuse ? 1 : 0);
            property.put(2, notifyOption.apnsBadge ? 1 : 0);
            property.put(3, notifyOption.apnsWithPrefix ? 1 : 0);
            property.put(4, notifyOption.apnsContent);
            property.put(5, notifyOption.extendMessage);
            property.put(6, notifyOption.apnsPayload);
            property.put(7, notifyOption.pushSound);
            property.put(9, notifyOption.forceKeepCalling ? 1 : 0);
            property.put(10, 1);
        }
        pack.putMarshallable(property);
        pack.putString(turnServerInfo);
        return pack;
    }

    public byte getServiceId() {
        return 9;
    }

    public byte getCommandId() {
        return 1;
    }

    public void abort() {
        isAbort = true;
    }

    public boolean isAbort() {
        return isAbort;
    }

}
