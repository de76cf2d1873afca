/*
 * Decodes an incoming call offer, service 11 command 3, into the caller's account, ids, tunnels,
 * extra info, P2P flag, timestamp, token and a sparse map of push options. Decoding happens only
 * when the response reports success; otherwise every field stays null, zero or false.
 * getNotifyOption later turns the sparse map into an RTSNotifyOption. The response handler copies
 * all of this into a session for the incoming-call broadcast.
 */
package com.netease.nimlib.rts.protocol.response;

import android.util.Log;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.field.StringLongMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSNotifyOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ResponseId(serviceId = 11, commandIds = "3")
public class NewTunnelNotify extends Response {
    /**
     * Parallel to tunnels: entry i is the type of tunnel i.
     */
    private List<RTSTunnelType> tunnelTypes;
    private String peerAccount;
    private List<TunnelInfo> tunnels;
    private long sessionId;
    private long channelId;
    private Map<String, Long> extraInfo;
    private boolean p2p;
    private long timestamp;
    private String token;
    /**
     * Raw integer-keyed options, left undecoded until getNotifyOption is called.
     */
    private SparseValueMap options;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        // On a failed response the body is not read at all, so the getters return null lists and
        // zero ids.
        if (this.isSuccess()) {
            channelId = reader.readLong();
            peerAccount = reader.readUtf8String();
            sessionId = reader.readLong();
            int tunnelLength = reader.readVarIntLength();
            // Both lists are sized from the same var-int count and filled together, so their
            // indexes stay aligned.
            tunnels = new ArrayList<TunnelInfo>(tunnelLength);
            tunnelTypes = new ArrayList<RTSTunnelType>(tunnelLength);
            TunnelInfo info;
            for (int i = 0; i < tunnelLength; i++) {
                info = new TunnelInfo(VarIntCodec.readIntStringMap(reader));
                tunnels.add(info);
                tunnelTypes.add(info.getTunnelType());
            }
            StringLongMap extra = new StringLongMap();
            reader.readInto(extra);
            extraInfo = extra.values;
            p2p = reader.readBoolean();
            // This string must still be consumed to reach the timestamp and token that follow it.
            reader.readUtf8String(); // 跳过未使用的字段
            timestamp = reader.readLong();
            token = reader.readUtf8String();
            // 解码option
            options = new SparseValueMap();
            reader.readInto(options);
            Log.i("RTSNotifyNewTun", "isP2P =" + isP2P());
        }
        return null;
    }

    public String getPeerAccount() {
        return peerAccount;
    }

    public List<RTSTunnelType> getTunnelTypes() {
        return tunnelTypes;
    }

    public long getSessionId() {
        return sessionId;
    }

    public List<TunnelInfo> getTunnels() {
        return tunnels;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isP2P() {
        return p2p;
    }

    public Map<String, Long> getExtraInfo() {
        return extraInfo;
    }

    public String getToken() {
        return token;
    }

    /**
     * Builds a fresh option on every call; when no map was decoded, it returns the defaults
     * unchanged.
     */
    public RTSNotifyOption getNotifyOption() {
        RTSNotifyOption option = new RTSNotifyOption();
        try {
            if (options == null) {
                return option;
            }

            // Flag keys 1 to 3 hold numeric strings: "1" becomes true, while "0" or "2" becomes
            // false.
            if (this.options.contains(1)) {
                option.apnsInuse = (Integer.parseInt(options.getString(1)) == 1);
            }
            if (this.options.contains(2)) {
                option.apnsBadge = (Integer.parseInt(options.getString(2)) == 1);
            }
            if (this.options.contains(3)) {
                option.apnsWithPrefix = (Integer.parseInt(options.getString(3)) == 1);
            }
            if (this.options.contains(5)) {
                option.extendMessage = options.getString(5);
            }
            if (this.options.contains(4)) {
                option.apnsContent = options.getString(4);
            }
            if (this.options.contains(6)) {
                option.apnsPayload = options.getString(6);
            }
            if (this.options.contains(7)) {
                option.apnsSound = options.getString(7);
            }
        } catch (Exception e) {
        }

        // A parse failure skips the remaining keys but keeps those already set. For example, a
        // non-numeric value at key 2 leaves key 1 applied and keys 3, 5, 4, 6 and 7 at their
        // defaults.
        return option;
    }
}
