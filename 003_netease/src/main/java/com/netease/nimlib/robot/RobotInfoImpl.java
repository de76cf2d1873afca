/*
 * Holds a robot account's profile as read from a sync record and exposes it through the
 * NimRobotInfo getters. The fromPacket method reads the record and fills the fields through the
 * public setters. Those setters stay open, so a built instance can still be changed afterwards. No
 * value is checked, so whatever the record returns for a tag is stored as is.
 */
package com.netease.nimlib.robot;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.robot.model.NimRobotInfo;

public class RobotInfoImpl implements NimRobotInfo {

    private String account;

    private String botId;

    private String name;

    private String avatar;

    private String introduce;

    private long createTime;

    private long updateTime;


    /**
     * Builds a new instance on every call by reading fixed numeric tags. Tags 4 to 7 fill account,
     * name, avatar and introduce. Tags 10 and 11 fill the two times, and tag 13 fills botId. If
     * the record layout changes, this mapping must change with it.
     */
    public static RobotInfoImpl fromPacket(SparseValueMap packet) {

        RobotInfoImpl info = new RobotInfoImpl();

        info.setAccount(packet.getString(4));
        info.setName(packet.getString(5));
        info.setAvatar(packet.getString(6));
        info.setIntroduce(packet.getString(7));
        info.setCreateTime(packet.getLong(10));
        info.setUpdateTime(packet.getLong(11));
        info.setBotId(packet.getString(13));
        return info;
    }

    @Override
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public String getBotId() {
        return botId;
    }

    public void setBotId(String botId) {
        this.botId = botId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
