package com.netease.nimlib.sdk.v2.team.params;

import com.netease.nimlib.sdk.v2.common.V2NIMAntispamConfig;

/**
 * 更新群成员昵称参数
 */
public class V2NIMUpdateMemberNickParams {

    /**
     * 群成员用户 accountId
     */
    private String accountId;

    /**
     * 群昵称
     */
    private String teamNick;

    /**
     * 反垃圾配置
     */
    private V2NIMAntispamConfig antispamConfig;

    public V2NIMUpdateMemberNickParams() {
    }

    public V2NIMUpdateMemberNickParams(String accountId, String teamNick) {
        this.accountId = accountId;
        this.teamNick = teamNick;
    }

    /**
     * 群成员用户 accountId
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * 群成员用户 accountId
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * 群昵称
     */
    public String getTeamNick() {
        return teamNick;
    }

    /**
     * 群昵称
     */
    public void setTeamNick(String teamNick) {
        this.teamNick = teamNick;
    }

    /**
     * 反垃圾配置
     */
    public V2NIMAntispamConfig getAntispamConfig() {
        return antispamConfig;
    }

    /**
     * 反垃圾配置
     */
    public void setAntispamConfig(V2NIMAntispamConfig antispamConfig) {
        this.antispamConfig = antispamConfig;
    }

    public boolean isValid() {
        // Passes only when both accountId and teamNick are non-null.
        // Empty strings count as set. antispamConfig is not checked.
        return this.accountId != null && this.teamNick != null;
    }
}
