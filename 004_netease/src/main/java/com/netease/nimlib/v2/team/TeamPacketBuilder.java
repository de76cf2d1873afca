/*
 * Turns V2 team parameters into SparseValueMap field sets for team requests. Each public method
 * starts a fresh map and writes the team id where the request takes one. Every null value is left
 * out, so only the fields the caller actually gave are sent. Create and update share putTeamFields
 * for the text fields and member limit. They also share putMode for the enum modes, which are
 * written as their int values.
 */
package com.netease.nimlib.v2.team;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.v2.common.V2NIMAntispamConfig;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.params.V2NIMCreateTeamParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateSelfMemberInfoParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateTeamInfoParams;

/**
 * The V2 team service's parameters as the fields the team requests carry, under the tags
 * TeamImpl.fromProperty and TeamMemberImpl read: a team's 1 id, 3 server extension, 5 member limit,
 * 14 name, 15 introduction, 16 join mode, 19 avatar, 20 announcement, 21 agree mode, 22 invite
 * mode, 23 and 24 the update modes, 101 the chat-banned mode; a member's 1 team id, 3 account, 5
 * nick, 12 server extension. A value not given is left out.
 */
public final class TeamPacketBuilder {

    private TeamPacketBuilder() {
    }

    /**
     * Create writes no team id. Unlike the info update, it also sends the chat-banned mode under
     * 101.
     */
    public static SparseValueMap fromCreateTeamParams(V2NIMCreateTeamParams params) {
        SparseValueMap fields = new SparseValueMap();
        putTeamFields(fields, params.getName(), params.getMemberLimit(), params.getIntro(), params.getAnnouncement(), params.getAvatar(), params.getServerExtension());
        // Each mode enum is turned into its int only when set, so a null mode becomes a null
        // Integer and putMode skips the tag. For example, a join mode whose getValue() is 1 is
        // written as int 1 under 16.
        putMode(fields, 16, params.getJoinMode() == null ? null : params.getJoinMode().getValue());
        putMode(fields, 21, params.getAgreeMode() == null ? null : params.getAgreeMode().getValue());
        putMode(fields, 22, params.getInviteMode() == null ? null : params.getInviteMode().getValue());
        putMode(fields, 23, params.getUpdateInfoMode() == null ? null : params.getUpdateInfoMode().getValue());
        putMode(fields, 24, params.getUpdateExtensionMode() == null ? null : params.getUpdateExtensionMode().getValue());
        putMode(fields, 101, params.getChatBannedMode() == null ? null : params.getChatBannedMode().getValue());
        return fields;
    }

    public static SparseValueMap fromUpdateTeamInfoParams(String teamId, V2NIMTeamType teamType, V2NIMUpdateTeamInfoParams params) {
        SparseValueMap fields = new SparseValueMap();
        // The team id goes under 1 unconditionally, unlike the optional fields after it.
        fields.putString(1, teamId);
        putTeamFields(fields, params.getName(), params.getMemberLimit(), params.getIntro(), params.getAnnouncement(), params.getAvatar(), params.getServerExtension());
        putMode(fields, 16, params.getJoinMode() == null ? null : params.getJoinMode().getValue());
        putMode(fields, 21, params.getAgreeMode() == null ? null : params.getAgreeMode().getValue());
        putMode(fields, 22, params.getInviteMode() == null ? null : params.getInviteMode().getValue());
        putMode(fields, 23, params.getUpdateInfoMode() == null ? null : params.getUpdateInfoMode().getValue());
        // The info update ends with the extension mode; tag 101 is written only by the create
        // method.
        putMode(fields, 24, params.getUpdateExtensionMode() == null ? null : params.getUpdateExtensionMode().getValue());
        return fields;
    }

    /**
     * Sends only the caller's own member fields. The team id is always written; account, nick and
     * server extension are each written only when non-null.
     */
    public static SparseValueMap fromUpdateSelfMemberInfoParams(String teamId, V2NIMTeamType teamType, V2NIMUpdateSelfMemberInfoParams params, String accountId) {
        SparseValueMap fields = new SparseValueMap();
        fields.putString(1, teamId);
        if (accountId != null) {
            fields.putString(3, accountId);
        }
        if (params.getTeamNick() != null) {
            fields.putString(5, params.getTeamNick());
        }
        if (params.getServerExtension() != null) {
            fields.putString(12, params.getServerExtension());
        }
        return fields;
    }

    /** The anti-spam fields: 1 the business id. */
    public static SparseValueMap fromAntispamConfig(V2NIMAntispamConfig config) {
        SparseValueMap fields = new SparseValueMap();
        // With no business id the map comes back empty.
        if (config.getAntispamBusinessId() != null) {
            fields.putString(1, config.getAntispamBusinessId());
        }
        return fields;
    }

    /**
     * Writes the shared team fields, each only when non-null. The member limit is an Integer
     * routed through putMode, so a missing limit is skipped like an unset mode rather than sent as
     * 0.
     */
    private static void putTeamFields(SparseValueMap fields, String name, Integer memberLimit, String intro, String announcement, String avatar, String serverExtension) {
        if (name != null) {
            fields.putString(14, name);
        }
        putMode(fields, 5, memberLimit);
        if (intro != null) {
            fields.putString(15, intro);
        }
        if (announcement != null) {
            fields.putString(20, announcement);
        }
        if (avatar != null) {
            fields.putString(19, avatar);
        }
        if (serverExtension != null) {
            fields.putString(3, serverExtension);
        }
    }

    /**
     * Central null check for Integer fields: a null value leaves the tag absent, so an unset value
     * is never written as 0.
     */
    private static void putMode(SparseValueMap fields, int tag, Integer value) {
        if (value != null) {
            fields.putInt(tag, value);
        }
    }
}
