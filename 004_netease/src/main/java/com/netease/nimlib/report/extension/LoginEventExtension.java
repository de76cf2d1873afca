/*
 * Holds login-stage report data on top of the base report fields. Instances come from create() or
 * createDefault(), which both attach current network info and foreground state; setters then fill
 * the optional extras. toMap() always emits the mix-link flag but emits each optional extra only
 * once it has been set. The same state is written to and read back from a Parcel in a fixed order,
 * with unset Booleans encoded as -1.
 */
package com.netease.nimlib.report.extension;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.netease.nimlib.apm.model.BaseEventExtension;
import com.netease.nimlib.app.AppForegroundWatcherCompat;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.SdkRuntimeUtils;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.PushManager;

import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 协议对接流程阶段数据上报 extension 子类
 */

public class LoginEventExtension extends ReportEventExtension {

    // 登录方式：false-单通道，true-混合通道
    private boolean mixLink;

    // 登录方式：false-普通登陆，true-快速登陆
    private Boolean quick;

    // 登录链接
    private String ipPort;

    // 是否是双栈
    private Boolean dualStack;

    // app是否在前台
    private Boolean isForeground = null;

    // msg的加密套件
    private String cryptoSuite;

    // 错误信息，包含错误码和操作类型
    private String tcpFailedReason;

    /**
     * Stores into a Boolean, so an explicit false stays distinct from never set (null); both toMap
     * and the parcel encoding depend on that difference.
     */
    public void setForeground(boolean isForeground) {
        this.isForeground = isForeground;
    }

    public void setCryptoSuite(String cryptoSuite) {
        this.cryptoSuite = cryptoSuite;
    }

    public void setQuick(boolean quick) {
        this.quick = quick;
    }

    public void setIpPort(String ipPort) {
        this.ipPort = ipPort;
    }

    public void setDualStack(boolean dualStack) {
        this.dualStack = dualStack;
    }

    /**
     * Packs the three parts into one JSON string. If building it throws, the error is logged and
     * the previous reason is kept. A null code or message makes JSONObject.put remove that key, so
     * the string can hold fewer than three keys.
     */
    public void setTcpFailedReason(String operationType, Integer code, String message) {
        try {
            JSONObject object = new JSONObject();
            object.put("operation_type", operationType);
            object.put("code", code);
            object.put("description", message);
            this.tcpFailedReason = object.toString();
        } catch (Exception e) {
            NimLog.e("LoginEventExtension", "setTcpFailedReason Exception", e);
        }
    }

    /**
     * Takes the network and foreground snapshot at the moment of the call, so the recorded state
     * matches when the event is created rather than when it is reported.
     */
    public static LoginEventExtension create(Integer code, String operationType, String target, String description, long duration, boolean state) {
        LoginEventExtension eventExtension = new LoginEventExtension(code, operationType, target, description, duration, state);
        eventExtension.attachCurrentNetworkInfo();

        if (SdkRuntimeUtils.isMainProcess()) {
            eventExtension.setForeground(AppForegroundWatcherCompat.isForeground());
        } else {
            eventExtension.setForeground(PushManager.getInstance().isAppForeground());
        }
        return eventExtension;
    }

    /**
     * Does the same stamping as create() but leaves the base report fields at their defaults, for
     * callers that fill everything through setters.
     */
    public static LoginEventExtension createDefault() {
        LoginEventExtension eventExtension = new LoginEventExtension();
        eventExtension.attachCurrentNetworkInfo();

        if (SdkRuntimeUtils.isMainProcess()) {
            eventExtension.setForeground(AppForegroundWatcherCompat.isForeground());
        } else {
            eventExtension.setForeground(PushManager.getInstance().isAppForeground());
        }
        return eventExtension;
    }

    /**
     * mixLink is read from configuration here and has no setter, so it reflects the configuration
     * at construction time.
     */
    private LoginEventExtension(Integer code, String operationType, String target, String description, long duration, boolean state) {
        super(code, operationType, target, description, duration, state);
        this.mixLink = NimConfig.isMixLinkEnabled();
    }

    private LoginEventExtension() {
        this.mixLink = NimConfig.isMixLinkEnabled();
    }

    /**
     * Starts from the base map and adds mixlink unconditionally. Boolean extras appear only when
     * non-null, and the two strings only when non-empty. For example, an event with only
     * quick=true adds exactly mixlink and quick.
     */
    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();
        map.put("mixlink", mixLink);
        if (quick != null) {
            map.put("quick", quick);
        }
        if (ipPort != null) {
            map.put("ip_port", ipPort);
        }
        if (dualStack != null) {
            map.put("dual_stack", dualStack);
        }
        if (isForeground != null) {
            map.put("foreground", isForeground);
        }
        if (!TextUtils.isEmpty(cryptoSuite)) {
            map.put("crypto_suite", cryptoSuite);
        }
        if (!TextUtils.isEmpty(tcpFailedReason)) {
            map.put("tcp_failed_reason", tcpFailedReason);
        }
        return map;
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
        sb.append(", isForeground=").append(isForeground);
        sb.append(", tcpFailedReason='").append(tcpFailedReason).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LoginEventExtension)) {
            return false;
        }
        final LoginEventExtension that = (LoginEventExtension) o;
        return super.equals(o)
                && Objects.equals(mixLink, that.mixLink)
                && Objects.equals(quick, that.quick)
                && Objects.equals(ipPort, that.ipPort)
                && Objects.equals(dualStack, that.dualStack)
                && Objects.equals(isForeground, that.isForeground)
                && Objects.equals(cryptoSuite, that.cryptoSuite)
                && Objects.equals(tcpFailedReason, that.tcpFailedReason);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mixLink, quick, ipPort, dualStack, isForeground, cryptoSuite, tcpFailedReason);
    }

    /**
     * Beyond the base check, only mixLink is compared, so two events differing just in quick,
     * ipPort or foreground still count as the same here, whereas equals would tell them apart.
     */
    @Override
    public boolean isSame(BaseEventExtension extension) {
        if (!super.isSame(extension)) {
            return false;
        }
        if (!(extension instanceof LoginEventExtension)) {
            return false;
        }
        LoginEventExtension loginEventExtension = (LoginEventExtension) extension;
        return loginEventExtension.mixLink == this.mixLink;
    }

    /**
     * Rebuilds all state through readFromParcel, so mixLink comes from the parcel and not from
     * current configuration.
     */
    protected LoginEventExtension(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<LoginEventExtension> CREATOR = new Parcelable.Creator<LoginEventExtension>() {
        @Override
        public LoginEventExtension createFromParcel(Parcel parcel) {
            return new LoginEventExtension(parcel);
        }

        @Override
        public LoginEventExtension[] newArray(int i) {
            return new LoginEventExtension[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Base fields go first. readFromParcel consumes values in exactly this order, so a new
        // field must be added at the same position in both methods.
        super.writeToParcel(parcel, i);
        // mixLink is primitive, so it is always written as 1 or 0 with no unset marker.
        parcel.writeInt(mixLink ? 1 : 0);

        // -1 marks an unset value
        if (quick != null) {
            parcel.writeInt(quick ? 1 : 0);
        } else {
            parcel.writeInt(-1);
        }

        // "NULL" marks an unset ip/port
        if (ipPort == null) {
            parcel.writeString("NULL");
        } else {
            parcel.writeString(ipPort);
        }

        if (dualStack != null) {
            parcel.writeInt(dualStack ? 1 : 0);
        } else {
            parcel.writeInt(-1);
        }

        if (isForeground == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(isForeground ? 1 : 0);
        }

        // Parcel carries null strings directly, so these two need no sentinel, unlike ipPort.
        parcel.writeString(this.cryptoSuite);

        parcel.writeString(this.tcpFailedReason);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        mixLink = parcel.readInt() == 1;

        // Any value other than 0 or 1, including the -1 marker, leaves quick untouched, so it
        // stays null on a freshly constructed instance.
        int value = parcel.readInt();
        if (value == 0) {
            setQuick(false);
        } else if (value == 1) {
            setQuick(true);
        }

        String ipPort = parcel.readString();
        // The sentinel is compared by content. Every other value, including null, is stored as the
        // ip/port.
        if (!TextUtils.equals(ipPort, "NULL")) {
            setIpPort(ipPort);
        }

        value = parcel.readInt();
        if (value == 0) {
            setDualStack(false);
        } else if (value == 1) {
            setDualStack(true);
        }

        // A value outside -1, 0 and 1 matches no case and leaves isForeground unchanged.
        switch (parcel.readInt()) {
            case -1:
                isForeground = null;
                break;
            case 0:
                isForeground = false;
                break;
            case 1:
                isForeground = true;
                break;
        }

        this.cryptoSuite = parcel.readString();

        this.tcpFailedReason = parcel.readString();
    }
}
