/*
 * Holds one user's session and profile state: tokens, account ids, balance, grades, medal and chat
 * frame data, status codes and boolean flags. Values go in and out through plain getters and
 * setters with no checks, so each field holds exactly what was last set. The check methods at the
 * end answer yes-or-no questions from the stored flags and the login gender. Apart from those
 * methods, nothing here derives one field from another.
 */
package com.albenix.usermanager.model;

import com.albenix.usermanager.type.LoginGender;
import com.albenix.usermanager.type.PerfectInfoStatus;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * accessToken and authorization are separate strings with separate setters; setting one leaves
     * the other unchanged.
     */
    private String accessToken;
    private String authorization;
    private String avatar;
    private int balance;
    private String nickname;
    private String user_grade;
    private String user_medal;
    /**
     * The medal is stored twice, as the user_medal string and as the user_medal_info object, and
     * nothing here ties the two together; each setter updates only its own field.
     */
    private NewMedalBean user_medal_info;
    private String phoneNumber;
    private String anchor_grade;
    private ChatFrameBean chat_frame;

    private String fid;
    private String fid_status;

    private String yunxinAccid;
    private String yunxinToken;
    /**
     * The two old grade fields have getters but no setters, so they stay null unless something
     * writes the fields directly.
     */
    private String old_anchor_grade;
    private String old_grade;
    private String userId;
    /**
     * perfectInfoStatus and loginGender start null until their setters run.
     */
    private PerfectInfoStatus perfectInfoStatus;
    private LoginGender loginGender;
    /**
     * isFistCalls, mz_level and the status ints default to 0, so a 0 read here may also mean the
     * value was never set.
     */
    private int isFistCalls;
    private int mz_level;
    private int audio_status;
    /**
     * live_status has a getter but no setter, while the audio and video status fields have both.
     */
    private int live_status;
    private int video_status;
    private int player_status;
    private String prop_num;//道具
    private boolean isshowspeaker;
    private boolean isyoungsters;
    /**
     * These explicit false initializers match Java's default for boolean fields, so the flags left
     * without an initializer also start false.
     */
    private boolean isGoddess = false;
    private boolean isLiveGoddess;
    private boolean isMiZuVip = false;
    private boolean isRecharge;
    private boolean isVip;
    private boolean isVipRecharge;
    private int gentry_status;  //是否贵族 0非贵族，1贵族
    private boolean rice_day_gift = false;

    public String getProp_num() {
        return prop_num;
    }

    public void setProp_num(String prop_num) {
        this.prop_num = prop_num;
    }

    public String getUser_medal() {
        return user_medal;
    }

    public void setUser_medal(String user_medal) {
        this.user_medal = user_medal;
    }

    public NewMedalBean getUser_medal_info() {
        return user_medal_info;
    }

    public void setUser_medal_info(NewMedalBean user_medal_info) {
        this.user_medal_info = user_medal_info;
    }

    public boolean isRice_day_gift() {
        return rice_day_gift;
    }

    public void setRice_day_gift(boolean rice_day_gift) {
        this.rice_day_gift = rice_day_gift;
    }

    public int getGentry_status() {
        return gentry_status;
    }

    public void setGentry_status(int gentry_status) {
        this.gentry_status = gentry_status;
    }

    public PerfectInfoStatus getPerfectInfoStatus() {
        return perfectInfoStatus;
    }

    public void setPerfectInfoStatus(PerfectInfoStatus perfectInfoStatus) {
        this.perfectInfoStatus = perfectInfoStatus;
    }

    public ChatFrameBean getChat_frame() {
        return chat_frame;
    }

    public void setChat_frame(ChatFrameBean chat_frame) {
        this.chat_frame = chat_frame;
    }

    public boolean isIsyoungsters() {
        return isyoungsters;
    }

    public void setIsyoungsters(boolean isyoungsters) {
        this.isyoungsters = isyoungsters;
    }

    /**
     * The VIP and recharge flags use getIs-style getters, while the goddess and MiZuVip flags use
     * is-style ones; JavaBeans introspection therefore names the first group isVip and so on, and
     * the second goddess, liveGoddess and miZuVip.
     */
    public boolean getIsVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public boolean getIsVipRecharge() {
        return isVipRecharge;
    }

    public void setIsVipRecharge(boolean isVipRecharge) {
        this.isVipRecharge = isVipRecharge;
    }

    public boolean getIsRecharge() {
        return isRecharge;
    }

    public void setIsRecharge(boolean isRecharge) {
        this.isRecharge = isRecharge;
    }

    public int getVideo_status() {
        return video_status;
    }

    public void setVideo_status(int video_status) {
        this.video_status = video_status;
    }

    public String getOld_anchor_grade() {
        return old_anchor_grade;
    }

    public String getOld_grade() {
        return old_grade;
    }

    public boolean isLiveGoddess() {
        return isLiveGoddess;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this prefix; the
     * goddess and MiZuVip setters follow the same pattern.
     */
    public void setLiveGoddess(boolean liveGoddess) {
        isLiveGoddess = liveGoddess;
    }

    public boolean isGoddess() {
        return isGoddess;
    }

    public void setGoddess(boolean goddess) {
        isGoddess = goddess;
    }

    public boolean isMiZuVip() {
        return isMiZuVip;
    }

    public void setMiZuVip(boolean miZuVip) {
        isMiZuVip = miZuVip;
    }

    public String getAnchor_grade() {
        return anchor_grade;
    }

    public void setAnchor_grade(String anchor_grade) {
        this.anchor_grade = anchor_grade;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getYunxinAccid() {
        return yunxinAccid;
    }

    public void setYunxinAccid(String yunxinAccid) {
        this.yunxinAccid = yunxinAccid;
    }

    public String getYunxinToken() {
        return yunxinToken;
    }

    public void setYunxinToken(String yunxinToken) {
        this.yunxinToken = yunxinToken;
    }

    public int getPlayer_status() {
        return player_status;
    }

    public void setPlayer_status(int player_status) {
        this.player_status = player_status;
    }

    public boolean isIsshowspeaker() {
        return isshowspeaker;
    }

    public void setIsshowspeaker(boolean isshowspeaker) {
        this.isshowspeaker = isshowspeaker;
    }

    public int getLive_status() {
        return live_status;
    }

    public int getAudio_status() {
        return audio_status;
    }

    public void setAudio_status(int audio_status) {
        this.audio_status = audio_status;
    }

    public LoginGender getLoginGender() {
        return loginGender;
    }

    public void setLoginGender(LoginGender loginGender) {
        this.loginGender = loginGender;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {

        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public int getBalance() {
        return balance;
    }

    /**
     * Balance is an int, so it holds whole units only, and no bounds are checked when it is set.
     */
    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getUser_grade() {
        return user_grade;
    }

    public void setUser_grade(String user_grade) {
        this.user_grade = user_grade;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getIsFistCalls() {
        return isFistCalls;
    }

    public void setIsFistCalls(int isFistCalls) {
        this.isFistCalls = isFistCalls;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFid_status() {
        return fid_status;
    }

    public void setFid_status(String fid_status) {
        this.fid_status = fid_status;
    }

    public int getMz_level() {
        return mz_level;
    }

    public void setMz_level(int mz_level) {
        this.mz_level = mz_level;
    }

    /**
     * Returns the same value as getIsRecharge; the conditional only maps true to true and false to
     * false.
     */
    public boolean checkIsRecharge() {
        return isRecharge ? true : false;
    }

    /**
     * Gives the same result as getIsVip.
     */
    public boolean checkIsVip() {
        return isVip ? true : false;
    }

    /**
     * Gives the same result as getIsVipRecharge; none of the check methods consults any other
     * flag.
     */
    public boolean checkIsVipRecharge() {
        return isVipRecharge ? true : false;
    }

    /**
     * Compares enum constants by identity, so the result is true only when loginGender is exactly
     * LoginGender.WuMan; null or any other value gives false, and a null value throws no
     * exception.
     */
    public boolean checkIsWuMan() {
        if (LoginGender.WuMan == loginGender) {
            return true;
        } else {
            return false;
        }
    }

}
