/*
 * Mutable holder of a message's anti-spam settings: custom anti-spam content with its switch, a
 * business ID, a Yidun switch and three Yidun string fields. Each setter stores its argument
 * unchanged and the matching getter returns it. Nothing is validated or defaulted, so every field
 * stays null until it is set.
 */
package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

public class QChatMessageAntiSpamOption implements Serializable {

    // 是否指定自定义反垃圾
    private Boolean isCustomAntiSpamEnable;
    // 自定义反垃圾内容
    private String customAntiSpamContent;
    // 易盾反垃圾业务ID
    private String antiSpamBusinessId;
    // 易盾反垃圾开关
    private Boolean isAntiSpamUsingYidun;
    // 易盾反垃圾回调信息
    private String yidunCallback;
    // 易盾增强反作弊反垃圾信息
    private String yidunAntiCheating;
    // 易盾反垃圾扩展字段
    private String yidunAntiSpamExt;

    public Boolean getCustomAntiSpamEnable() {
        return isCustomAntiSpamEnable;
    }

    public String getCustomAntiSpamContent() {
        return customAntiSpamContent;
    }

    public String getAntiSpamBusinessId() {
        return antiSpamBusinessId;
    }

    public Boolean getAntiSpamUsingYidun() {
        return isAntiSpamUsingYidun;
    }

    public String getYidunCallback() {
        return yidunCallback;
    }

    public String getYidunAntiCheating() {
        return yidunAntiCheating;
    }

    public String getYidunAntiSpamExt() {
        return yidunAntiSpamExt;
    }

    /**
     * Writes isCustomAntiSpamEnable even though the accessor name drops the is prefix.
     * setAntiSpamUsingYidun does the same for isAntiSpamUsingYidun.
     */
    public void setCustomAntiSpamEnable(Boolean customAntiSpamEnable) {
        isCustomAntiSpamEnable = customAntiSpamEnable;
    }

    public void setCustomAntiSpamContent(String customAntiSpamContent) {
        this.customAntiSpamContent = customAntiSpamContent;
    }

    public void setAntiSpamBusinessId(String antiSpamBusinessId) {
        this.antiSpamBusinessId = antiSpamBusinessId;
    }

    public void setAntiSpamUsingYidun(Boolean antiSpamUsingYidun) {
        isAntiSpamUsingYidun = antiSpamUsingYidun;
    }

    public void setYidunCallback(String yidunCallback) {
        this.yidunCallback = yidunCallback;
    }

    public void setYidunAntiCheating(String yidunAntiCheating) {
        this.yidunAntiCheating = yidunAntiCheating;
    }

    public void setYidunAntiSpamExt(String yidunAntiSpamExt) {
        this.yidunAntiSpamExt = yidunAntiSpamExt;
    }

    /**
     * String fields are wrapped in single quotes and Booleans are not, so an unset string prints
     * as 'null' while an unset Boolean prints as bare null.
     */
    @Override
    public String toString() {
        return "QChatMessageAntiSpamOption{" +
                "isCustomAntiSpamEnable=" + isCustomAntiSpamEnable +
                ", customAntiSpamContent='" + customAntiSpamContent + '\'' +
                ", antiSpamBusinessId='" + antiSpamBusinessId + '\'' +
                ", isAntiSpamUsingYidun=" + isAntiSpamUsingYidun +
                ", yidunCallback='" + yidunCallback + '\'' +
                ", yidunAntiCheating='" + yidunAntiCheating + '\'' +
                ", yidunAntiSpamExt='" + yidunAntiSpamExt + '\'' +
                '}';
    }
}
