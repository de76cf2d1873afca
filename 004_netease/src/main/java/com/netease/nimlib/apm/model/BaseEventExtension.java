/*
 * Captures a snapshot of app and network context for an event report and carries it between
 * processes. The field initializers run once per instance, so each object holds the foreground
 * history, network records, link properties and binder-death events as they were when it was
 * constructed. attachCurrentNetworkInfo adds the current connection state on demand. toMap and
 * getBaseContext turn the state into report entries. equals and isSame compare instances, and
 * writeToParcel and readFromParcel must handle the fields in exactly the same order.
 */
package com.netease.nimlib.apm.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.netease.nimlib.app.AppForegroundWatcherCompat;
import com.netease.nimlib.app.foreground.ForegroundRecord;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.apm.util.ForegroundHistoryJsonConverter;
import com.netease.nimlib.ipc.binder.BinderDeathRecorder;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.network.model.LinkPropertiesBean;
import com.netease.nimlib.network.LinkPropertiesRecorder;
import com.netease.nimlib.network.NetCapabilityUtil;
import com.netease.nimlib.network.NetworkChangeRecorder;
import com.netease.nimlib.network.model.NetworkInfoBean;
import com.netease.nimlib.report.time.ServerTimeHelper;
import com.netease.nimlib.util.BooleanByteUtil;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.util.NetworkUtils;
import com.netease.nimlib.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 扩展字段信息基类
 */
public abstract class BaseEventExtension implements Parcelable, Serializable {

    private static final String TAG = "BaseEventExtension";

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

    /**
     * Stays unknown until attachCurrentNetworkInfo or setNetType replaces it; toMap writes its
     * numeric value whenever it is non-null.
     */
    private NetType netType = NetType.STAT_NET_TYPE_UNKNOWN;

    /**
     * Null means not collected yet, and toMap then omits the key; after a parcel round trip it is
     * always true or false, never null.
     */
    private Boolean netConnect = null;

    /**
     * Tri-state like netConnect, and toMap omits it while null.
     */
    private Boolean netCapabilityValidated = null;

    private Boolean netCapabilityInternet = null;

    private String detectTaskId = null;

    /**
     * Evaluated at construction time, so the history reflects the moment the extension was
     * created; the server-time sync flag is passed along with the request.
     */
    @Nullable
    private List<ForegroundRecord> contextRecentForebackgroundHistory = AppForegroundWatcherCompat.getRecentForebackgroundHistory(ServerTimeHelper.isServerTimeSynced());

    /**
     * Snapshot taken at construction; may be null, in which case getBaseContext skips the
     * network_infos key.
     */
    @Nullable
    private List<NetworkInfoBean> contextNetworkInfos = NetworkChangeRecorder.getInstance().getRecords();

    /**
     * Snapshot taken at construction; it is included in equals and hashCode but left out of
     * isSame.
     */
    @Nullable
    private List<LinkPropertiesBean> recentLinkProperties = LinkPropertiesRecorder.getInstance().getRecords();

    /**
     * After a parcel round trip this is null when the parceled string was empty, because
     * readFromParcel assigns null for empty JSON.
     */
    @Nullable
    private JSONArray contextUiBinderDeadEvents = BinderDeathRecorder.getUiBinderDeadEvents();

    /**
     * Parceled as a JSON string, like the UI events, and read back as null when that string is
     * empty.
     */
    @Nullable
    private JSONArray contextPushBinderDeadEvents = BinderDeathRecorder.getPushBinderDeadEvents();

    /**
     * Protected so that only subclasses create instances; the snapshot initializers above run
     * before a subclass constructor body.
     */
    protected BaseEventExtension() {
    }

    /**
     * 采集当前的网络状态
     */
    public void attachCurrentNetworkInfo() {
        // 网络通信类型
        int n = NetworkUtils.getNetworkClass(NimConfig.getContext());
        // Converts the integer network class from NetworkUtils into the NetType enum.
        NetType netType = NetType.fromNetworkClass(n);
        this.netType = netType;
        // 网络能力
        this.netConnect = NetCapabilityUtil.isConnected();
        // The capability flags are read on the spot, so calling this again later overwrites the
        // earlier values.
        this.netCapabilityValidated = NetCapabilityUtil.isValidated();
        this.netCapabilityInternet = NetCapabilityUtil.hasInternetCapability();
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

    /**
     * 上下文信息
     */
    protected JSONObject getBaseContext() {
        // Adds a key only for each non-null source, so an extension with no context data produces
        // an empty object rather than null.
        JSONObject base_context = new JSONObject();

        try {
            // 最近前后台切换信息
            if (contextRecentForebackgroundHistory != null) {
                JSONArray f_array = ForegroundHistoryJsonConverter.toJsonArray(contextRecentForebackgroundHistory);
                base_context.put(KEY_BASE_CONTEXT_FOREBACKGROUND, f_array);
            }

            // 最近网络切换
            if (contextNetworkInfos != null) {
                // Server-time sync is checked here at serialization time, not when the records
                // were captured.
                JSONArray n_array = NetworkInfoBean.toJsonArray(ServerTimeHelper.isServerTimeSynced(), contextNetworkInfos);
                base_context.put(KEY_BASE_CONTEXT_NETWORK_INFOS, n_array);
            }

            // 最近链路属性
            if (recentLinkProperties != null) {
                JSONArray n_array = LinkPropertiesBean.toJsonArray(ServerTimeHelper.isServerTimeSynced(), recentLinkProperties);
                base_context.put(KEY_BASE_CONTEXT_LINK_PROPERTIES, n_array);
            }

            // ui 进程 死亡
            if (contextUiBinderDeadEvents != null) {
                base_context.put(KEY_BASE_CONTEXT_UI_BINDER_DEAD_EVENTS, contextUiBinderDeadEvents);
            }

            // push 进程 死亡
            if (contextPushBinderDeadEvents != null) {
                base_context.put(KEY_BASE_CONTEXT_PUSH_BINDER_DEAD_EVENTS, contextPushBinderDeadEvents);
            }

            return base_context;
        } catch (Exception e) {
            NimLog.warn(TAG, "BaseEventExtension toJson error. " + e);
        }

        // Reached only after an exception; it returns whatever entries had been added before the
        // failure.
        return base_context;
    }

    public Map<String, Object> toMap() {
        // Keys appear only for non-null values; with the defaults, net_type is present but
        // net_connect, net_validated, net_internet and detect_task_id are absent until set.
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

        if (detectTaskId != null) {
            map.put(KEY_DETECT_TASK_ID, detectTaskId);
        }

        // getBaseContext always returns an object, possibly empty, so base_context is added to the
        // map.
        JSONObject baseContext = getBaseContext();
        if (baseContext != null) {
            map.put(KEY_BASE_CONTEXT, baseContext);
        }

        return map;
    }

    /**
     * 判断两个对象是否基础相同
     */
    public boolean isSame(BaseEventExtension other) {
        // A null argument is never the same; fully equal objects short-circuit to true before the
        // field-by-field check.
        if (other == null) {
            return false;
        } else if (equals(other)) {
            return true;
        }

        // 扩展字段判定相等, 不比较链路属性
        boolean isSame =
                Objects.equals(this.netType, other.netType) &&
                        Objects.equals(this.netConnect, other.netConnect) &&
                        Objects.equals(this.detectTaskId, other.detectTaskId) &&
                        CollectionUtils.equalsInOrder(this.contextRecentForebackgroundHistory, other.contextRecentForebackgroundHistory) &&
                        CollectionUtils.equalsInOrder(this.contextNetworkInfos, other.contextNetworkInfos) &&
                        Objects.equals(this.contextUiBinderDeadEvents, other.contextUiBinderDeadEvents) &&
                        Objects.equals(this.contextPushBinderDeadEvents, other.contextPushBinderDeadEvents);

        // This compares what equals compares except recentLinkProperties. For example, two
        // extensions that differ only in link properties are the same here but not equal.
        return isSame;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Because getClass is compared, two different subclasses are never equal, even when every
        // field matches.
        if (obj == null || getClass() != obj.getClass()) return false;
        BaseEventExtension other = (BaseEventExtension) obj;

        // 扩展字段判定相等
        boolean isEqual =
                Objects.equals(this.netType, other.netType) &&
                        Objects.equals(this.netConnect, other.netConnect) &&
                        Objects.equals(this.detectTaskId, other.detectTaskId) &&
                        CollectionUtils.equalsInOrder(this.contextRecentForebackgroundHistory, other.contextRecentForebackgroundHistory) &&
                        CollectionUtils.equalsInOrder(this.contextNetworkInfos, other.contextNetworkInfos) &&
                        CollectionUtils.equalsInOrder(this.recentLinkProperties, other.recentLinkProperties) &&
                        Objects.equals(this.contextUiBinderDeadEvents, other.contextUiBinderDeadEvents) &&
                        Objects.equals(this.contextPushBinderDeadEvents, other.contextPushBinderDeadEvents);

        return isEqual;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, which keeps hashing consistent with
        // equality.
        return Objects.hash(netType, netConnect, detectTaskId,
                contextRecentForebackgroundHistory, contextNetworkInfos, recentLinkProperties,
                contextUiBinderDeadEvents, contextPushBinderDeadEvents);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null netType is written as the unknown value, so it reads back as
        // STAT_NET_TYPE_UNKNOWN rather than null.
        dest.writeInt(this.netType == null ? NetType.STAT_NET_TYPE_UNKNOWN.getValue() : this.netType.getValue());
        // Both null and false are written as 0, so a null netConnect comes back as false.
        dest.writeByte((byte) (Boolean.TRUE.equals(this.netConnect) ? 1 : 0));
        dest.writeString(this.detectTaskId);
        // Each list, whether null or filled, is written in the same position that readFromParcel
        // uses to rebuild it with the matching CREATOR.
        dest.writeTypedList(this.contextRecentForebackgroundHistory);
        dest.writeTypedList(this.contextNetworkInfos);
        dest.writeTypedList(this.recentLinkProperties);
        // A null array is written as an empty string, which readFromParcel reads back as null.
        dest.writeString(this.contextUiBinderDeadEvents == null ? "" : this.contextUiBinderDeadEvents.toString());
        dest.writeString(this.contextPushBinderDeadEvents == null ? "" : this.contextPushBinderDeadEvents.toString());
        // The capability flags come after the two JSON strings; readFromParcel reads them in the
        // same position.
        dest.writeByte(BooleanByteUtil.toByte(this.netCapabilityValidated));
        dest.writeByte(BooleanByteUtil.toByte(this.netCapabilityInternet));
    }

    public void readFromParcel(Parcel source) {
        // Every read must follow the write order in writeToParcel exactly, or all later fields are
        // misread.
        this.netType = NetType.typeOfValue(source.readInt());
        // Any positive byte is read as true, and 0 as false.
        this.netConnect = source.readByte() > 0;
        this.detectTaskId = source.readString();
        this.contextRecentForebackgroundHistory = source.createTypedArrayList(ForegroundRecord.CREATOR);
        this.contextNetworkInfos = source.createTypedArrayList(NetworkInfoBean.CREATOR);
        this.recentLinkProperties = source.createTypedArrayList(LinkPropertiesBean.CREATOR);
        // Both strings are read into locals and parsed only after all reads finish, so a JSON
        // parse failure cannot shift the parcel position for the capability bytes.
        String contextUiBinderDeadEventsJson = source.readString();
        String contextPushBinderDeadEventsJson = source.readString();
        this.netCapabilityValidated = BooleanByteUtil.toBoolean(source.readByte());
        this.netCapabilityInternet = BooleanByteUtil.toBoolean(source.readByte());
        // If the UI array fails to parse, the push line is skipped, and both fields keep the
        // values they held before, such as the construction-time snapshot.
        try {
            this.contextUiBinderDeadEvents = StringUtils.isNotEmpty(contextUiBinderDeadEventsJson) ? new JSONArray(contextUiBinderDeadEventsJson) : null;
            this.contextPushBinderDeadEvents = StringUtils.isNotEmpty(contextPushBinderDeadEventsJson) ? new JSONArray(contextPushBinderDeadEventsJson) : null;
        } catch (Exception e) {
            // The failure is only logged; the other fields read from the parcel remain in place.
            NimLog.error(TAG, "read binder dead events from parcel failed. ", e);
        }
    }
}
