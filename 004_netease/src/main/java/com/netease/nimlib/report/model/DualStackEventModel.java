/*
 * Collects one dual-stack racing result for reporting under the key nim_sdk_dual_stack_racing.
 * Scalar fields describe the host, the outcome and the address-family choices, and a list of
 * per-attempt extensions is added one by one through addExtension. toMap() flattens the scalars
 * into the caller's map and turns the attempt list into a JSON array. writeToParcel and
 * readFromParcel move the scalars in matching order; the link addresses and failure cause are
 * written by neither method, so they exist only on the instance that recorded them.
 */
package com.netease.nimlib.report.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.netease.nimlib.apm.model.BaseEventModel;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.net.lbs.LbsLink;
import com.netease.nimlib.report.extension.DualStackEventExtension;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DualStackEventModel extends BaseEventModel<DualStackEventExtension> {

    private final static String TAG = "DualStackEventModel";

    /**
     * These are the field names in the reported map; changing one changes what the receiving side
     * sees.
     */
    private final static String KEY_HOST = "host";
    private final static String KEY_SUCCESS = "succeed";
    private final static String KEY_PREFERRED_FAMILY = "preferredFamily";
    private final static String KEY_FIRST_FAMILY = "firstFamily";
    private final static String KEY_SUCCESS_FAMILY = "successFamily";
    private final static String KEY_SUCCESS_ADDRS = "addrs";
    private final static String KEY_CONTEXT = "context";
    private final static String KEY_DNS_RESULT = "dnsResult";
    private final static String KEY_BIZ_TYPE = "biz_type";

    private String host;
    private boolean success;
    private String preferredFamily;
    private String firstFamily;
    private String successFamily;
    private String context;
    private String dnsResult;

    private int bizType;

    /**
     * transient keeps these out of Java serialization, and the parcel methods below skip them as
     * well.
     */
    private transient LbsLink succeedLinkAddress;
    private transient LbsLink failedLinkAddress;
    private transient Throwable failedCause;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getPreferredFamily() {
        return preferredFamily;
    }

    public void setPreferredFamily(String preferredFamily) {
        this.preferredFamily = preferredFamily;
    }

    public String getFirstFamily() {
        return firstFamily;
    }

    public void setFirstFamily(String firstFamily) {
        this.firstFamily = firstFamily;
    }

    public String getSuccessFamily() {
        return successFamily;
    }

    public void setSuccessFamily(String successFamily) {
        this.successFamily = successFamily;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getDnsResult() {
        return dnsResult;
    }

    public void setDnsResult(String dnsResult) {
        this.dnsResult = dnsResult;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    /**
     * Writes into and returns the caller's map. Every scalar key is put even when its value is
     * null, and start_time comes from the inherited getter.
     */
    @Override
    public Map<String, Object> toMap(Map<String, Object> param) {
        param.put("start_time", getStartTime());
        param.put(KEY_HOST, getHost());
        param.put(KEY_SUCCESS, isSuccess());
        param.put(KEY_PREFERRED_FAMILY, getPreferredFamily());
        param.put(KEY_FIRST_FAMILY, getFirstFamily());
        param.put(KEY_SUCCESS_FAMILY, getSuccessFamily());
        param.put(KEY_CONTEXT, getContext());
        param.put(KEY_DNS_RESULT, getDnsResult());

        // The addrs key is added only when at least one attempt exists. Each attempt becomes one
        // JSON object; an attempt whose object fails to build is logged and left out, so the array
        // can be shorter than the list.
        if (getExtension() != null && !getExtension().isEmpty()) {
            JSONArray array = new JSONArray();
            for (DualStackEventExtension extension : getExtension()) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("family", extension.getFamily());
                    object.put("target", extension.getTarget());
                    object.put("duration", extension.getDuration());
                    object.put("state", extension.getState());
                    object.put("code", extension.getCode());
                    object.put("message", extension.getMessage());
                    array.put(object);
                } catch (JSONException e) {
                    NimLog.e(TAG, String.format("toMap JSONException: %s", e), e);
                }
            }
            param.put(KEY_SUCCESS_ADDRS, array);
        }

        param.put(KEY_BIZ_TYPE, getBizType());
        return param;
    }

    @Override
    public String getEventKey() {
        return "nim_sdk_dual_stack_racing";
    }

    /**
     * Compares the base state and the scalar fields. The transient link addresses and failure
     * cause play no part in equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DualStackEventModel)) return false;
        if (!super.equals(o)) return false;
        DualStackEventModel that = (DualStackEventModel) o;
        if (!TextUtils.equals(getHost(), that.getHost())) return false;
        if (isSuccess() != that.isSuccess()) return false;
        if (!TextUtils.equals(getPreferredFamily(), that.getPreferredFamily()))
            return false;
        if (!TextUtils.equals(getFirstFamily(), that.getFirstFamily())) return false;
        if (!TextUtils.equals(getSuccessFamily(), that.getSuccessFamily()))
            return false;
        if (!TextUtils.equals(getContext(), that.getContext())) return false;
        if (!TextUtils.equals(getDnsResult(), that.getDnsResult())) return false;
        if (getBizType() != that.getBizType()) return false;
        return true;
    }

    /**
     * Hashes the same fields that equals compares, so equal models produce equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getHost(), isSuccess(), getPreferredFamily(), getFirstFamily(), getSuccessFamily(), getContext(), getDnsResult(), getBizType());
    }

    /**
     * Supplies the Parcelable creator for the per-attempt extension type.
     */
    @Override
    public Parcelable.Creator<DualStackEventExtension> getCreator() {
        return DualStackEventExtension.CREATOR;
    }

    public DualStackEventModel() {
    }

    public LbsLink getSucceedLinkAddress() {
        return succeedLinkAddress;
    }

    /**
     * The first address set is kept. Every later call only logs the skipped change and returns, so
     * a second success cannot overwrite the first.
     */
    public void setSucceedLinkAddress(LbsLink succeedLinkAddress) {
        if (this.succeedLinkAddress != null) {
            NimLog.d(TAG, String.format("setSucceedLinkAddress skip: %s -> %s", this.succeedLinkAddress.describe(), succeedLinkAddress.describe()));
            return;
        }
        this.succeedLinkAddress = succeedLinkAddress;
    }

    public LbsLink getFailedLinkAddress() {
        return failedLinkAddress;
    }

    public Throwable getFailedCause() {
        return failedCause;
    }

    /**
     * Unlike the success address, each call replaces both the address and the cause, so only the
     * most recent failure is kept.
     */
    public void setFailedLinkAddress(LbsLink failedLinkAddress, Throwable cause) {
        this.failedLinkAddress = failedLinkAddress;
        this.failedCause = cause;
    }

    // ---------- 事件描述数据 ----------

    public void addExtension(DualStackEventExtension extension) {
        // Creates the list on the first add and hands it to the base through setExtension, so
        // later adds append to that same list.
        List<DualStackEventExtension> list = getExtension();
        if (list == null) {
            list = new ArrayList<>();
            this.setExtension(list);
        }
        list.add(extension);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DualStackEventModel{");
        sb.append("host='").append(host).append('\'');
        sb.append(", success=").append(success);
        sb.append(", preferredFamily='").append(preferredFamily).append('\'');
        sb.append(", firstFamily='").append(firstFamily).append('\'');
        sb.append(", successFamily='").append(successFamily).append('\'');
        sb.append(", context='").append(context).append('\'');
        sb.append(", dnsResult='").append(dnsResult).append('\'');
        // The attempt list is joined into one string so the whole result shows in a single log
        // line.
        sb.append(", getExtension()='").append(CollectionUtils.join(getExtension())).append('\'');
        sb.append(", bizType='").append(bizType).append('\'');
        sb.append('}');
        return sb.toString();
    }

    // ---------- 序列化相关 begin ----------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes must match readFromParcel exactly. The transient link and cause
        // fields are deliberately absent.
        super.writeToParcel(dest, flags);
        dest.writeString(this.host);
        // success is written as 1 or 0 and read back as true only when the value is 1.
        dest.writeInt(this.success ? 1 : 0);
        dest.writeString(this.preferredFamily);
        dest.writeString(this.firstFamily);
        dest.writeString(this.successFamily);
        dest.writeString(this.context);
        dest.writeString(this.dnsResult);
        dest.writeInt(this.getBizType());
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        this.host = source.readString();
        this.success = source.readInt() == 1;
        this.preferredFamily = source.readString();
        this.firstFamily = source.readString();
        this.successFamily = source.readString();
        this.context = source.readString();
        this.dnsResult = source.readString();
        this.bizType = source.readInt();
    }

    /**
     * Only parceled fields are restored here, so the link addresses and failure cause start out
     * null.
     */
    protected DualStackEventModel(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Lets Android rebuild the model from a parcel through the protected constructor.
     */
    public static final Parcelable.Creator<DualStackEventModel> CREATOR = new Parcelable.Creator<DualStackEventModel>() {
        @Override
        public DualStackEventModel createFromParcel(Parcel source) {
            return new DualStackEventModel(source);
        }

        @Override
        public DualStackEventModel[] newArray(int size) {
            return new DualStackEventModel[size];
        }
    };

    // ---------- 序列化相关 end ----------
}
