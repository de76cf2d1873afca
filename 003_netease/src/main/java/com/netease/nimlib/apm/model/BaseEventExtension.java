/*
 * Base for event-report extensions: each instance snapshots recent foreground/background history,
 * network change records, link-property records and binder death events when it is built. It can
 * later be stamped with the current network state and with how long the app has been in its
 * current foreground or background state. toMap flattens the scalar fields into a map and nests
 * the snapshots under a base-context JSON object built by getBaseContext. Instances cross process
 * boundaries as Parcelables, so writeToParcel and readFromParcel must keep the same field order.
 */
package com.netease.nimlib.apm.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.netease.nimlib.app.AppForegroundWatcherCompat;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.apm.b.ForegroundRecordConverter;
import com.netease.nimlib.app.a.ForegroundRecord;
import com.netease.nimlib.ipc.b.BinderDeadEventRecorder;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.network.LinkPropertiesRecorder;
import com.netease.nimlib.network.NetworkCapabilities;
import com.netease.nimlib.network.NetworkChangeRecorder;
import com.netease.nimlib.network.model.LinkPropertiesBean;
import com.netease.nimlib.network.model.NetworkInfoBean;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.util.NetworkUtils;
import com.netease.nimlib.util.ParcelUtils;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.report.d.ReportTimeUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Desc: 打点数据拓展基类，用来扩展更多属性
 */

public abstract class BaseEventExtension implements Parcelable, Serializable {

    /**
     * Map and JSON keys used by toMap and getBaseContext, so renaming one changes the reported
     * output.
     */
    public static final String KEY_NET_TYPE = "net_type";
    public static final String KEY_NET_CONNECT = "net_connect";
    public static final String KEY_NET_VALIDATED = "net_validated";
    public static final String KEY_NET_INTERNET = "net_internet";
    public static final String KEY_DETECT_TASK_ID = "detect_task_id";
    public static final String KEY_BASE_CONTEXT = "base_context";
    public static final String KEY_BASE_CONTEXT_FOREBACKGROUND = "forebackground";
    public static final String KEY_BASE_CONTEXT_FOREBACKGROUND_TIME = "time";
    public static final String KEY_BASE_CONTEXT_FOREBACKGROUND_FOREGROUND = "foreground";
    public static final String KEY_BASE_CONTEXT_NETWORK_INFOS = "network_infos";
    public static final String KEY_BASE_CONTEXT_LINK_PROPERTIES = "link_properties";
    public static final String KEY_BASE_CONTEXT_UI_BINDER_DEAD_EVENTS = "ui_binder_dead_events";
    public static final String KEY_BASE_CONTEXT_PUSH_BINDER_DEAD_EVENTS = "push_binder_dead_events";
    public static final String KEY_FG_BG_DURATION = "fg_bg_duration";

    private static final String TAG = "BaseEventExtension";

    /**
     * The network fields stay at these defaults until attachCurrentNetworkInfo runs; toMap leaves
     * out any that are still null.
     */
    private NetType netType = NetType.STAT_NET_TYPE_UNKNOWN;
    private Boolean netConnect = null;
    private Boolean netCapabilityValidated = null;
    private Boolean netCapabilityInternet = null;
    private String detectTaskId = null;
    /**
     * Null until one of the attachFgBgDuration methods runs, then -1 when no switch time is known,
     * otherwise the time since the last foreground/background switch.
     */
    private Long fgBgDuration = null;

    /**
     * Snapshots taken in the constructor; a null snapshot leaves its key out of the base context.
     */
    @Nullable
    private List<ForegroundRecord> contextRecentForebackgroundHistory;
    @Nullable
    private List<NetworkInfoBean> contextNetworkInfos;
    @Nullable
    private List<LinkPropertiesBean> recentLinkProperties;
    @Nullable
    private JSONArray contextUiBinderDeadEvents;
    @Nullable
    private JSONArray contextPushBinderDeadEvents;

    protected BaseEventExtension() {
        // The history is fetched in NTP or local time depending on whether NTP is enabled at
        // construction, so a later flag change does not convert it.
        contextRecentForebackgroundHistory = AppForegroundWatcherCompat.getForegroundHistory(ReportTimeUtils.isNtpEnabled());
        contextNetworkInfos = NetworkChangeRecorder.getInstance().getRecords();
        recentLinkProperties = LinkPropertiesRecorder.getInstance().getRecords();
        contextUiBinderDeadEvents = BinderDeadEventRecorder.getUiBinderDeadEvents();
        contextPushBinderDeadEvents = BinderDeadEventRecorder.getPushBinderDeadEvents();
    }

    /**
     * Overwrites the four network fields with a fresh reading each time it is called, so the value
     * reflects the last call, not the construction time.
     */
    public void attachCurrentNetworkInfo() {
        netType = NetType.fromNetworkClass(NetworkUtils.getNetworkClass(NimConfig.getContext()));
        netConnect = NetworkCapabilities.isConnected();
        netCapabilityValidated = NetworkCapabilities.isValidated();
        netCapabilityInternet = NetworkCapabilities.hasInternet();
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

    public String getDetectTaskId() {
        return detectTaskId;
    }

    public void setDetectTaskId(String detectTaskId) {
        this.detectTaskId = detectTaskId;
    }

    public Boolean getNetCapabilityInternet() {
        return netCapabilityInternet;
    }

    public Boolean getNetCapabilityValidated() {
        return netCapabilityValidated;
    }

    public Long getFgBgDuration() {
        return fgBgDuration;
    }

    /**
     * 基于事件时间，统计服务是前台还是后台。
     * @param eventTime 事件发生时间
     * @param isNtpTime 事件时间是否为ntp时间
     */
    protected void attachFgBgDurationWithEventTime(long eventTime, boolean isNtpTime) {
        // A non-positive event time means the event time is unknown, so the current time on the
        // same clock is used instead.
        if (eventTime <= 0) {
            eventTime = ReportTimeUtils.currentTime(isNtpTime);
        }
        long lastForegroundTime = AppForegroundWatcherCompat.getForegroundTime(isNtpTime);
        long lastBackgroundTime = AppForegroundWatcherCompat.getBackgroundTime(isNtpTime);
        // The later of the two times is when the current state began. Example: foreground at 1000,
        // background at 4000, event at 10000 gives max 4000 and a duration of 6000.
        long lastFgBgChangedTime = Math.max(lastForegroundTime, lastBackgroundTime);
        if (lastFgBgChangedTime > 0) {
            // Clamped at zero for events that precede the last switch: event 3000 after a switch
            // at 4000 gives 0, not -1000.
            this.fgBgDuration = Math.max(0, eventTime - lastFgBgChangedTime);
        } else {
            // 当前状态的前后台持续的时长是未知的
            this.fgBgDuration = -1L;
        }
    }

    /**
     * 以当前时间，统计服务是前台还是后台
     */
    protected void attachFgBgDurationWithCurrentTime() {
        // The NTP flag is read once so the current time and the foreground/background times come
        // from the same clock.
        boolean isNtpTime = ReportTimeUtils.isNtpEnabled();
        long currentTime = ReportTimeUtils.currentTime(isNtpTime);
        attachFgBgDurationWithEventTime(currentTime, isNtpTime);
    }

    /**
     * Builds a new object on every call, adding only the snapshots that are non-null.
     */
    protected JSONObject getBaseContext() {
        JSONObject result = new JSONObject();
        try {
            if (this.contextRecentForebackgroundHistory != null) {
                result.put(KEY_BASE_CONTEXT_FOREBACKGROUND,
                        ForegroundRecordConverter.toJsonArray(this.contextRecentForebackgroundHistory));
            }
            if (this.contextNetworkInfos != null) {
                // The NTP flag is read at serialization time and passed to the converter for the
                // records' timestamps.
                result.put(KEY_BASE_CONTEXT_NETWORK_INFOS,
                        NetworkInfoBean.toJsonArray(ReportTimeUtils.isNtpEnabled(), this.contextNetworkInfos));
            }
            if (this.recentLinkProperties != null) {
                result.put(KEY_BASE_CONTEXT_LINK_PROPERTIES, LinkPropertiesBean
                        .toJsonArray(ReportTimeUtils.isNtpEnabled(), this.recentLinkProperties));
            }
            if (this.contextUiBinderDeadEvents != null) {
                result.put(KEY_BASE_CONTEXT_UI_BINDER_DEAD_EVENTS, this.contextUiBinderDeadEvents);
            }
            if (this.contextPushBinderDeadEvents != null) {
                result.put(KEY_BASE_CONTEXT_PUSH_BINDER_DEAD_EVENTS, this.contextPushBinderDeadEvents);
            }
        } catch (Exception e) {
            // On an exception, the keys put before the failure stay in the returned object.
            NimLog.warn(TAG, "BaseEventExtension toJson error. " + e);
        }
        return result;
    }

    /**
     * Builds a fresh map on each call; null scalar fields are skipped rather than written as null.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        if (netType != null) {
            map.put(KEY_NET_TYPE, netType.getValue());
        }
        if (netConnect != null) {
            map.put(KEY_NET_CONNECT, netConnect);
        }
        if (netCapabilityValidated != null) {
            map.put(KEY_NET_VALIDATED, netCapabilityValidated);
        }
        if (netCapabilityInternet != null) {
            map.put(KEY_NET_INTERNET, netCapabilityInternet);
        }
        if (fgBgDuration != null) {
            map.put(KEY_FG_BG_DURATION, fgBgDuration);
        }
        if (detectTaskId != null) {
            map.put(KEY_DETECT_TASK_ID, detectTaskId);
        }
        // getBaseContext always returns an object, possibly empty, so base_context is present in
        // every map.
        JSONObject baseContext = getBaseContext();
        if (baseContext != null) {
            map.put(KEY_BASE_CONTEXT, baseContext);
        }
        return map;
    }

    /**
     * First tries equals; if that fails it compares fields without checking the runtime class.
     * Link properties and the two capability flags do not take part in this fallback.
     */
    public boolean isSame(BaseEventExtension to) {
        if (to == null) {
            return false;
        }
        if (this.equals(to)) {
            return true;
        }
        return Objects.equals(this.netType, to.netType)
                && Objects.equals(this.netConnect, to.netConnect)
                && Objects.equals(this.detectTaskId, to.detectTaskId)
                && Objects.equals(this.fgBgDuration, to.fgBgDuration)
                && CollectionUtils.equalsInOrder(this.contextRecentForebackgroundHistory, to.contextRecentForebackgroundHistory)
                && CollectionUtils.equalsInOrder(this.contextNetworkInfos, to.contextNetworkInfos)
                && Objects.equals(this.contextUiBinderDeadEvents, to.contextUiBinderDeadEvents)
                && Objects.equals(this.contextPushBinderDeadEvents, to.contextPushBinderDeadEvents);
    }

    @Override
    public boolean equals(Object of) {
        if (this == of) return true;
        if (of == null || getClass() != of.getClass()) return false;
        BaseEventExtension to = (BaseEventExtension) of;
        // Requires the same runtime class and compares values, with the lists compared element by
        // element in order.
        return Objects.equals(this.netType, to.netType)
                && Objects.equals(this.netConnect, to.netConnect)
                && Objects.equals(this.detectTaskId, to.detectTaskId)
                && Objects.equals(this.fgBgDuration, to.fgBgDuration)
                && CollectionUtils.equalsInOrder(this.contextRecentForebackgroundHistory, to.contextRecentForebackgroundHistory)
                && CollectionUtils.equalsInOrder(this.contextNetworkInfos, to.contextNetworkInfos)
                && CollectionUtils.equalsInOrder(this.recentLinkProperties, to.recentLinkProperties)
                && Objects.equals(this.contextUiBinderDeadEvents, to.contextUiBinderDeadEvents)
                && Objects.equals(this.contextPushBinderDeadEvents, to.contextPushBinderDeadEvents);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, keeping the two consistent.
        return Objects.hash(netType, netConnect, detectTaskId, fgBgDuration,
                contextRecentForebackgroundHistory, contextNetworkInfos, recentLinkProperties,
                contextUiBinderDeadEvents, contextPushBinderDeadEvents);
    }

    //----------------------------Parcelable------------------------------------------
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null netType is written as the unknown value, so it reads back as unknown rather than
        // null.
        parcel.writeInt(netType == null ? NetType.STAT_NET_TYPE_UNKNOWN.getValue() : netType.getValue());
        // Null and false both become 0 here, so a null netConnect reads back as false.
        parcel.writeByte((byte) (Boolean.TRUE.equals(netConnect) ? 1 : 0));
        parcel.writeString(detectTaskId);
        parcel.writeTypedList(contextRecentForebackgroundHistory);
        parcel.writeTypedList(contextNetworkInfos);
        parcel.writeTypedList(recentLinkProperties);
        // The JSON arrays travel as strings. Null becomes an empty string, which readFromParcel
        // reads back as null.
        parcel.writeString(contextUiBinderDeadEvents == null ? "" : contextUiBinderDeadEvents.toString());
        parcel.writeString(contextPushBinderDeadEvents == null ? "" : contextPushBinderDeadEvents.toString());
        // The capability flags are encoded with ParcelUtils and decoded with its byteToBoolean in
        // readFromParcel.
        parcel.writeByte(ParcelUtils.booleanToByte(netCapabilityValidated));
        parcel.writeByte(ParcelUtils.booleanToByte(netCapabilityInternet));
        // writeValue records a type tag, so a null duration reads back as null.
        parcel.writeValue(fgBgDuration);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; any change to one side must
     * be made to the other.
     */
    public void readFromParcel(Parcel parcel) {
        // The lists are rebuilt with each element type's CREATOR, matching the writeTypedList
        // calls.
        netType = NetType.typeOfValue(parcel.readInt());
        netConnect = parcel.readByte() > 0;
        detectTaskId = parcel.readString();
        contextRecentForebackgroundHistory = parcel.createTypedArrayList(ForegroundRecord.CREATOR);
        contextNetworkInfos = parcel.createTypedArrayList(NetworkInfoBean.CREATOR);
        recentLinkProperties = parcel.createTypedArrayList(LinkPropertiesBean.CREATOR);
        String uiBinderDeadEventsStr = parcel.readString();
        String pushBinderDeadEventsStr = parcel.readString();
        netCapabilityValidated = ParcelUtils.byteToBoolean(parcel.readByte());
        netCapabilityInternet = ParcelUtils.byteToBoolean(parcel.readByte());
        fgBgDuration = (Long) parcel.readValue(Long.class.getClassLoader());

        // Parsing happens only after every value has been read, so bad JSON cannot shift the
        // parcel position. An empty string reads back as null; a failed parse leaves the field with
        // its previous value. A failure in the first array also skips the second.
        try {
            contextUiBinderDeadEvents = StringUtils.isNotEmpty(uiBinderDeadEventsStr) ? new JSONArray(uiBinderDeadEventsStr) : null;
            contextPushBinderDeadEvents = StringUtils.isNotEmpty(pushBinderDeadEventsStr) ? new JSONArray(pushBinderDeadEventsStr) : null;
        } catch (Exception e) {
            NimLog.error(TAG, "read binder dead events from parcel failed. ", e);
        }
    }
}
