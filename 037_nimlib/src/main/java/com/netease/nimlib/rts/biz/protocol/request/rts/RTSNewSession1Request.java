/*
 * Starts a call to one or more accounts with CID_REQUEST_SESSION1. packRequest writes the tunnel
 * types as decimal strings, the account list and two empty strings. When push options are given,
 * it then writes a tag-keyed map of them. The abort flag is local state and is never sent.
 * RTSNewSession1Notify reads these push options back with the same NotifyOptionTag keys.
 */
package com.netease.nimlib.rts.biz.protocol.request.rts;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.rts.biz.protocol.enums.IRTSService;
import com.netease.nimlib.sdk.rts.model.RTSNotifyOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建实时会话通道请求
 */
public class RTSNewSession1Request extends BaseRequest {
    private List<String> accounts;
    private boolean isAbort = false;
    private List<Byte> tunTypes;
    private RTSNotifyOption notifyOption;

    public RTSNewSession1Request(List<Byte> tunTypes, List<String> accounts, RTSNotifyOption notifyOption) {
        this.accounts = accounts;
        this.tunTypes = tunTypes;
        this.notifyOption = notifyOption;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter pack = new PackWriter();

        // Tunnel bytes go out as strings, so TUN_TYPE_AUDIO and TUN_TYPE_UDP become ["1", "3"];
        // tunTypes must not be null, or the for-each loop throws NullPointerException.
        List<String> types = new ArrayList<>();
        for (Byte type : tunTypes) {
            types.add(type.toString());
        }
        VarIntCodec.writeCollection(pack, types);
        VarIntCodec.writeCollection(pack, accounts);

        // These two strings are always sent empty; they sit between the account list and the push
        // map, so dropping them would shift the map out of place.
        pack.putString("");
        pack.putString("");

        // With no options the map is left out and the body ends after the two empty strings.
        if (notifyOption != null) {
            SparseValueMap notification = new SparseValueMap();
            // Flags are sent as 1 or 0, and getNotifyOption in RTSNewSession1Notify turns them
            // back into true only for 1.
            notification.put(IRTSService.NotifyOptionTag.pushEnable, notifyOption.apnsInuse ? 1 : 0);
            notification.put(IRTSService.NotifyOptionTag.needBadge, notifyOption.apnsBadge ? 1 : 0);
            notification.put(IRTSService.NotifyOptionTag.needFromNick, notifyOption.apnsWithPrefix ? 1 : 0);
            notification.put(IRTSService.NotifyOptionTag.pushContent, notifyOption.apnsContent);
            notification.put(IRTSService.NotifyOptionTag.notifyAttach, notifyOption.extendMessage);
            notification.put(IRTSService.NotifyOptionTag.apnsPayload, notifyOption.apnsPayload);
            notification.put(IRTSService.NotifyOptionTag.sound, notifyOption.apnsSound);
            notification.put(IRTSService.NotifyOptionTag.forceKeepCalling, notifyOption.forceKeepCalling ? 1 : 0);
            // Always 1 whenever options are sent, whatever the RTSNotifyOption fields hold.
            notification.put(IRTSService.NotifyOptionTag.webrtcEnable,1);
            pack.putMarshallable(notification);
        }
        return pack;
    }

    @Override
    public byte getServiceId() {
        return 11;
    }

    @Override
    public byte getCommandId() {
        return IRTSService.CommandId.CID_REQUEST_SESSION1;
    }

    public void abort() {
        this.isAbort = true;
    }

    public boolean isAbort() {
        return isAbort;
    }
}
