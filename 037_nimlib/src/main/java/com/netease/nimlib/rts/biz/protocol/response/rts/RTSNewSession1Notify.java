/*
 * Decodes an incoming call notice under "3" (CID_NOTIFY_SESSION1) and turns its push options back
 * into an RTSNotifyOption. unpackBody reads the body only when the response reports success. It
 * reads time tag, caller account and channel id, then count-prefixed server maps, the
 * account-to-uid map and the P2P flag. After a skipped string come the peer uid, the config string
 * and the push option map. On failure every field keeps its default of null, 0 or false.
 */
package com.netease.nimlib.rts.biz.protocol.response.rts;

import android.util.Log;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.field.StringLongMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.rts.biz.protocol.enums.IRTSService;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSNotifyOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ResponseId(service = 11, command = "3")
public class RTSNewSession1Notify extends Response {
    private long timeTag;
    private List<RTSTunnelType> tunTypes;
    private long channelId;
    private String account;
    private List<RTSServers> servers;
    private Map<String, Long> account2uidMap;
    private boolean isP2P;
    private long peerUid;
    private String clientConfig;
    /**
     * Raw tag-to-string map as received. It stays null until a successful unpack fills it, and
     * then getNotifyOption returns an option holding only its defaults.
     */
    private SparseValueMap notifyOption;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        if (isSuccess()) {
            timeTag = unpack.popLong();
            account = unpack.popString();
            channelId = unpack.popLong();
            int count = unpack.popVarInt();
            // Both lists are sized from count and filled side by side, so tunTypes.get(i) is the
            // tunnel type of servers.get(i).
            servers = new ArrayList<>(count);
            tunTypes = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                RTSServers tunnel = new RTSServers(VarIntCodec.readIntStringMap(unpack));
                servers.add(tunnel);
                tunTypes.add(tunnel.getTunType());
            }
            StringLongMap map = new StringLongMap();
            unpack.popMarshallable(map);
            account2uidMap = map.values;
            isP2P = unpack.popBoolean();
            //原始accid
            unpack.popString();
            //对方的uid
            peerUid = unpack.popLong();
            //SDK配置字符串
            clientConfig = unpack.popString();
            //推送选项
            notifyOption = new SparseValueMap();
            unpack.popMarshallable(notifyOption);
            Log.i("RTSNotifyNewTun", "isP2P =" + isP2P());
        }
        return null;
    }

    public String getAccount() {
        return account;
    }

    public List<RTSTunnelType> getTunTypes() {
        return tunTypes;
    }

    public long getChannelId() {
        return channelId;
    }

    public List<RTSServers> getServers() {
        return servers;
    }

    public long getTimeTag() {
        return timeTag;
    }

    public long getPeerUid() {
        return peerUid;
    }

    public boolean isP2P() {
        return isP2P;
    }

    public Map<String, Long> getAccount2uidMap() {
        return account2uidMap;
    }

    public String getClientConfig() {
        return clientConfig;
    }

    /**
     * 获取推送选项
     */
    public RTSNotifyOption getNotifyOption() {
        // A new object is built on each call; any field whose tag is absent keeps the
        // RTSNotifyOption default.
        RTSNotifyOption notifyOption = new RTSNotifyOption();
        try {
            if (this.notifyOption != null) {
                // The three flag tags hold numbers as strings, and only "1" yields true, so "0" or
                // "2" yield false; a non-numeric value makes parseInt throw.
                if (this.notifyOption.contains(IRTSService.NotifyOptionTag.pushEnable)) {
                    notifyOption.apnsInuse = Integer.parseInt(this.notifyOption.get(IRTSService.NotifyOptionTag.pushEnable)) == 1;
                }
                if (this.notifyOption.contains(IRTSService.NotifyOptionTag.needBadge)) {
                    notifyOption.apnsBadge = Integer.parseInt(this.notifyOption.get(IRTSService.NotifyOptionTag.needBadge)) == 1;
                }
                if (this.notifyOption.contains(IRTSService.NotifyOptionTag.needFromNick)) {
                    notifyOption.apnsWithPrefix = Integer.parseInt(this.notifyOption.get(IRTSService.NotifyOptionTag.needFromNick)) == 1;
                }
                if (this.notifyOption.contains(IRTSService.NotifyOptionTag.notifyAttach)) {
                    // String tags are copied as received, with no parsing.
                    notifyOption.extendMessage = this.notifyOption.get(IRTSService.NotifyOptionTag.notifyAttach);
                }
                if (this.notifyOption.contains(IRTSService.NotifyOptionTag.pushContent)) {
                    notifyOption.apnsContent = this.notifyOption.get(IRTSService.NotifyOptionTag.pushContent);
                }
                if (this.notifyOption.contains(IRTSService.NotifyOptionTag.apnsPayload)) {
                    notifyOption.apnsPayload = this.notifyOption.get(IRTSService.NotifyOptionTag.apnsPayload);
                }
                if (this.notifyOption.contains(IRTSService.NotifyOptionTag.sound)) {
                    notifyOption.apnsSound = this.notifyOption.get(IRTSService.NotifyOptionTag.sound);
                }
            }
        } catch (Exception e) {
            // An exception stops the copying and returns the object with the fields set so far.
            // For example, a non-numeric badge value leaves apnsInuse set, but the badge and
            // everything after it stay at their defaults.
            return notifyOption;
        }
        return notifyOption;
    }
}
