/*
 * Holds the measurements of one network resource transfer and turns them into a flat key/value map
 * for reporting, or into an Android Parcel. Instances come from create(), which also calls the
 * inherited attachCurrentNetworkInfo, or from CREATOR when read back from a Parcel; callers then
 * fill fields through the setters. toMap copies the fields into a map the caller supplies, under
 * snake_case keys, and leaves out string fields that are null. writeToParcel and readFromParcel
 * handle this class's fields after the base class's, in one fixed order that both methods must
 * share. equals and hashCode cover the same fields on top of the base class result.
 */
package com.netease.nimlib.report.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.netease.nimlib.apm.model.BaseEventModel;
import com.netease.nimlib.apm.model.NetType;
import com.netease.nimlib.biz.TraceIdProvider;
import com.netease.nimlib.report.constant.ReportState;
import com.netease.nimlib.report.extension.NetResourceEventExtension;

import java.util.Map;
import java.util.Objects;

/**
 * The type argument NetResourceEventExtension is the type whose CREATOR getCreator returns to the
 * base class, separate from the CREATOR below that builds NetResourceEvent itself.
 */
public class NetResourceEvent extends BaseEventModel<NetResourceEventExtension> {

    private String context;
    private int operationType;
    private String remoteAddr;

    /**
     * These three are long and go through writeLong/readLong; changing any of them to int means
     * changing both Parcel methods at the same position.
     */
    private long offset;
    private long fullSize;
    private long transferredSize;

    private String localFile;
    private int retryTimes;

    private int index;
    private long partSize;

    /**
     * Only transferLatency has a setter in this class; the three int latencies are assigned here
     * only by readFromParcel, so on an event built with create() they stay 0 and toMap reports 0.
     */
    private String connectIp;
    private int dnsLatency;
    private int connectLatency;
    private int handshakeLatency;
    private long transferLatency;

    private int httpCode;
    private int externalCode;
    private String exception;
    private String reqHeaders;
    private String rspHeaders;
    private String dnsResult;

    /**
     * Preferred factory: unlike the bare public constructor, it calls attachCurrentNetworkInfo
     * before handing the instance out, so getNetType and getNetConnect can be non-null in toMap.
     */
    public static NetResourceEvent create() {
        NetResourceEvent instance = new NetResourceEvent();
        instance.attachCurrentNetworkInfo();
        return instance;
    }

    /**
     * This and the other overrides that only call super change no behavior; getState is the
     * exception, because it substitutes a default.
     */
    @Override
    public void setAction(String action) {
        super.setAction(action);
    }

    @Override
    public String getAction() {
        return super.getAction();
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    @Override
    public long getDuration() {
        return super.getDuration();
    }

    public long getFullSize() {
        return fullSize;
    }

    public void setFullSize(long fullSize) {
        this.fullSize = fullSize;
    }

    @Override
    public Boolean getNetConnect() {
        return super.getNetConnect();
    }

    @Override
    public NetType getNetType() {
        return super.getNetType();
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    /**
     * The caller picks the fallback; toMap passes "", so a null remoteAddr is reported as an empty
     * string instead of the key being dropped.
     */
    public String getRemoteAddr(String def) {
        return remoteAddr == null ? def : remoteAddr;
    }

    public void setRemoteAddr(String remoteAddr) {
        this.remoteAddr = remoteAddr;
    }

    @Override
    public long getStartTime() {
        return super.getStartTime();
    }

    @Override
    public void setStartTime(long startTime) {
        super.setStartTime(startTime);
    }

    /**
     * A state the base class never set reads as ReportState.kUnknown's value, so callers of this
     * getter see that value rather than null.
     */
    @Override
    public Integer getState() {
        Integer state = super.getState();
        return state == null ? ReportState.kUnknown.getValue() : state;
    }

    @Override
    public void setState(int state) {
        super.setState(state);
    }

    @Override
    public void setTraceId(String traceId) {
        super.setTraceId(traceId);
    }

    @Override
    public String getTraceId() {
        return super.getTraceId();
    }

    public long getTransferredSize() {
        return transferredSize;
    }

    public void setTransferredSize(long transferredSize) {
        this.transferredSize = transferredSize;
    }

    @Override
    public String getUserId() {
        return super.getUserId();
    }

    @Override
    public void setUserId(String userId) {
        super.setUserId(userId);
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getPartSize() {
        return partSize;
    }

    public void setPartSize(long partSize) {
        this.partSize = partSize;
    }

    public String getConnectIp() {
        return connectIp;
    }

    public void setConnectIp(String connectIp) {
        this.connectIp = connectIp;
    }

    public int getDnsLatency() {
        return dnsLatency;
    }

    public int getConnectLatency() {
        return connectLatency;
    }

    public int getHandshakeLatency() {
        return handshakeLatency;
    }

    public long getTransferLatency() {
        return transferLatency;
    }

    public void setTransferLatency(long transferLatency) {
        this.transferLatency = transferLatency;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public int getExternalCode() {
        return externalCode;
    }

    public void setExternalCode(int externalCode) {
        this.externalCode = externalCode;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getReqHeaders() {
        return reqHeaders;
    }

    public void setReqHeaders(String reqHeaders) {
        this.reqHeaders = reqHeaders;
    }

    public String getRspHeaders() {
        return rspHeaders;
    }

    public void setRspHeaders(String rspHeaders) {
        this.rspHeaders = rspHeaders;
    }

    public String getDnsResult() {
        return dnsResult;
    }

    public void setDnsResult(String dnsResult) {
        this.dnsResult = dnsResult;
    }

    /**
     * Every instance returns the same fixed key, whatever its field values.
     */
    @Override
    public String getEventKey() {
        return "nim_sdk_resources";
    }

    /**
     * Fills and returns the same map passed in, so keys already in it with the same names are
     * overwritten. Numeric fields are always written, zeros included; nullable ones are skipped
     * when null. For example, with no trace ID set and none from the provider, and remoteAddr
     * null, the map gets remote_addr = "" and no trace_id key.
     */
    @Override
    public Map<String, Object> toMap(Map<String, Object> data) {
        // The trace ID stored through setTraceId is used; the shared provider is read only when
        // none was stored.
        String traceId = getTraceId();
        if (traceId == null) {
            traceId = TraceIdProvider.getInstance().getTraceId();
        }
        if (getAction() != null) {
            data.put("action", getAction());
        }
        if (getContext() != null) {
            data.put("context", getContext());
        }

        // Primitive fields have no null case, so duration and full_size are always present, as 0
        // when never set.
        data.put("duration", getDuration());
        data.put("full_size", getFullSize());

        // The map stores getValue() of the NetType rather than the enum itself.
        if (getNetType() != null) {
            data.put("net_type", getNetType().getValue());
        }
        if (getNetConnect() != null) {
            data.put("net_connect", getNetConnect());
        }

        data.put("offset", getOffset());
        data.put("operation_type", getOperationType());
        // Always present: the "" default replaces a null address.
        data.put("remote_addr", getRemoteAddr(""));
        data.put("start_time", getStartTime());

        // getState already replaces a base-class null with the kUnknown value, so this check only
        // skips null if that default value is itself null.
        if (getState() != null) {
            data.put("state", getState());
        }
        // Checked after the provider fallback, so the key is missing only when both the stored ID
        // and the provider's ID are null.
        if (traceId != null) {
            data.put("trace_id", traceId);
        }
        data.put("transferred_size", getTransferredSize());
        if (getUserId() != null) {
            data.put("user_id", getUserId());
        }

        if (getLocalFile() != null) {
            data.put("local_file", getLocalFile());
        }
        data.put("retry_times", getRetryTimes());
        data.put("index", getIndex());
        data.put("part_size", getPartSize());

        if (getConnectIp() != null) {
            data.put("connect_ip", getConnectIp());
        }
        data.put("dns_latency", getDnsLatency());
        data.put("connect_latency", getConnectLatency());
        data.put("handshake_latency", getHandshakeLatency());
        data.put("transfer_latency", getTransferLatency());

        data.put("http_code", getHttpCode());
        data.put("external_code", getExternalCode());
        if (getException() != null) {
            data.put("exception", getException());
        }
        if (getReqHeaders() != null) {
            data.put("req_headers", getReqHeaders());
        }
        if (getRspHeaders() != null) {
            data.put("rsp_headers", getRspHeaders());
        }
        if (getDnsResult() != null) {
            data.put("dns_result", getDnsResult());
        }
        // Written unconditionally, like the other int fields, even though its field is declared at
        // the end of the class.
        data.put("dns_resolver", getDnsResolver());
        return data;
    }

    /**
     * Returning 0 tells Android that the written contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The base class writes first, then each field in declaration order, with dnsResolver last;
     * readFromParcel must read the same types in exactly this sequence, or every later value is
     * read from the wrong place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.context);
        dest.writeInt(this.operationType);
        dest.writeString(this.remoteAddr);
        dest.writeLong(this.offset);
        dest.writeLong(this.fullSize);
        dest.writeLong(this.transferredSize);
        dest.writeString(this.localFile);
        dest.writeInt(this.retryTimes);
        dest.writeInt(this.index);
        dest.writeLong(this.partSize);
        dest.writeString(this.connectIp);
        dest.writeInt(this.dnsLatency);
        dest.writeInt(this.connectLatency);
        dest.writeInt(this.handshakeLatency);
        dest.writeLong(this.transferLatency);
        dest.writeInt(this.httpCode);
        dest.writeInt(this.externalCode);
        dest.writeString(this.exception);
        dest.writeString(this.reqHeaders);
        dest.writeString(this.rspHeaders);
        dest.writeString(this.dnsResult);
        // dnsResolver sits last here and in readFromParcel; a new field should be added at the
        // same position in both methods.
        dest.writeInt(this.dnsResolver);
    }

    /**
     * Mirrors writeToParcel one call for one call, with super first, so the base class's data is
     * read before this class's fields.
     */
    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        this.context = source.readString();
        this.operationType = source.readInt();
        this.remoteAddr = source.readString();
        this.offset = source.readLong();
        this.fullSize = source.readLong();
        this.transferredSize = source.readLong();
        this.localFile = source.readString();
        this.retryTimes = source.readInt();
        this.index = source.readInt();
        this.partSize = source.readLong();
        this.connectIp = source.readString();
        this.dnsLatency = source.readInt();
        this.connectLatency = source.readInt();
        this.handshakeLatency = source.readInt();
        this.transferLatency = source.readLong();
        this.httpCode = source.readInt();
        this.externalCode = source.readInt();
        this.exception = source.readString();
        this.reqHeaders = source.readString();
        this.rspHeaders = source.readString();
        this.dnsResult = source.readString();
        this.dnsResolver = source.readInt();
    }

    public NetResourceEvent() {
    }

    /**
     * Used only by CREATOR; it passes the Parcel to the base constructor and assigns no field of
     * this class itself.
     */
    protected NetResourceEvent(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds events for Android's Parcelable machinery; newArray returns an array whose entries
     * are all null.
     */
    public static final Parcelable.Creator<NetResourceEvent> CREATOR = new Parcelable.Creator<NetResourceEvent>() {
        @Override
        public NetResourceEvent createFromParcel(Parcel source) {
            return new NetResourceEvent(source);
        }

        @Override
        public NetResourceEvent[] newArray(int size) {
            return new NetResourceEvent[size];
        }
    };

    /**
     * Tells the base class how to rebuild its extension object, not how to rebuild this event.
     */
    @Override
    public Parcelable.Creator<NetResourceEventExtension> getCreator() {
        return NetResourceEventExtension.CREATOR;
    }

    /**
     * The instanceof test also accepts subclasses, and super.equals must hold before any field of
     * this class is compared. Longs and ints are compared with ==, strings with Objects.equals, so
     * two null strings count as equal.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof NetResourceEvent)) return false;
        if (!super.equals(o)) return false;
        NetResourceEvent that = (NetResourceEvent) o;
        return operationType == that.operationType &&
                offset == that.offset &&
                fullSize == that.fullSize &&
                transferredSize == that.transferredSize &&
                retryTimes == that.retryTimes &&
                index == that.index &&
                partSize == that.partSize &&
                dnsLatency == that.dnsLatency &&
                connectLatency == that.connectLatency &&
                handshakeLatency == that.handshakeLatency &&
                transferLatency == that.transferLatency &&
                httpCode == that.httpCode &&
                externalCode == that.externalCode &&
                Objects.equals(context, that.context) &&
                Objects.equals(remoteAddr, that.remoteAddr) &&
                Objects.equals(localFile, that.localFile) &&
                Objects.equals(connectIp, that.connectIp) &&
                Objects.equals(exception, that.exception) &&
                Objects.equals(reqHeaders, that.reqHeaders) &&
                Objects.equals(rspHeaders, that.rspHeaders) &&
                Objects.equals(dnsResult, that.dnsResult) &&
                dnsResolver == that.dnsResolver;
    }

    /**
     * Hashes super.hashCode() with exactly the fields equals compares, so objects that are equal
     * get the same hash; a field added to one method needs adding to the other.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), context, operationType, remoteAddr, offset, fullSize, transferredSize, localFile, retryTimes, index, partSize, connectIp, dnsLatency, connectLatency, handshakeLatency, transferLatency, httpCode, externalCode, exception, reqHeaders, rspHeaders, dnsResult, dnsResolver);
    }

    /**
     * Declared apart from the other fields but part of toMap, both Parcel methods, equals and
     * hashCode.
     */
    private int dnsResolver;

    public int getDnsResolver() {
        return dnsResolver;
    }

    public void setDnsResolver(int dnsResolver) {
        this.dnsResolver = dnsResolver;
    }
}
