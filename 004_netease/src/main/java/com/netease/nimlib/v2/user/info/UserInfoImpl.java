/*
 * Holds one user's profile as an immutable value: every field is final, set once by the
 * constructor and read through the V2NIMUser getters. toString prints every field only while debug
 * logging is on. Otherwise it prints just the account id and the two timestamps.
 */
package com.netease.nimlib.v2.user.info;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;

public class UserInfoImpl implements V2NIMUser {

    private final String accountId;
    private final String name;
    private final String avatar;
    private final String sign;
    private final String email;
    private final String birthday;
    private final String mobile;
    private final int gender;
    private final String serverExtension;
    private final long createTime;
    private final long updateTime;

    /**
     * Sets every string to the empty string and gender and both times to 0. Being private, it is
     * usable only inside this class.
     */
    private UserInfoImpl() {
        this("", "", "", "", "", "", "", 0, "", 0, 0);
    }

    public UserInfoImpl(String accountId, String name, String avatar, String sign, String email,
                        String birthday, String mobile, int gender, String serverExtension,
                        long createTime, long updateTime) {
        this.accountId = accountId;
        this.name = name;
        this.avatar = avatar;
        this.sign = sign;
        this.email = email;
        this.birthday = birthday;
        this.mobile = mobile;
        this.gender = gender;
        this.serverExtension = serverExtension;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getSign() {
        return sign;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getBirthday() {
        return birthday;
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    @Override
    public int getGender() {
        return gender;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String toString() {
        // Checked on each call, so the same object prints differently as the debug setting
        // changes.
        if (NimLog.isDebugEnabled()) {
            return "V2NIMUser{" +
                    "accountId='" + accountId + '\'' +
                    ", name='" + name + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", sign='" + sign + '\'' +
                    ", email='" + email + '\'' +
                    ", birthday='" + birthday + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", gender=" + gender +
                    ", serverExtension='" + serverExtension + '\'' +
                    ", createTime=" + createTime +
                    ", updateTime=" + updateTime +
                    '}';
        } else {
            // Name, avatar, sign, email, birthday, mobile, gender and server extension are left
            // out of this shorter form.
            return "V2NIMUser{" +
                    "accountId='" + accountId + '\'' +
                    ", createTime=" + createTime +
                    ", updateTime=" + updateTime +
                    '}';
        }
    }
}
