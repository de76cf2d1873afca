/*
 * Mutable holder of per-message anti-spam settings: a custom check switch and its content, plus
 * the yidun business id, switch, callback, anti-cheating and extension fields. Every field starts
 * null and each setter only overwrites its own field. An option that was never set therefore stays
 * null, which is distinct from an explicit false or an empty string.
 */
package com.netease.nimlib.sdk.qchat.model;

/**
 * 消息反垃圾选项
 */
public class QChatMessageAntiSpamOption {
    /**
     * 是否开启自定义反垃圾检测
     */
    private Boolean isCustomAntiSpamEnable;
    /**
     * 自定义反垃圾检测内容
     */
    private String customAntiSpamContent;
    /**
     * 易盾反垃圾业务id
     */
    private String antiSpamBusinessId;
    /**
     * 是否使用易盾反垃圾
     */
    private Boolean isAntiSpamUsingYidun;
    /**
     * 易盾回调
     */
    private String yidunCallback;
    /**
     * 易盾反垃圾增强反作弊专用字段
     */
    private String yidunAntiCheating;
    /**
     * 易盾反垃圾扩展字段
     */
    private String yidunAntiSpamExt;

    /**
     * Returns the boxed Boolean, which is null when the option was never set; unboxing it directly
     * would then throw NullPointerException.
     */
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
     * Setter names drop the "is" prefix of the Boolean fields, so this one writes
     * isCustomAntiSpamEnable.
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

    /**
     * Writes isAntiSpamUsingYidun; passing null returns the option to the unset state.
     */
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
     * Prints every field for logging, including the raw custom content and the yidun strings;
     * unset fields appear as null.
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
