/*
 * Models one keep-alive session of a connection as a report event. It holds link identity and
 * timings, foreground and background switch data, the disconnect reason, and heartbeat counters.
 * For each heartbeat sent, callers call incrementSendCount. Each outcome is then reported through
 * recordSuccess, recordTimeout or recordDisconnect, and finishResult settles the first heartbeat
 * result when the session ends. recordResult keeps the three outcome counters from summing past
 * the send count. toMap always emits the core fields and adds optional ones only when they are
 * non-null or non-zero. writeToParcel and readFromParcel mirror each other after the base class
 * data.
 */
package com.netease.nimlib.report.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.netease.nimlib.apm.model.BaseEventModel;
import com.netease.nimlib.apm.model.EventExtension;
import com.netease.nimlib.util.ParcelUtils;

import java.util.Map;
import java.util.Objects;

public class LinkKeepEventModel extends BaseEventModel<EventExtension> {
    /**
     * 协议的链路业务类型
     */
    private int linkBusinessType;

    /**
     * 链路类型
     */
    private int linkType;

    /**
     * 协议服务器地址信息
     */
    private String linkAddress;

    /**
     * 协议服务器IP，端口
     */
    private String linkIpPort;

    /**
     * 链路建立时间
     */
    private long connectTime;

    /**
     * 登录时间
     */
    private long loginTime;

    /**
     * 离线时间
     */
    private long disconnectTime;

    /**
     * 连接时长
     */
    private long connectionDuration;

    /**
     * 连接空闲时间
     */
    private long idleDuration;

    /**
     * 心跳间隔
     */
    private long heartbeatInterval;

    /**
     * 心跳发送总次数，每次发送后+1
     */
    private long heartbeatSendCount;

    /**
     * 心跳收到正常的回包总次数，每次收到后+1
     */
    private long heartbeatSuccessCount;

    /**
     * 心跳回包超时总次数，每次超时后+1
     */
    private long heartbeatTimeoutCount;

    /**
     * 心跳回包失败（连接断开后）总次数，每次回包失败后+1
     */
    private long heartbeatDisconnectCount;

    /**
     * 首次心跳回包结果
     * success - 成功
     * timeout - 超时
     * disconnect - 链路断开
     * not_sent - 未发送
     */
    private String firstHeartbeatResult;

    /**
     * 设备是否处于前台状态
     */
    private Boolean foreground;

    /**
     * 是否发生了前后台切换
     */
    private Boolean foreBackSwitch;

    /**
     * 前后台切换发生时间
     */
    private long foreBackSwitchTime;

    /**
     * 上一次前后台切换到当前前后台切换的时间差
     */
    private long foreBackSwitchDuration;

    /**
     * 上一次前后台切换时间
     */
    private long prevForeBackSwitchTime;

    /**
     * 上一次前后台状态持续时间
     */
    private long prevForeBackStateDuration;

    /**
     * 断连原因
     */
    private String disconnectReason;

    /**
     * 断开描述
     */
    private String description;

    /**
     * 最近活跃时间
     */
    private long lastActivityTime;

    /**
     * Returns the creator for EventExtension, the type parameter of the base class.
     */
    @Override
    public Parcelable.Creator<EventExtension> getCreator() {
        return EventExtension.CREATOR;
    }

    /**
     * lastActivityTime is carried through the Parcel, toString, equals and hashCode, but toMap
     * never writes it.
     */
    public void setLastActivityTime(long lastActivityTime) {
        this.lastActivityTime = lastActivityTime;
    }

    public long getLastActivityTime() {
        return lastActivityTime;
    }

    /**
     * Factory that also calls the inherited attachCurrentNetworkInfo. The public no-arg
     * constructor does not make that call, so the network fields depend on which path built the
     * instance.
     */
    public static LinkKeepEventModel create() {
        LinkKeepEventModel me = new LinkKeepEventModel();
        me.attachCurrentNetworkInfo();
        return me;
    }

    public int getLinkBusinessType() {
        return linkBusinessType;
    }

    public void setLinkBusinessType(int linkBusinessType) {
        this.linkBusinessType = linkBusinessType;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getLinkAddress() {
        return linkAddress;
    }

    public void setLinkAddress(String linkAddress) {
        this.linkAddress = linkAddress;
    }

    public String getLinkIpPort() {
        return linkIpPort;
    }

    public void setLinkIpPort(String linkIpPort) {
        this.linkIpPort = linkIpPort;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public long getDisconnectTime() {
        return disconnectTime;
    }

    public void setDisconnectTime(long disconnectTime) {
        this.disconnectTime = disconnectTime;
    }

    public long getConnectionDuration() {
        return connectionDuration;
    }

    public void setConnectionDuration(long connectionDuration) {
        this.connectionDuration = connectionDuration;
    }

    public long getIdleDuration() {
        return idleDuration;
    }

    public void setIdleDuration(long idleDuration) {
        this.idleDuration = idleDuration;
    }

    public long getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(long heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    /**
     * The heartbeat counters have no setters. They change only through incrementSendCount, the
     * record methods and readFromParcel.
     */
    public long getHeartbeatSendCount() {
        return heartbeatSendCount;
    }

    public long getHeartbeatSuccessCount() {
        return heartbeatSuccessCount;
    }

    public long getHeartbeatTimeoutCount() {
        return heartbeatTimeoutCount;
    }

    public long getHeartbeatDisconnectCount() {
        return heartbeatDisconnectCount;
    }

    /**
     * Derived on each read. With no heartbeat sent it returns not_sent whatever is stored. With
     * sends but no recorded result it returns disconnect without touching any counter. Example:
     * send count 1 and nothing recorded gives disconnect, while heartbeatDisconnectCount stays 0
     * until finishResult runs.
     */
    public String getFirstHeartbeatResult() {
        if (heartbeatSendCount <= 0) {
            return "not_sent";
        }
        if (firstHeartbeatResult != null) {
            return firstHeartbeatResult;
        }
        return "disconnect";
    }

    /**
     * Must be called before the matching result is recorded. A result reported while recorded
     * results already equal the send count is refused.
     */
    public void incrementSendCount() {
        heartbeatSendCount = heartbeatSendCount + 1;
    }

    /**
     * Returns true only when the outcome was actually counted; the same holds for recordTimeout
     * and recordDisconnect.
     */
    public boolean recordSuccess() {
        return recordResult("success");
    }

    public boolean recordTimeout() {
        return recordResult("timeout");
    }

    public boolean recordDisconnect() {
        return recordResult("disconnect");
    }

    /**
     * Settles stored state at the end of a session. With no sends it stores not_sent. If a first
     * result already exists, nothing changes, and any heartbeats still unanswered stay uncounted.
     * Otherwise one disconnect is counted and becomes the first result. Example: sends 3 and
     * success 1 with first result success leaves all counters as they are.
     */
    public void finishResult() {
        if (heartbeatSendCount <= 0) {
            firstHeartbeatResult = "not_sent";
            return;
        }
        if (firstHeartbeatResult != null) {
            return;
        }
        recordDisconnect();
    }

    // 仅当已发送的心跳中仍有未记录结果的才计数
    private boolean recordResult(String result) {
        if (heartbeatSendCount <= 0) {
            return false;
        }
        // Example: with sends 2 and success 1, total is 1, which is under 2, so a timeout is
        // counted. A further result then sees total 2, which is at least 2, and returns false
        // without changing anything.
        long total = countHeartbeatResults();
        if (total >= heartbeatSendCount) {
            return false;
        }
        if ("success".equals(result)) {
            heartbeatSuccessCount = heartbeatSuccessCount + 1;
        } else if ("timeout".equals(result)) {
            heartbeatTimeoutCount = heartbeatTimeoutCount + 1;
        } else if ("disconnect".equals(result)) {
            heartbeatDisconnectCount = heartbeatDisconnectCount + 1;
        } else {
            // An unknown result string returns false, but only after the send-count and cap checks
            // have passed.
            return false;
        }
        // The first result is written once. A stored not_sent counts as unset, so a real outcome
        // replaces it.
        if (firstHeartbeatResult == null || "not_sent".equals(firstHeartbeatResult)) {
            firstHeartbeatResult = result;
        }
        return true;
    }

    /**
     * The sum of the three outcome counters. recordResult compares it with heartbeatSendCount as
     * the cap.
     */
    private long countHeartbeatResults() {
        return heartbeatSuccessCount + heartbeatTimeoutCount + heartbeatDisconnectCount;
    }

    public Boolean getForeground() {
        return foreground;
    }

    public void setForeground(Boolean foreground) {
        this.foreground = foreground;
    }

    public Boolean getForeBackSwitch() {
        return foreBackSwitch;
    }

    public void setForeBackSwitch(Boolean foreBackSwitch) {
        this.foreBackSwitch = foreBackSwitch;
    }

    public long getForeBackSwitchTime() {
        return foreBackSwitchTime;
    }

    public void setForeBackSwitchTime(long foreBackSwitchTime) {
        this.foreBackSwitchTime = foreBackSwitchTime;
    }

    public long getForeBackSwitchDuration() {
        return foreBackSwitchDuration;
    }

    public void setForeBackSwitchDuration(long foreBackSwitchDuration) {
        this.foreBackSwitchDuration = foreBackSwitchDuration;
    }

    public long getPrevForeBackSwitchTime() {
        return prevForeBackSwitchTime;
    }

    public void setPrevForeBackSwitchTime(long prevForeBackSwitchTime) {
        this.prevForeBackSwitchTime = prevForeBackSwitchTime;
    }

    public long getPrevForeBackStateDuration() {
        return prevForeBackStateDuration;
    }

    public void setPrevForeBackStateDuration(long prevForeBackStateDuration) {
        this.prevForeBackStateDuration = prevForeBackStateDuration;
    }

    public String getDisconnectReason() {
        return disconnectReason;
    }

    public void setDisconnectReason(String disconnectReason) {
        this.disconnectReason = disconnectReason;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getEventKey() {
        return "nim_sdk_link_keep";
    }

    /**
     * Fills the caller's map and returns it. Optional strings and Booleans are left out when null,
     * while the link types, times, durations and counters are always put.
     */
    @Override
    public Map<String, Object> toMap(Map<String, Object> map) {
        if (getUserId() != null) {
            map.put("user_id", getUserId());
        }
        map.put("link_business_type", getLinkBusinessType());
        map.put("link_type", getLinkType());
        if (getLinkAddress() != null) {
            map.put("link_address", getLinkAddress());
        }
        if (getLinkIpPort() != null) {
            map.put("link_ip_port", getLinkIpPort());
        }
        map.put("connect_time", getConnectTime());
        map.put("login_time", getLoginTime());
        map.put("disconnect_time", getDisconnectTime());
        map.put("connection_duration", getConnectionDuration());
        map.put("idle_duration", getIdleDuration());
        map.put("heartbeat_interval", getHeartbeatInterval());
        map.put("heartbeat_send_count", getHeartbeatSendCount());
        map.put("heartbeat_success_count", getHeartbeatSuccessCount());
        map.put("heartbeat_timeout_count", getHeartbeatTimeoutCount());
        map.put("heartbeat_disconnect_count", getHeartbeatDisconnectCount());
        // Goes through the getter, so the reported value is the derived one rather than the raw
        // field.
        map.put("first_heartbeat_result", getFirstHeartbeatResult());
        // The network fields are inherited. The net type is reported through its getValue, not the
        // object itself.
        if (getNetType() != null) {
            map.put("net_type", getNetType().getValue());
        }
        if (getNetConnect() != null) {
            map.put("net_connect", getNetConnect());
        }
        if (getNetVpn() != null) {
            map.put("net_vpn", getNetVpn());
        }
        if (getForeground() != null) {
            map.put("foreground", getForeground());
        }
        if (getForeBackSwitch() != null) {
            map.put("fore_back_switch", getForeBackSwitch());
        }
        // A zero time or duration is treated as absent. A real zero-length duration is therefore
        // omitted just like an unset one.
        if (getForeBackSwitchTime() != 0) {
            map.put("fore_back_switch_time", getForeBackSwitchTime());
        }
        if (getForeBackSwitchDuration() != 0) {
            map.put("fore_back_switch_duration", getForeBackSwitchDuration());
        }
        if (getPrevForeBackSwitchTime() != 0) {
            map.put("prev_fore_back_switch_time", getPrevForeBackSwitchTime());
        }
        if (getPrevForeBackStateDuration() != 0) {
            map.put("prev_fore_back_state_duration", getPrevForeBackStateDuration());
        }
        if (getDisconnectReason() != null) {
            map.put("disconnect_reason", getDisconnectReason());
        }
        if (getDescription() != null) {
            map.put("description", getDescription());
        }
        return map;
    }

    /**
     * Lists every field of this class and none from the base class.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LinkKeepEventModel{");
        sb.append("connectionDuration=").append(connectionDuration);
        sb.append(", linkBusinessType=").append(linkBusinessType);
        sb.append(", linkType=").append(linkType);
        sb.append(", linkAddress='").append(linkAddress).append('\'');
        sb.append(", linkIpPort='").append(linkIpPort).append('\'');
        sb.append(", connectTime=").append(connectTime);
        sb.append(", loginTime=").append(loginTime);
        sb.append(", disconnectTime=").append(disconnectTime);
        sb.append(", idleDuration=").append(idleDuration);
        sb.append(", heartbeatInterval=").append(heartbeatInterval);
        sb.append(", heartbeatSendCount=").append(heartbeatSendCount);
        sb.append(", heartbeatSuccessCount=").append(heartbeatSuccessCount);
        sb.append(", heartbeatTimeoutCount=").append(heartbeatTimeoutCount);
        sb.append(", heartbeatDisconnectCount=").append(heartbeatDisconnectCount);
        sb.append(", firstHeartbeatResult='").append(firstHeartbeatResult).append('\'');
        sb.append(", foreground=").append(foreground);
        sb.append(", foreBackSwitch=").append(foreBackSwitch);
        sb.append(", foreBackSwitchTime=").append(foreBackSwitchTime);
        sb.append(", foreBackSwitchDuration=").append(foreBackSwitchDuration);
        sb.append(", prevForeBackSwitchTime=").append(prevForeBackSwitchTime);
        sb.append(", prevForeBackStateDuration=").append(prevForeBackStateDuration);
        sb.append(", disconnectReason='").append(disconnectReason).append('\'');
        sb.append(", description='").append(description).append('\'');
        sb.append(", lastActivityTime=").append(lastActivityTime);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data goes first. The field order here must match readFromParcel exactly, or every
        // later value is read into the wrong field.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.linkBusinessType);
        dest.writeInt(this.linkType);
        dest.writeString(this.linkAddress);
        dest.writeString(this.linkIpPort);
        dest.writeLong(this.connectTime);
        dest.writeLong(this.loginTime);
        dest.writeLong(this.disconnectTime);
        dest.writeLong(this.connectionDuration);
        dest.writeLong(this.idleDuration);
        dest.writeLong(this.heartbeatInterval);
        dest.writeLong(this.heartbeatSendCount);
        dest.writeLong(this.heartbeatSuccessCount);
        dest.writeLong(this.heartbeatTimeoutCount);
        dest.writeLong(this.heartbeatDisconnectCount);
        dest.writeString(this.firstHeartbeatResult);
        // Each Boolean takes one byte through ParcelUtils.booleanToByte; readFromParcel decodes it
        // with byteToBoolean at the same position.
        dest.writeByte(ParcelUtils.booleanToByte(this.foreground));
        dest.writeByte(ParcelUtils.booleanToByte(this.foreBackSwitch));
        dest.writeLong(this.foreBackSwitchTime);
        dest.writeLong(this.foreBackSwitchDuration);
        dest.writeLong(this.prevForeBackSwitchTime);
        dest.writeLong(this.prevForeBackStateDuration);
        dest.writeString(this.disconnectReason);
        dest.writeString(this.description);
        dest.writeLong(this.lastActivityTime);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        this.linkBusinessType = source.readInt();
        this.linkType = source.readInt();
        this.linkAddress = source.readString();
        this.linkIpPort = source.readString();
        this.connectTime = source.readLong();
        this.loginTime = source.readLong();
        this.disconnectTime = source.readLong();
        this.connectionDuration = source.readLong();
        this.idleDuration = source.readLong();
        this.heartbeatInterval = source.readLong();
        this.heartbeatSendCount = source.readLong();
        this.heartbeatSuccessCount = source.readLong();
        this.heartbeatTimeoutCount = source.readLong();
        this.heartbeatDisconnectCount = source.readLong();
        this.firstHeartbeatResult = source.readString();
        this.foreground = ParcelUtils.byteToBoolean(source.readByte());
        this.foreBackSwitch = ParcelUtils.byteToBoolean(source.readByte());
        this.foreBackSwitchTime = source.readLong();
        this.foreBackSwitchDuration = source.readLong();
        this.prevForeBackSwitchTime = source.readLong();
        this.prevForeBackStateDuration = source.readLong();
        this.disconnectReason = source.readString();
        this.description = source.readString();
        this.lastActivityTime = source.readLong();
    }

    public LinkKeepEventModel() {

    }

    /**
     * Only passes the Parcel to the base constructor; it assigns none of this class's fields
     * itself.
     */
    protected LinkKeepEventModel(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LinkKeepEventModel> CREATOR = new Parcelable.Creator<LinkKeepEventModel>() {
        @Override
        public LinkKeepEventModel createFromParcel(Parcel source) {
            return new LinkKeepEventModel(source);
        }

        @Override
        public LinkKeepEventModel[] newArray(int size) {
            return new LinkKeepEventModel[size];
        }
    };

    /**
     * Compares base state through super.equals, then every field of this class, including
     * lastActivityTime. Because it uses instanceof, a subclass instance can pass this check.
     * hashCode combines the same fields, so equal objects hash alike.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LinkKeepEventModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        LinkKeepEventModel that = (LinkKeepEventModel) o;
        return linkBusinessType == that.linkBusinessType &&
                linkType == that.linkType &&
                connectTime == that.connectTime &&
                loginTime == that.loginTime &&
                disconnectTime == that.disconnectTime &&
                connectionDuration == that.connectionDuration &&
                idleDuration == that.idleDuration &&
                heartbeatInterval == that.heartbeatInterval &&
                heartbeatSendCount == that.heartbeatSendCount &&
                heartbeatSuccessCount == that.heartbeatSuccessCount &&
                heartbeatTimeoutCount == that.heartbeatTimeoutCount &&
                heartbeatDisconnectCount == that.heartbeatDisconnectCount &&
                Objects.equals(firstHeartbeatResult, that.firstHeartbeatResult) &&
                Objects.equals(linkAddress, that.linkAddress) &&
                Objects.equals(linkIpPort, that.linkIpPort) &&
                Objects.equals(foreground, that.foreground) &&
                Objects.equals(foreBackSwitch, that.foreBackSwitch) &&
                foreBackSwitchTime == that.foreBackSwitchTime &&
                foreBackSwitchDuration == that.foreBackSwitchDuration &&
                prevForeBackSwitchTime == that.prevForeBackSwitchTime &&
                prevForeBackStateDuration == that.prevForeBackStateDuration &&
                Objects.equals(disconnectReason, that.disconnectReason) &&
                Objects.equals(description, that.description) &&
                lastActivityTime == that.lastActivityTime;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), linkBusinessType, linkType, linkAddress, linkIpPort, connectTime, loginTime, disconnectTime, connectionDuration,
                idleDuration, heartbeatInterval, heartbeatSendCount, heartbeatSuccessCount, heartbeatTimeoutCount,
                heartbeatDisconnectCount, firstHeartbeatResult, foreground, foreBackSwitch, foreBackSwitchTime,
                foreBackSwitchDuration, prevForeBackSwitchTime, prevForeBackStateDuration, disconnectReason, description, lastActivityTime);
    }
}
