package com.netease.nimlib.sdk.v2.team.params;

import com.netease.nimlib.sdk.v2.common.V2NIMAntispamConfig;

/**
 * What a member changes about itself in a team: its nickname there, its extension, and the
 * anti-spam settings of the change.
 */
public class V2NIMUpdateSelfMemberInfoParams {

    private final String teamNick;

    private final String serverExtension;

    private final V2NIMAntispamConfig antispamConfig;

    public V2NIMUpdateSelfMemberInfoParams(String teamNick, String serverExtension, V2NIMAntispamConfig antispamConfig) {
        this.teamNick = teamNick;
        this.serverExtension = serverExtension;
        this.antispamConfig = antispamConfig;
    }

    public String getTeamNick() {
        return teamNick;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public V2NIMAntispamConfig getAntispamConfig() {
        return antispamConfig;
    }

    /**
     * Valid when it changes the nickname or the extension.
     */
    public boolean isValid() {
        return teamNick != null || serverExtension != null;
    }
}
