/*
 * Base for a reported event. It holds the user and trace it belongs to, an action name, a success
 * flag kept in step with a state code, start and stop times, and a list of extensions of type T.
 * The start and stop setters also record SystemClock.elapsedRealtime, so getDuration measures a
 * span that wall-clock or NTP changes cannot skew, while isFinished compares the given timestamps.
 * toMap adds the common keys and then hands the map to the subclass's toMap(Map). getCreator lets
 * readFromParcel rebuild the extension list as the subclass's element type.
 */
package com.netease.nimlib.apm.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.network.NetworkCapabilities;
import com.netease.nimlib.util.NetworkUtils;
import com.netease.nimlib.report.constant.ReportState;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class BaseEventModel<T extends BaseEventExtension> implements Parcelable, Serializable {

    /**
     * Returned by getPriority unless a subclass overrides it.
     */
    public static final long PRIORITY_DEFAULT = 0;

    // 用户id
    private String userId = null;
    // 链路id
    private String traceId;
    // 动作名称
    private String action = null;
    // 结果
    private boolean succeed = false;
    // 结果状态码
    private Integer state = null;
    // 数据拓展部分
    private List<T> extension;
    /**
     * Caller-supplied timestamps; isNtpTime tells which clock they come from.
     */
    private long startTime = 0;
    /**
     * Captured by the setters, and used only for getDuration and parceling.
     */
    private long startElapsedRealtime = 0;
    private long stopTime = 0;
    private long stopElapsedRealtime = 0;
    // 标识startTime和stopTime是ntp时间，还是普通时间
    private boolean isNtpTime = false;
    private NetType netType = NetType.STAT_NET_TYPE_UNKNOWN;
    private Boolean netConnect = null;
    private Boolean netVpn = null;

    /**
     * Null means unset; toMap then omits the v2 key, and the setter can only store a non-null
     * value.
     */
    private Boolean isV2Mode;

    public Boolean isV2Mode() {
        return isV2Mode;
    }

    public void setV2Mode(boolean v2Mode) {
        isV2Mode = v2Mode;
    }

    public boolean isNtpTime() {
        return isNtpTime;
    }

    public void setNtpTime(boolean ntpTime) {
        isNtpTime = ntpTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
        // Recording the monotonic clock here pairs with setStopTime. Example: elapsed 5000 at
        // start and 5300 at stop gives a duration of 300.
        this.startElapsedRealtime = SystemClock.elapsedRealtime();
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
        this.stopElapsedRealtime = SystemClock.elapsedRealtime();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getDuration() {
        // If setStopTime was never called, the stop value is 0 and the result is negative.
        return this.stopElapsedRealtime - this.startElapsedRealtime;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
        // Keeps state consistent with the flag, so a later getState reflects this call.
        this.state = succeed ? ReportState.kSucceed.getValue() : ReportState.kFailed.getValue();
    }

    public Integer getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // Any code other than the success value marks the event as failed.
        this.succeed = state == ReportState.kSucceed.getValue();
    }

    public NetType getNetType() {
        return netType;
    }

    public void setNetType(NetType netType) {
        this.netType = netType;
    }

    public Boolean getNetConnect() {
        return netConnect;
    }

    public void setNetConnect(Boolean netConnect) {
        this.netConnect = netConnect;
    }

    public Boolean getNetVpn() {
        return netVpn;
    }

    public List<T> getExtension() {
        return extension;
    }

    public void setExtension(List<T> extension) {
        this.extension = extension;
    }

    /**
     * 数据是否完整的
     * @return true：完整
     *         false：不完整
     */
    public boolean isFinished() {
        // Two zero timestamps give false; the stop time must be strictly later than the start
        // time.
        return this.stopTime > this.startTime;
    }

    /**
     * Receives the map already holding the common keys and returns the completed map.
     */
    public abstract Map<String, Object> toMap(Map<String, Object> map);

    /**
     * 转为key-value
     * @return 转换结果
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        if (this.getUserId() != null) {
            map.put("user_id", this.getUserId());
        }
        if (this.getTraceId() != null) {
            map.put("trace_id", this.getTraceId());
        }
        Boolean isV2Mode = this.isV2Mode();
        if (isV2Mode != null) {
            map.put("v2", isV2Mode);
        }
        // Delegates to the subclass, whose returned map becomes the result.
        return this.toMap(map);
    }

    /**
     * 用来排序的一个优先级
     * @return 优先级
     */
    public long getPriority() {
        return PRIORITY_DEFAULT;
    }

    public abstract String getEventKey();

    //--------- 通用打点字段 -----------//

    /**
     * 附加当前网络信息
     */
    protected void attachCurrentNetworkInfo() {
        // Unlike the extension's version, this records the VPN state instead of the validated and
        // internet capabilities.
        netType = NetType.fromNetworkClass(NetworkUtils.getNetworkClass(NimConfig.getContext()));
        netConnect = NetworkCapabilities.isConnected();
        netVpn = NetworkCapabilities.isVpn();
    }

    //----------------------------Parcelable------------------------------------------
    public BaseEventModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Field order must match readFromParcel exactly.
        parcel.writeString(userId);
        parcel.writeString(traceId);
        parcel.writeString(action);
        parcel.writeByte((byte) (succeed ? 1 : 0));
        parcel.writeValue(state);
        parcel.writeLong(startTime);
        // The elapsed values are written so getDuration gives the same result after the object
        // crosses processes.
        parcel.writeLong(startElapsedRealtime);
        parcel.writeLong(stopTime);
        parcel.writeLong(stopElapsedRealtime);
        parcel.writeTypedList(extension);
        parcel.writeByte((byte) (isNtpTime ? 1 : 0));
        parcel.writeValue(isV2Mode);
    }

    public void readFromParcel(Parcel parcel) {
        userId = parcel.readString();
        traceId = parcel.readString();
        action = parcel.readString();
        succeed = parcel.readByte() != 0;
        state = (Integer) parcel.readValue(Integer.class.getClassLoader());
        startTime = parcel.readLong();
        startElapsedRealtime = parcel.readLong();
        stopTime = parcel.readLong();
        stopElapsedRealtime = parcel.readLong();
        // getCreator supplies the concrete extension type; this is called from the Parcel
        // constructor, before subclass field initializers run.
        extension = parcel.createTypedArrayList(getCreator());
        isNtpTime = parcel.readByte() != 0;
        isV2Mode = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public boolean equals(Object of) {
        if (this == of) return true;
        if (of == null || getClass() != of.getClass()) return false;
        BaseEventModel<?> to = (BaseEventModel<?>) of;
        // Elapsed-realtime values and network fields are not compared; hashCode uses the same
        // fields.
        return succeed == to.succeed &&
                startTime == to.startTime &&
                stopTime == to.stopTime &&
                Objects.equals(userId, to.userId) &&
                Objects.equals(traceId, to.traceId) &&
                Objects.equals(action, to.action) &&
                Objects.equals(state, to.state) &&
                Objects.equals(extension, to.extension) &&
                Objects.equals(isV2Mode, to.isV2Mode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, traceId, action, succeed, state, extension, startTime, stopTime, isV2Mode);
    }

    protected BaseEventModel(Parcel in) {
        this.readFromParcel(in);
    }

    public abstract Parcelable.Creator<T> getCreator();

}
