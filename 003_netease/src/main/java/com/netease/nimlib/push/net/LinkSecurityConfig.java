/*
 * Holds the link-security settings: an enabled flag, asymmetric and symmetric algorithm codes kept
 * as ints, a fallback interval, and a fallback cutoff. isActive requires both the flag and the
 * current time being past the cutoff, and getSuiteKey returns a key only while active. The same
 * five fields round-trip through JSON (toJson/fromJson), through a Parcel (writeToParcel and the
 * Parcel constructor) and through Serializable, and equals and hashCode compare all five.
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
 * 链接安全配置
 */
public class LinkSecurityConfig implements Parcelable, Serializable {

    /**
     * 是否开启链路安全校验，默认取自 SDK 配置
     */
    private boolean enabled;

    /**
     * 默认公钥类型 RSA_OAEP_256
     */
    private int asymmetricType = AsymmetricType.RSA_OAEP_256.getValue();

    /**
     * 默认对称加密类型 AES_GCM_NoPadding
     */
    private int symmetryType = SymmetryType.AES_GCM_NoPadding.getValue();

    /**
     * 回退间隔，默认 300
     */
    private long fallbackInterval = 5 * 60L;

    /**
     * 回退截止时间，当前时间超过该值后配置才生效，默认 0
     */
    private long fallbackTtl = 0L;

    /**
     * Only the flag comes from the SDK config; the other fields keep their declared defaults.
     */
    public LinkSecurityConfig() {
        this.enabled = NimConfig.isLinkSecurityEnabled();
    }

    /**
     * With the default cutoff of 0, any positive current time passes, so the result then depends
     * only on enabled.
     */
    public boolean isActive() {
        return enabled && TimeUtils.now() > fallbackTtl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public AsymmetricType getAsymmetricType() {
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

    public void setFallbackTtl(long fallbackTtl) {
        this.fallbackTtl = fallbackTtl;
    }

    /**
     * 获取密钥套件
     */
    public String getSuiteKey() {
        // An inactive config yields "" whatever the two codes are, so it never matches a key built
        // from real types.
        if (!isActive()) {
            return "";
        }
        // Uses the same "asym_sym" form as buildSuiteKey, so the two can be compared; for example,
        // codes 2 and 1 give "2_1".
        return asymmetricType + "_" + symmetryType;
    }

    /**
     * 构建密钥套件key
     */
    public static String buildSuiteKey(AsymmetricType perType, SymmetryType symType) {
        // A null on either side gives "" rather than a partial key.
        if (perType == null || symType == null) {
            return "";
        }
        return perType.getValue() + "_" + symType.getValue();
    }

    /**
     * 转换为 JSON 对象
     */
    public JSONObject toJson() {
        // The key "fallbackTTL" is spelled the same way fromJson reads it, so a value written here
        // parses back.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("enabled", enabled);
            jsonObject.put("asymmetricType", asymmetricType);
            jsonObject.put("symmetryType", symmetryType);
            jsonObject.put("fallbackInterval", fallbackInterval);
            jsonObject.put("fallbackTTL", fallbackTtl);
        } catch (Throwable e) {
            NimLog.error("LinkSecurityConfig", "toJson error", e);
        }
        return jsonObject;
    }

    /**
     * 从json字符串创建实例
     */
    public static LinkSecurityConfig fromJson(String jsonStr) {
        // Starts from the constructor defaults, which are returned as-is for null or empty input
        // or when parsing throws.
        LinkSecurityConfig config = new LinkSecurityConfig();
        if (jsonStr == null || jsonStr.isEmpty()) {
            return config;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // The opt getters fall back to false, 0 or 0L for a missing key, so valid JSON that
            // lacks a key overwrites that default instead of keeping it. For example, "{}" leaves
            // enabled false and both algorithm codes 0.
            config.setEnabled(jsonObject.optBoolean("enabled"));
            config.setAsymmetricType(jsonObject.optInt("asymmetricType"));
            config.setSymmetryType(jsonObject.optInt("symmetryType"));
            config.setFallbackInterval(jsonObject.optLong("fallbackInterval"));
            config.setFallbackTtl(jsonObject.optLong("fallbackTTL"));
        } catch (Throwable e) {
            NimLog.error("LinkSecurityConfig", "fromJson error, json = " + jsonStr, e);
        }
        return config;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LinkSecurityConfig)) {
            return false;
        }
        LinkSecurityConfig that = (LinkSecurityConfig) o;
        // Compares the raw int codes, not the resolved enum types.
        return enabled == that.enabled &&
                asymmetricType == that.asymmetricType &&
                symmetryType == that.symmetryType &&
                fallbackInterval == that.fallbackInterval &&
                fallbackTtl == that.fallbackTtl;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, keeping the two consistent.
        return Objects.hash(enabled, asymmetricType, symmetryType, fallbackInterval, fallbackTtl);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LinkSecurityConfig{");
        sb.append("enabled=").append(enabled);
        sb.append(", asymmetricType=").append(asymmetricType);
        sb.append(", symmetryType=").append(symmetryType);
        sb.append(", fallbackInterval=").append(fallbackInterval);
        sb.append(", fallbackTTL=").append(fallbackTtl);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, and enabled
        // travels as one byte (1 or 0).
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeInt(this.asymmetricType);
        dest.writeInt(this.symmetryType);
        dest.writeLong(this.fallbackInterval);
        dest.writeLong(this.fallbackTtl);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, and treats any non-zero byte as
     * enabled.
     */
    protected LinkSecurityConfig(Parcel in) {
        this.enabled = in.readByte() != 0;
        this.asymmetricType = in.readInt();
        this.symmetryType = in.readInt();
        this.fallbackInterval = in.readLong();
        this.fallbackTtl = in.readLong();
    }

    /**
     * Required by Parcelable so Android can rebuild instances and arrays from a Parcel.
     */
    public static final Creator<LinkSecurityConfig> CREATOR = new Creator<LinkSecurityConfig>() {

        @Override
        public LinkSecurityConfig createFromParcel(Parcel source) {
            return new LinkSecurityConfig(source);
        }

        @Override
        public LinkSecurityConfig[] newArray(int size) {
            return new LinkSecurityConfig[size];
        }
    };
}
