/*
 * Base report record holding a status code, operation type, target, description, success flag and
 * start and end times on top of BaseEventExtension. Subclasses fill it through the setters; toMap
 * exports the fields with duration computed as end minus start, and writeToParcel and
 * readFromParcel move them across a Parcel in a fixed order after the base class's data. equals
 * and hashCode cover every field, while isSame ignores the two times.
 */
package com.netease.nimlib.report.extension;

import android.os.Parcel;

import com.netease.nimlib.apm.model.BaseEventExtension;

import java.util.Map;
import java.util.Objects;

/**
 * 统计模型体现
 */
public abstract class ReportEventExtension extends BaseEventExtension {

    private Integer code = null; // 状态码
    /**
     * 操作类型
     */
    private String operationType = null;
    private String target = null; // 目标对象
    private String description = null; // 结果描述
    private boolean succeed = false; // 是否成功
    private long startTime = 0L; // 发起请求的时间
    private long endTime = 0L; // 结束请求的时间

    protected ReportEventExtension() {
    }

    protected ReportEventExtension(Integer code, String operationType, String target, String description, long duration,
                                   boolean succeed) {
        this.code = code;
        this.operationType = operationType;
        this.target = target;
        this.description = description;
        this.succeed = succeed;
        // startTime is still 0 here, so endTime equals duration; a duration of 150 gives
        // getDuration 150 until setStartTime(100) makes it 50.
        this.endTime = this.startTime + duration;
    }

    /**
     * Returns null when no code was ever set.
     */
    public Integer getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * If only the start time was set, endTime is still 0 and the result is negative.
     */
    public long getDuration() {
        return endTime - startTime;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();
        map.put("succeed", succeed);
        if (code != null) {
            map.put("code", code);
        }
        if (operationType != null) {
            map.put("operation_type", operationType);
        }
        if (target != null) {
            map.put("target", target);
        }
        if (description != null) {
            map.put("description", description);
        }
        map.put("duration", getDuration());
        return map;
    }

    @Override
    public boolean isSame(BaseEventExtension extension) {
        if (!(extension instanceof ReportEventExtension)) {
            return false;
        }
        ReportEventExtension reportEventExtension = (ReportEventExtension) extension;
        if (this.equals(reportEventExtension)) {
            return true;
        } else {
            return super.isSame(extension) &&
                    Objects.equals(this.code, reportEventExtension.code) &&
                    this.succeed == reportEventExtension.succeed &&
                    Objects.equals(this.operationType, reportEventExtension.operationType) &&
                    Objects.equals(this.target, reportEventExtension.target) &&
                    Objects.equals(this.description, reportEventExtension.description);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ReportEventExtension that = (ReportEventExtension) o;
        return super.equals(o) &&
                Objects.equals(this.code, that.code) &&
                this.succeed == that.succeed &&
                this.startTime == that.startTime &&
                this.endTime == that.endTime &&
                Objects.equals(this.operationType, that.operationType) &&
                Objects.equals(this.target, that.target) &&
                Objects.equals(this.description, that.description);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal records hash alike.
        return Objects.hash(super.hashCode(), code, operationType, target, description, succeed, startTime, endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match readFromParcel field for field; code goes through writeValue
        // so a null code survives the round trip.
        super.writeToParcel(dest, flags);
        dest.writeValue(this.code);
        dest.writeString(this.operationType);
        dest.writeString(this.target);
        dest.writeString(this.description);
        dest.writeByte(this.succeed ? (byte) 1 : (byte) 0);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.code = (Integer) in.readValue(Integer.class.getClassLoader());
        this.operationType = in.readString();
        this.target = in.readString();
        this.description = in.readString();
        this.succeed = in.readByte() != 0;
        this.startTime = in.readLong();
        this.endTime = in.readLong();
    }

    protected ReportEventExtension(Parcel in) {
        // Restores all fields, including the base class state, from a Parcel written by
        // writeToParcel.
        this.readFromParcel(in);
    }
}
