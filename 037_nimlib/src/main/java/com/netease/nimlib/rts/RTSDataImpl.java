/*
 * Holds the state of one real-time session channel: peer account, channel id, tunnel types,
 * per-tunnel server sets, timing and notification extras. Setters fill it in piece by piece.
 * isValid checks that the pieces needed to connect are present, getServers looks up the server set
 * for a tunnel type, and getExtra chooses between two sources of extra text.
 */
package com.netease.nimlib.rts;

import android.text.TextUtils;

import com.netease.nimlib.rts.biz.protocol.response.rts.RTSServers;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSNotifyOption;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RTSDataImpl implements RTSData{
    private String account;
    private long channelId;
    private List<RTSTunnelType> tunTypes;
    /**
     * Filled only by setRTSServers, and stays null until a non-empty list arrives.
     */
    private Map<RTSTunnelType, RTSServers> serversMap;
    private List<String> keepCallingAccounts;
    private long timeTag;
    private String sessionId;
    private long authUid;
    private Map<String, Long> account2uidMap;
    private boolean isP2P;
    private String clientConfig;
    private RTSNotifyOption notifyOption;
    private String extraMessage;

    public RTSDataImpl() {}

    public RTSDataImpl(long channelId, String account) {
        this(channelId, account, null);
    }

    public RTSDataImpl(long channelId, String account, List<RTSTunnelType> tunTypes) {
        // Without an explicit time tag, the moment of construction in epoch milliseconds is used.
        this(channelId, account, tunTypes, System.currentTimeMillis());
    }

    public RTSDataImpl(long channelId, String account, List<RTSTunnelType> tunTypes, long timetag) {
        this.channelId = channelId;
        this.account = account;
        this.tunTypes = tunTypes;
        this.timeTag = timetag;
    }

    @Override
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public List<RTSTunnelType> getTunnelTypes() {
        return tunTypes;
    }

    public void setTunnelType(List<RTSTunnelType> tunTypes) {
        this.tunTypes = tunTypes;
    }


    @Override
    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    @Override
    public String getLocalSessionId() {
        return sessionId;
    }

    public void setLocalSessionId(String localSessionId) {
        this.sessionId = localSessionId;
    }

    public RTSServers getServers(RTSTunnelType tt) {
        // Returns null both when no server list was ever supplied and when the given tunnel type
        // has no entry.
        if(serversMap !=null && serversMap.containsKey(tt)) {
            return serversMap.get(tt);
        } else {
            return null;
        }
    }

    public void setRTSServers(List<RTSServers> serversList) {
        // A null or empty list leaves the map untouched, so previous entries survive.
        if(serversList !=null && !serversList.isEmpty()) {
            if(serversMap == null) {
                serversMap = new HashMap<>(3);
            }
            // Entries are keyed by tunnel type and merged into the existing map. A later server
            // set with the same type replaces the earlier one, and entries for other types are
            // kept.
            for(RTSServers servers : serversList) {
                serversMap.put(servers.getTunType(), servers);
            }
        }
    }

    @Override
    public long getTimeTag() {
        return timeTag;
    }

    public void setTimeTag(long timeTag) {
        this.timeTag = timeTag;
    }

    public List<String> getKeepCallingAccounts() {
        return keepCallingAccounts;
    }

    public void setKeepCallingAccounts(List<String> keepCallingAccounts) {
        this.keepCallingAccounts = keepCallingAccounts;
    }

    public long getAuthUid() {
        return authUid;
    }

    public void setAuthUid(long authUid) {
        this.authUid = authUid;
    }

    public Map<String, Long> getAccount2uidMap() {
        return account2uidMap;
    }

    public void setAccount2uidMap(Map<String, Long> account2uidMap) {
        this.account2uidMap = account2uidMap;
    }

    /**
     * True only when at least one tunnel type is listed, the account is non-empty, the channel id
     * is zero or more and at least one server set is stored. An object built by the no-argument
     * constructor alone fails, since its tunnel list and server map stay null.
     */
    public boolean isValid() {
        return tunTypes != null  && !tunTypes.isEmpty()
                && !TextUtils.isEmpty(account)
                && channelId >= 0
                && serversMap != null && !serversMap.isEmpty();
    }

    public boolean isP2P() {
        return isP2P;
    }

    public void setIsP2P(boolean isP2P) {
        this.isP2P = isP2P;
    }

    public String getClientConfig() {
        return clientConfig;
    }

    public void setClientConfig(String clientConfig) {
        this.clientConfig = clientConfig;
    }

    public void setNotifyOption(RTSNotifyOption option) {
        notifyOption = option;
    }

    public void setExtraMessage(String extra) {
        extraMessage = extra;
    }

    @Override
    public String getExtra() {
        // A set notify option wins even when its extendMessage is null. With extendMessage null
        // and extraMessage "hi", the result is null.
        if(notifyOption != null) {
            return notifyOption.extendMessage;
        }

        // An empty extraMessage is reported as null rather than as an empty string.
        if(!TextUtils.isEmpty(extraMessage)) {
            return extraMessage;
        }
        return null;
    }
}
