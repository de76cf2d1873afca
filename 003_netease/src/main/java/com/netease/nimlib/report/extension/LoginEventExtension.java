/*
 * Holds the extra data for a login report event and turns it into a map and a Parcel. The
 * factories build an instance, copy in the current network info, record whether the app is in the
 * foreground, and attach a foreground/background time from ForegroundClock. The setters then fill
 * in link details such as the crypto suite, address, dual stack and TCP failure reason. toMap
 * sends only the fields that were set, while writeToParcel and readFromParcel must list the fields
 * in the same order. equals compares every field, but isSame checks only mixLink and
 * dnsResolverType beyond what the superclass compares.
 */
package com.netease.nimlib.report.extension;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.SdkFlags;
import com.netease.nimlib.app.AppForegroundWatcherCompat;
import com.netease.nimlib.apm.model.BaseEventExtension;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.PushManager;
import com.netease.nimlib.report.clock.ForegroundClock;

import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 登录事件扩展信息
 */
public class LoginEventExtension extends ReportEventExtension {

    /**
     * 加密套件
     */
    private String cryptoSuite;

    /**
     * 混合链接信息
     */
    private boolean mixLink;
    /**
     * Null means never set: toMap leaves the key out and writeToParcel writes -1 in its place. The
     * same holds for dualStack.
     */
    private Boolean quick;
    /**
     * A null value is left out of toMap and is written to the Parcel as the marker string "NULL".
     */
    private String ipPort;
    private Boolean dualStack;
    private Boolean foreground = null;  //猜测前后台，异常情况返null
    private String tcpFailedReason;  //tcp链接失败原因
    /**
     * Defaults to 0 when never set, and toMap always reports it under "dns_resolver".
     */
    private int dnsResolverType;

    /**
     * 设置链路状态
     *
     * @param quick true请求快速链接
     */
    public void setQuick(boolean quick) {
        this.quick = quick;
    }

    /**
     * 设置是否IPV4、IPV6全部支持
     *
     * @param dualStack true全部支持
     */
    public void setDualStack(boolean dualStack) {
        this.dualStack = dualStack;
    }

    /**
     * 设置加密套件
     *
     * @param cryptoSuite 加密套件名称
     */
    public void setCryptoSuite(String cryptoSuite) {
        this.cryptoSuite = cryptoSuite;
    }

    /**
     * 设置链接地址
     *
     * @param ipPort ip 和端口
     */
    public void setIpPort(String ipPort) {
        this.ipPort = ipPort;
    }

    /**
     * 猜测前后台
     *
     * @param foreground 是否前台
     */
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /**
     * 设置tcp链接失败的原因
     *
     * @param operation_type 类型
     * @param code           错误码
     * @param description    描述
     */
    public void setTcpFailedReason(String operation_type, Integer code, String description) {
        // Stores the JSON text built by buildTcpFailedReason, or null if building it failed; toMap
        // leaves out a null or empty reason.
        this.tcpFailedReason = buildTcpFailedReason(operation_type, code, description);
    }

    /**
     * 设置tcp链接失败的原因
     *
     * @param operation_type 类型
     * @param code           错误码
     * @param description    描述
     * @param task_id        错误码对应的任务 id
     */
    public void setTcpFailedReason(String operation_type, Integer code, String description, String task_id) {
        this.tcpFailedReason = buildTcpFailedReason(operation_type, code, description, task_id);
    }

    /**
     * 构建 tcp 失败的原因
     *
     * @param operation_type 类型
     * @param code           错误码
     * @param description    描述
     */
    public static String buildTcpFailedReason(String operation_type, Integer code, String description) {
        return buildTcpFailedReason(operation_type, code, description, null);
    }

    /**
     * 构建 tcp 失败的原因
     *
     * @param operation_type 类型
     * @param code           错误码
     * @param description    描述
     * @param task_id        错误码对应的任务 id
     */
    public static String buildTcpFailedReason(String operation_type, Integer code, String description, String task_id) {
        // Builds one JSON object string. For example, ("connect", 408, "timeout", null) gives an
        // object with operation_type "connect", code 408 and description "timeout", and no task_id
        // key.
        try {
            JSONObject json = new JSONObject();
            json.put("operation_type", operation_type);
            json.put("code", code);
            json.put("description", description);
            // task_id is added only when it is non-null and non-empty, so the shorter overload
            // never writes it.
            if (!TextUtils.isEmpty(task_id)) {
                json.put("task_id", task_id);
            }
            return json.toString();
        } catch (Exception e) {
            NimLog.e("LoginEventExtension", "buildTcpFailedReason Exception", e);
            // Any exception is logged and null is returned, so callers must accept a missing
            // reason.
            return null;
        }
    }

    /**
     * 设置 dns 解析器
     */
    public void setDnsResolverType(int dnsResolverType) {
        this.dnsResolverType = dnsResolverType;
    }

    public void attachFgBgDuration(long durationMillis, boolean isForeground) {
        attachFgBgDurationWithEventTime(durationMillis, isForeground);
    }

    /**
     * Starts from the wall-clock time and "background" so that, if ForegroundClock throws, the
     * event still gets a time attached. In that case isFg stays false.
     */
    private void autoAttachFgBgDuration() {
        long duration = System.currentTimeMillis();
        boolean isFg = false;
        try {
            isFg = ForegroundClock.isForeground();
            // The state is read first, so the time is taken for the same state that is passed on.
            duration = ForegroundClock.currentTime(isFg);
        } catch (Throwable e) {
            NimLog.d("LoginEventExtension", "autoAttachFgBgDuration fallback to local time", e);
        }
        attachFgBgDuration(duration, isFg);
    }

    /**
     * The foreground flag comes from AppForegroundWatcherCompat when SdkFlags.isFlagTwoSet() is
     * true, and from PushManager otherwise. The constructor has already run autoAttachFgBgDuration
     * once, and this factory runs it again at the end.
     */
    public static LoginEventExtension create(Integer code, String operationType, String target, String description, long fgBgDuration, boolean isForeground) {
        LoginEventExtension extension = new LoginEventExtension(code, operationType, target, description, fgBgDuration, isForeground);
        extension.attachCurrentNetworkInfo();
        if (SdkFlags.isFlagTwoSet()) {
            boolean foreground = AppForegroundWatcherCompat.isForeground();
            extension.setForeground(foreground);
        } else {
            boolean foreground = PushManager.getInstance().isAppForeground();
            extension.setForeground(foreground);
        }
        extension.autoAttachFgBgDuration();
        return extension;
    }

    public static LoginEventExtension createDefault() {
        LoginEventExtension extension = new LoginEventExtension();
        extension.attachCurrentNetworkInfo();
        if (SdkFlags.isFlagTwoSet()) {
            boolean foreground = AppForegroundWatcherCompat.isForeground();
            extension.setForeground(foreground);
        } else {
            boolean foreground = PushManager.getInstance().isAppForeground();
            extension.setForeground(foreground);
        }
        extension.autoAttachFgBgDuration();
        return extension;
    }

    /**
     * mixLink is read from NimConfig once, when the object is built; only readFromParcel changes
     * it later.
     */
    private LoginEventExtension(Integer code, String operationType, String target, String description, long fgBgDuration, boolean isForeground) {
        super(code, operationType, target, description, fgBgDuration, isForeground);
        mixLink = NimConfig.isMixLink();
        autoAttachFgBgDuration();
    }

    private LoginEventExtension() {
        super();
        mixLink = NimConfig.isMixLink();
        autoAttachFgBgDuration();
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> result = super.toMap();

        // mixlink is always in the map; most of the keys below appear only when their field has a
        // value.
        result.put("mixlink", mixLink);

        if (quick != null) {
            result.put("quick", quick);
        }
        if (ipPort != null) {
            result.put("ip_port", ipPort);
        }
        if (dualStack != null) {
            result.put("dual_stack", dualStack);
        }
        if (foreground != null) {
            result.put("foreground", foreground);
        }
        // Both an empty string and null leave out crypto_suite, and the same test applies to
        // tcp_failed_reason.
        if (!TextUtils.isEmpty(cryptoSuite)) {
            result.put("crypto_suite", cryptoSuite);
        }
        if (!TextUtils.isEmpty(tcpFailedReason)) {
            result.put("tcp_failed_reason", tcpFailedReason);
        }
        result.put("dns_resolver", dnsResolverType);

        return result;
    }

    @Override
    public boolean isSame(BaseEventExtension obj) {
        // Checks the superclass's idea of sameness first, then requires the same subtype.
        if (!super.isSame(obj)) {
            return false;
        }
        if (!(obj instanceof LoginEventExtension)) {
            return false;
        }
        LoginEventExtension eventExtension = (LoginEventExtension) obj;
        // Only these two fields count here; quick, ipPort, foreground and the other fields are
        // ignored, unlike in equals.
        return eventExtension.mixLink == this.mixLink && eventExtension.dnsResolverType == this.dnsResolverType;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LoginEventExtension{");
        sb.append("code=").append(getCode());
        sb.append(", operationType='").append(getOperationType()).append('\'');
        sb.append(", target='").append(getTarget()).append('\'');
        sb.append(", description='").append(getDescription()).append('\'');
        sb.append(", netType=").append(getNetType());
        sb.append(", netConnect=").append(getNetConnect());
        sb.append(", netCapabilityValidated=").append(getNetCapabilityValidated());
        sb.append(", netCapabilityInternet=").append(getNetCapabilityValidated());
        sb.append(", cryptoSuite='").append(cryptoSuite).append('\'');
        sb.append(", mixLink=").append(mixLink);
        sb.append(", quick=").append(quick);
        sb.append(", ipPort='").append(ipPort).append('\'');
        sb.append(", dualStack=").append(dualStack);
        sb.append(", isForeground=").append(foreground);
        sb.append(", tcpFailedReason='").append(tcpFailedReason).append('\'');
        sb.append(", dnsResolverType=").append(dnsResolverType);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LoginEventExtension)) return false;
        // Includes the superclass state, then compares every field of this class. Objects.equals
        // treats two nulls as equal.
        if (!super.equals(o)) return false;
        LoginEventExtension that = (LoginEventExtension) o;
        return Objects.equals(mixLink, that.mixLink) &&
            Objects.equals(quick, that.quick) &&
            Objects.equals(ipPort, that.ipPort) &&
            Objects.equals(dualStack, that.dualStack) &&
            Objects.equals(foreground, that.foreground) &&
            Objects.equals(cryptoSuite, that.cryptoSuite) &&
            Objects.equals(tcpFailedReason, that.tcpFailedReason) &&
            dnsResolverType == that.dnsResolverType;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal objects get equal hashes.
        return Objects.hash(super.hashCode(), mixLink, quick, ipPort, dualStack, foreground, cryptoSuite, tcpFailedReason, dnsResolverType);
    }

    /**
     * Restores the state through readFromParcel, which first reads the superclass fields and then
     * this class's fields.
     */
    protected LoginEventExtension(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<LoginEventExtension> CREATOR = new Parcelable.Creator<LoginEventExtension>() {
        @Override
        public LoginEventExtension createFromParcel(Parcel in) {
            return new LoginEventExtension(in);
        }

        @Override
        public LoginEventExtension[] newArray(int size) {
            return new LoginEventExtension[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first; readFromParcel reads them back in the same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(mixLink ? 1 : 0);
        // Nullable Booleans are stored as an int: 1 for true, 0 for false, -1 for null.
        if (quick != null) {
            dest.writeInt(quick ? 1 : 0);
        } else {
            dest.writeInt(-1);
        }
        if (ipPort == null) {
            // The marker string keeps a null address apart from a real one; on reading, a stored
            // "NULL" leaves ipPort unset.
            dest.writeString("NULL");
        } else {
            dest.writeString(ipPort);
        }
        if (dualStack != null) {
            dest.writeInt(dualStack ? 1 : 0);
        } else {
            dest.writeInt(-1);
        }
        if (foreground == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(Boolean.TRUE.equals(foreground) ? 1 : 0);
        }
        // These two strings are written without a null marker and are read back directly.
        dest.writeString(cryptoSuite);
        dest.writeString(tcpFailedReason);
        dest.writeInt(dnsResolverType);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Reads the fields in exactly the order writeToParcel wrote them; any change to one method
        // must be matched in the other.
        mixLink = in.readInt() == 1;
        int quickRaw = in.readInt();
        // A stored -1 matches neither branch, so quick stays null, just as it is in a newly built
        // object.
        if (quickRaw == 0) {
            setQuick(false);
        } else if (quickRaw == 1) {
            setQuick(true);
        }
        String rawIpPort = in.readString();
        if (!TextUtils.equals(rawIpPort, "NULL")) {
            setIpPort(rawIpPort);
        }
        int dualStackRaw = in.readInt();
        if (dualStackRaw == 0) {
            setDualStack(false);
        } else if (dualStackRaw == 1) {
            setDualStack(true);
        }
        int fgRaw = in.readInt();
        // A value other than -1, 0 or 1 matches no case and leaves foreground as it was.
        switch (fgRaw) {
            case  -1:
                foreground = null;
                break;
            case 1:
                foreground = true;
                break;
            case 0:
                foreground = false;
                break;
        }
        cryptoSuite = in.readString();
        tcpFailedReason = in.readString();
        dnsResolverType = in.readInt();
    }
}
