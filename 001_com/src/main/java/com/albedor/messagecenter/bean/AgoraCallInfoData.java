/*
 * Holds the other party's details for a call: identity, follow and recharge flags, display texts
 * and the media links shown on the call screen. It is Serializable with no declared
 * serialVersionUID, so the JVM derives one from the class shape, and adding, removing or retyping
 * a field stops copies written before the change from reading back. Camera status, camera time
 * text, call id and background status have getters but no setters, so nothing in this class
 * changes them after they are filled.
 */
package com.albedor.messagecenter.bean;

import java.io.Serializable;

/**
 * 文件描述：声网对方信息的bean
 */

public class AgoraCallInfoData implements Serializable {
    private int camera_status;
    /**
     * Kept as an int rather than a boolean, so a value outside 0 and 1 is stored as is; no method
     * here checks the range.
     */
    private int is_recharge;//0 未充值  1:已充值
    private String camera_time_text;
    private int user_id;
    private int follow_status;//0未关注 1:已关注
    private String yunxin_accid;
    /**
     * Fan count is a String, so any arithmetic on it needs parsing first.
     */
    private String fans;//粉丝数量
    private String price_text;//价格
    private String room_id;
    private String avatar;
    private String nickname;
    private String call_id;//信息id
    private String agora_url;//声网参数
    private String call_images;//照片url
    private String call_video;//视频url
    private int answer_one_minute;//是否开启首消一分钟调教

    /**
     * Stored as an int like the other flags; no accepted values are enforced here.
     */
    private int isFistCalls;//是否发起或回复消息
    private int call_bg_status;//照片模糊视频真实
    public int getAnswer_one_minute() {
        return answer_one_minute;
    }

    public void setAnswer_one_minute(int answer_one_minute) {
        this.answer_one_minute = answer_one_minute;
    }

    public int getCamera_status() {
        return camera_status;
    }

    public int getIsFistCalls() {
        return isFistCalls;
    }

    public void setIsFistCalls(int isFistCalls) {
        this.isFistCalls = isFistCalls;
    }

    public int getCall_bg_status() {
        return call_bg_status;
    }

    /**
     * The three media setters are the only way to replace the call parameter and media links after
     * the object is filled, and each replaces the reference outright.
     */
    public void setAgora_url(String agora_url) {
        this.agora_url = agora_url;
    }

    public void setCall_images(String call_images) {
        this.call_images = call_images;
    }

    public void setCall_video(String call_video) {
        this.call_video = call_video;
    }

    public String getCamera_time_text() {
        return camera_time_text;
    }

    public int getIs_recharge() {
        return is_recharge;
    }

    public void setIs_recharge(int is_recharge) {
        this.is_recharge = is_recharge;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(int follow_status) {
        this.follow_status = follow_status;
    }

    public String getYunxin_accid() {
        return yunxin_accid;
    }

    public void setYunxin_accid(String yunxin_accid) {
        this.yunxin_accid = yunxin_accid;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getPrice_text() {
        return price_text;
    }

    public void setPrice_text(String price_text) {
        this.price_text = price_text;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCall_id() {
        return call_id;
    }

    public String getAgora_url() {
        return agora_url;
    }

    public String getCall_images() {
        return call_images;
    }

    public String getCall_video() {
        return call_video;
    }
}
