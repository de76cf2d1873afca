/*
 * Models one user's mute and blacklist flags plus create and update times, either built from a
 * sync packet or set field by field. The flags are stored as ints and read as booleans only when
 * equal to 1.
 */
package com.netease.nimlib.user;

import com.netease.nimlib.push.packet.field.SparseValueMap;


/**
 * 个人黑名单/静音消息
 */
public class UserSpecialTag {

    private String account;
    private int mute;               // 是否屏蔽消息与通知
    private int black;              // 是否加入黑名单
    private long updateTime;
    private long createTime;

    public UserSpecialTag() {
    }

    public UserSpecialTag(String account, int mute, int black, long createTime, long updateTime) {
        this.account = account;
        this.mute = mute;
        this.black = black;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    /**
     * Reads packet fields 0 to 4. Field 3 is createTime and field 4 is updateTime, which matches
     * the constructor's argument order.
     */
    public static final UserSpecialTag fromPacket(SparseValueMap record) {
        return new UserSpecialTag(
                record.getString(0), // account
                record.getInteger(1), // mute
                record.getInteger(2), // black
                record.getLong(3), // createTime
                record.getLong(4)  // updateTime
        );
    }

    public String getAccount() {
        return account;
    }

    /**
     * Any value other than 1, including 0 or a negative number, means not muted; isBlack follows
     * the same rule.
     */
    public boolean isMute() {
        return mute == 1;
    }

    public boolean isBlack() {
        return black == 1;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public void setBlack(int black) {
        this.black = black;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

}
