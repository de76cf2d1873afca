/*
 * Request body for an install report, filled through camelCase setters and serialized by Gson. The
 * JSON keys are the field names, so they stay lowercase or snake_case whatever each setter is
 * called. Only packageValue is renamed.
 */
package com.solnerex.loginmodule.bean.req;

import com.google.gson.annotations.SerializedName;
import com.albenix.usermanager.model.BaseRespBean;

public class ReportInstallReqBean extends BaseRespBean {
    private String androidid;
    private String channel;
    private String channel_op;
    private String dev_num;
    private String device_id;
    /**
     * package is a Java keyword and cannot be a field name, so the field is packageValue and
     * SerializedName writes it under the key package.
     */
    @SerializedName(value = "package")
    private String packageValue;
    private String sign;
    private String time;
    private String version_name;

    public void setAndroidId(String androidid) {
        this.androidid = androidid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelOp(String channel_op) {
        this.channel_op = channel_op;
    }

    public void setDevNum(String dev_num) {
        this.dev_num = dev_num;
    }

    public void setDeviceId(String device_id) {
        this.device_id = device_id;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVersionName(String version_name) {
        this.version_name = version_name;
    }
}
