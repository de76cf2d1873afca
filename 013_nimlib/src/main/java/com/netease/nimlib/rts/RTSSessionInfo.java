/*
 * Mutable data object for one real-time session. It is handed to observers as RTSData and filled
 * in through setters as the session progresses. It links the server channel id to the local
 * session id that the managers use as a map key. It also holds the tunnel types, participants,
 * acknowledgement times and a per-tunnel TunnelConfig map.
 */
package com.netease.nimlib.rts;

import android.text.TextUtils;

import com.netease.nimlib.rts.engine.net.packet.model.TunnelConfig;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSNotifyOption;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实时会话信息
 */
public class RTSSessionInfo implements RTSData {
    /**
     * 本地会话 ID
     */
    private String localSessionId;
    /**
     * 会话 ID, 即 channelId
     */
    private long channelId;
    /**
     * 会话帐号
     */
    private String account;
    /**
     * 通道类型
     */
    private List<RTSTunnelType> tunnelTypes;
    /**
     * 会话时间戳
     */
    private long timeTag;
    /**
     * 会话参与帐号
     */
    private List<String> userList;
    /**
     * A single acknowledgement time, separate from the per-account ackTimes map; it is 0 until
     * set.
     */
    private long ackTime;
    /**
     * Null until setAckTimes is called; RTSSessionEvent.getAckTimes returns it unchanged.
     */
    private Map<String, Long> ackTimes;
    /**
     * 通道参数
     */
    private Map<RTSTunnelType, TunnelConfig> tunnelConfigs;
    /**
     * 是否主叫
     */
    private boolean caller;
    /**
     * 通道名称
     */
    private String sessionName;
    /**
     * 附加信息
     */
    private String extra;
    /**
     * 通知选项
     */
    private RTSNotifyOption notifyOption;

    /**
     * Leaves every field at its default: ids and times are 0, and lists, maps and strings are
     * null.
     */
    public RTSSessionInfo() {
        // Default ctor
    }

    public RTSSessionInfo(long channelId, String account) {
        // Leaves tunnelTypes null.
        this(channelId, account, null);
    }

    public RTSSessionInfo(long channelId, String account, List<RTSTunnelType> tunnelTypeList) {
        // timeTag defaults to the current wall-clock time in milliseconds.
        this(channelId, account, tunnelTypeList, System.currentTimeMillis());
    }

    public RTSSessionInfo(long channelId, String account, List<RTSTunnelType> tunnelTypes, long timeTag) {
        setChannelId(channelId);
        setAccount(account);
        setTunnelTypes(tunnelTypes);
        setTimeTag(timeTag);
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
        return tunnelTypes;
    }

    public void setTunnelTypes(List<RTSTunnelType> tunnelTypes) {
        this.tunnelTypes = tunnelTypes;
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
        return localSessionId;
    }

    public void setLocalSessionId(String localSessionId) {
        this.localSessionId = localSessionId;
    }

    /**
     * Returns null when no configs were ever added or the given type has no entry.
     */
    public TunnelConfig getTunnelConfig(RTSTunnelType tunnelType) {
        if (tunnelConfigs != null && tunnelConfigs.containsKey(tunnelType)) {
            return tunnelConfigs.get(tunnelType);
        } else {
            return null;
        }
    }

    /**
     * Merges into the existing map, so a config for a tunnel type that is already present replaces
     * the old one; for example, adding AUDIO twice keeps the last entry. A null or empty list does
     * nothing and does not create the map.
     */
    public void addTunnelConfigs(List<TunnelConfig> tunnelConfigs) {
        if (tunnelConfigs != null && !tunnelConfigs.isEmpty()) {
            if (this.tunnelConfigs == null) {
                this.tunnelConfigs = new HashMap<>(3);
            }
            for (TunnelConfig tunnelConfig : tunnelConfigs) {
                this.tunnelConfigs.put(tunnelConfig.getTunnelType(), tunnelConfig);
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

    public List<String> getUserList() {
        return userList;
    }

    public void setUserList(List<String> userList) {
        this.userList = userList;
    }

    public long getAckTime() {
        return ackTime;
    }

    public void setAckTime(long ackTime) {
        this.ackTime = ackTime;
    }

    public Map<String, Long> getAckTimes() {
        return ackTimes;
    }

    public void setAckTimes(Map<String, Long> ackTimes) {
        this.ackTimes = ackTimes;
    }

    public void setCaller(boolean caller) {
        this.caller = caller;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public void setNotifyOption(RTSNotifyOption notifyOption) {
        this.notifyOption = notifyOption;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String getExtra() {
        // notifyOption takes precedence: when it is set, its extendMessage is returned even if
        // that is null and extra is non-empty. An empty extra is reported as null.
        if (notifyOption != null) {
            return notifyOption.extendMessage;
        } else if (!TextUtils.isEmpty(extra)) {
            return extra;
        } else {
            return null;
        }
    }
}
