/*
 * Mutable holder for one friend record. The account id is fixed at construction, while alias, the
 * server and customer extension strings, create and update times, source, flag, beflag, bits and
 * an attached user profile are plain fields set through setters. Nothing is validated or derived;
 * getters return the stored values.
 */
package com.netease.nimlib.v2.friend.application;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriend;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;

/**
 * 好友实现类
 */
public class FriendImpl implements V2NIMFriend {
    /**
     * This is the only field set once; every other field has a setter.
     */
    private final String accountId;

    private String alias;
    private String serverExtension;
    private String customerExtension;
    private long createTime;
    private long updateTime;
    private byte source;
    private int flag;
    private int beflag;
    private long bits;
    /**
     * Neither constructor sets this field, so it stays null until setUserProfile is called.
     */
    private V2NIMUser userProfile;

    /**
     * Leaves alias and both extensions null, and all times, source, flag, beflag and bits zero.
     */
    public FriendImpl(String accountId) {
        this(accountId, null, null, null, 0L, 0L, (byte) 0, 0, 0, 0L);
    }

    /**
     * Stores the values exactly as given, without checks; userProfile is not among them.
     */
    public FriendImpl(String accountId, String alias, String serverExtension, String customerExtension, long createTime, long updateTime, byte source, int flag, int beflag, long bits) {
        this.accountId = accountId;
        this.alias = alias;
        this.serverExtension = serverExtension;
        this.customerExtension = customerExtension;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.source = source;
        this.flag = flag;
        this.beflag = beflag;
        this.bits = bits;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    @Override
    public String getCustomerExtension() {
        return customerExtension;
    }

    public void setCustomerExtension(String customerExtension) {
        this.customerExtension = customerExtension;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setSource(byte source) {
        this.source = source;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setBeflag(int beflag) {
        this.beflag = beflag;
    }

    public void setBits(long bits) {
        this.bits = bits;
    }

    @Override
    public V2NIMUser getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(V2NIMUser userProfile) {
        this.userProfile = userProfile;
    }

    @Override
    public String toString() {
        // Debug output includes alias and both extension strings; neither form prints userProfile.
        if (NimLog.isDebugEnabled()) {
            return "V2NIMFriend{" +
                    "accountId='" + accountId + '\'' +
                    ", alias='" + alias + '\'' +
                    ", serverExtension='" + serverExtension + '\'' +
                    ", customerExtension='" + customerExtension + '\'' +
                    ", createTime=" + createTime +
                    ", updateTime=" + updateTime +
                    ", source=" + source +
                    ", flag=" + flag +
                    ", beflag=" + beflag +
                    ", bits=" + bits +
                    '}';
        }
        // Without debug logging, alias, serverExtension and customerExtension are left out,
        // leaving only the account id and numeric fields.
        return "V2NIMFriend{" +
                "accountId='" + accountId + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", source=" + source +
                ", flag=" + flag +
                ", beflag=" + beflag +
                ", bits=" + bits +
                '}';
    }
}
