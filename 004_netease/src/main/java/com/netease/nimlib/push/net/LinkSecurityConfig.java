/*
 * Holds the link-security settings: an on/off flag, the asymmetric and symmetric algorithm codes,
 * a fallback interval and a fallback timestamp. The config is usable while it is enabled and the
 * current time is past fallbackTTL; only then does it yield an "asym_sym" suite key. It
 * round-trips through JSON and Parcel and is also Serializable. equals and hashCode cover all five
 * fields.
 */
package com.netease.nimlib.push.net;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.asymmetric.AsymmetricType;
import com.netease.nimlib.push.packet.symmetry.SymmetryType;
import com.netease.nimlib.util.TimeUtils;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 连接安全配置。
 */
public class LinkSecurityConfig implements Parcelable, Serializable {
    /**
     * 是否开启连接安全
     */
    private boolean enabled;
    /**
     * 非对称加密算法类型
     */
    private int asymmetricType = AsymmetricType.RSA_OAEP_256.getValue();
    /**
     * 对称加密算法类型
     */
    private int symmetryType = SymmetryType.AES_GCM_NoPadding.getValue();
    /**
     * fallback 间隔
     */
    private long fallbackInterval = 300L;
    /**
     * fallback 时间戳
     */
    private long fallbackTTL = 0L;

    /**
     * 默认配置
     */
    public LinkSecurityConfig() {
        // Only the switch comes from NimConfig. The algorithm codes keep their field initializers,
        // RSA-OAEP-256 and AES-GCM.
        enabled = NimConfig.isLinkSecurityEnabled(); // 取默认开关
    }

    public boolean isUsable() {
        // With the default fallbackTTL of 0, any current time passes, so usability reduces to the
        // enabled flag. A future TTL suspends the config until that time.
        return enabled && TimeUtils.now() > fallbackTTL;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public AsymmetricType getAsymmetricType() {
        // Stored as a raw int code so JSON and Parcel stay plain. The code is converted back on
        // each get.
        return AsymmetricType.value(asymmetricType);
    }

    public void setAsymmetricType(int asymmetricType) {
        this.asymmetricType = asymmetricType;
    }

    public SymmetryType getSymmetryType() {
        return SymmetryType.value(symmetryType);
    }

    public void setSymmetryType(int symmetryType) {
        this.symmetryType = symmetryType;
    }

    public long getFallbackInterval() {
        return fallbackInterval;
    }

    public void setFallbackInterval(long fallbackInterval) {
        this.fallbackInterval = fallbackInterval;
    }

    public void setFallbackTTL(long fallbackTTL) {
        this.fallbackTTL = fallbackTTL;
    }

    /**
     * @return 构造当前连接安全使用的套件key
     */
    public String getSuiteKey() {
        if (!isUsable()) {
            // 未启用或未到恢复时间, 则返回空直接回落到明文传输
            return "";
        }
        // Joins the raw int codes with an underscore, in the same format as buildSuiteKey. For
        // example, codes 3 and 5 give "3_5".
        return asymmetricType + "_" + symmetryType;
    }

    /**
     * 生成套件键
     *
     * @param asymmetricType 非对称加密类型
     * @param symmetryType   对称加密类型
     * @return 返回由指定类型生成的结果
     */
    public static String buildSuiteKey(AsymmetricType asymmetricType, SymmetryType symmetryType) {
        // Either type being null gives an empty key, the same result as an unusable config.
        if (asymmetricType == null || symmetryType == null) {
            return "";
        } else {
            return asymmetricType.getValue() + "_" + symmetryType.getValue();
        }
    }

    /**
     * A failing put is logged, and the object built so far is still returned.
     */
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("enabled", enabled);
            jo.put("asymmetricType", asymmetricType);
            jo.put("symmetryType", symmetryType);
            jo.put("fallbackInterval", fallbackInterval);
            jo.put("fallbackTTL", fallbackTTL);
        } catch (Throwable th) {
            NimLog.e("LinkSecurityConfig", "toJson error", th);
        }
        return jo;
    }

    public static LinkSecurityConfig fromJson(String json) {
        // Starts from the default config, so null or empty input returns the defaults.
        LinkSecurityConfig config = new LinkSecurityConfig();
        if (json == null || json.isEmpty()) {
            return config;
        }
        try {
            JSONObject jo = new JSONObject(json);
            // The opt calls return false or 0 for missing keys, so absent fields are set to zero
            // rather than kept at their initializers. For example, "{}" yields enabled false and
            // fallbackInterval 0.
            config.setEnabled(jo.optBoolean("enabled"));
            config.setAsymmetricType(jo.optInt("asymmetricType"));
            config.setSymmetryType(jo.optInt("symmetryType"));
            config.setFallbackInterval(jo.optLong("fallbackInterval"));
            config.setFallbackTTL(jo.optLong("fallbackTTL"));
        } catch (Throwable th) {
            // If parsing fails, no setter has run and the default config is returned.
            NimLog.e("LinkSecurityConfig", "fromJson error, json = " + json, th);
        }
        return config;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof LinkSecurityConfig)) return false;
        LinkSecurityConfig that = (LinkSecurityConfig) o;
        // fallbackTTL is compared too, so two configs that differ only in fallback timestamp are
        // unequal.
        return this.enabled == that.enabled
                && this.asymmetricType == that.asymmetricType
                && this.symmetryType == that.symmetryType
                && this.fallbackInterval == that.fallbackInterval
                && this.fallbackTTL == that.fallbackTTL;
    }

    @Override
    public int hashCode() {
        return Objects.hash(enabled, asymmetricType, symmetryType, fallbackInterval, fallbackTTL);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LinkSecurityConfig{");
        sb.append("enabled=").append(enabled);
        sb.append(", asymmetricType=").append(asymmetricType);
        sb.append(", symmetryType=").append(symmetryType);
        sb.append(", fallbackInterval=").append(fallbackInterval);
        sb.append(", fallbackTTL=").append(fallbackTTL);
        sb.append('}');
        return sb.toString();
    }

    // Parcelable 实现

    protected LinkSecurityConfig(Parcel in) {
        // Reads in the exact order writeToParcel writes: a byte flag, two ints, then two longs.
        // Both sides must change together.
        enabled = in.readByte() != 0;
        asymmetricType = in.readInt();
        symmetryType = in.readInt();
        fallbackInterval = in.readLong();
        fallbackTTL = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as a byte, 1 or 0, because it is read back with readByte.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(asymmetricType);
        dest.writeInt(symmetryType);
        dest.writeLong(fallbackInterval);
        dest.writeLong(fallbackTTL);
    }

    public static final Creator<LinkSecurityConfig> CREATOR = new Creator<LinkSecurityConfig>() {
        @Override
        public LinkSecurityConfig createFromParcel(Parcel in) {
            return new LinkSecurityConfig(in);
        }

        @Override
        public LinkSecurityConfig[] newArray(int size) {
            return new LinkSecurityConfig[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }
}
