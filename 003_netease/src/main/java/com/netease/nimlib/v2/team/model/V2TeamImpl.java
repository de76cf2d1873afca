/*
 * Copies a normal team or a super team into a flat snapshot for the V2 API. fromTeam and
 * fromSuperTeam return null for null input, pass the level as member limit, the time tag as update
 * time and a valid flag of 1 as validity, then set the team type. The private from overloads copy
 * the shared fields through fill and store each mode as its int value, which the getters turn back
 * into V2 enums on every call. The snapshot keeps no link to its source, so later changes to the
 * team are not seen.
 */
package com.netease.nimlib.v2.team.model;

import com.netease.nimlib.sdk.superteam.SuperTeam;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamAgreeMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamInviteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateExtensionMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateInfoMode;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;
import com.netease.nimlib.superteam.SuperTeamImpl;
import com.netease.nimlib.team.TeamImpl;

/**
 * A team or super team as the V2 API gives it, made from the row the team store holds.
 */
public class V2TeamImpl implements V2NIMTeam {

    private String teamId;
    private V2NIMTeamType teamType;
    private String name;
    private String ownerAccountId;
    private int memberLimit;
    private int memberCount;
    private long createTime;
    private long updateTime;
    private String intro;
    private String announcement;
    private String avatar;
    private String serverExtension;
    private String customerExtension;
    private int joinMode;
    private int agreeMode;
    private int inviteMode;
    private int updateInfoMode;
    private int updateExtensionMode;
    private int chatBannedMode;
    private boolean validTeam;
    private boolean teamEffective;

    public static V2TeamImpl fromTeam(TeamImpl team) {
        if (team == null) {
            return null;
        }
        // Example: level 200, time tag 1700 and valid flag 1 give member limit 200, update time
        // 1700 and isValidTeam true; any flag other than 1 gives false.
        V2TeamImpl v2Team = from(team, team.getLevel(), team.getTimeTag(), team.getValidFlag() == 1);
        // from leaves the type unset, so each factory sets it to match its source.
        v2Team.teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL;
        return v2Team;
    }

    public static V2TeamImpl fromSuperTeam(SuperTeamImpl team) {
        if (team == null) {
            return null;
        }
        V2TeamImpl v2Team = from(team, team.getLevel(), team.getTimeTag(), team.getValidFlag() == 1);
        v2Team.teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER;
        return v2Team;
    }

    /**
     * Member limit, update time and validity come in as arguments, so each factory chooses which
     * source fields feed them.
     */
    private static V2TeamImpl from(Team team, int memberLimit, long updateTime, boolean valid) {
        V2TeamImpl v2Team = new V2TeamImpl();
        fill(v2Team, team.getId(), team.getName(), team.getCreator(), team.getMemberCount(), team.getCreateTime(),
                team.getIntroduce(), team.getAnnouncement(), team.getIcon(), team.getExtServer(), team.getExtension());
        // Each mode is kept as the source enum's int value and read back through the V2 enum's
        // typeOfValue, so both enums must number their constants alike; a null mode from the
        // source throws NullPointerException here.
        v2Team.joinMode = team.getVerifyType().getValue();
        v2Team.agreeMode = team.getTeamBeInviteMode().getValue();
        v2Team.inviteMode = team.getTeamInviteMode().getValue();
        v2Team.updateInfoMode = team.getTeamUpdateMode().getValue();
        v2Team.updateExtensionMode = team.getTeamExtensionUpdateMode().getValue();
        // All-mute true is stored as chat banned code 1, false as 0.
        v2Team.chatBannedMode = team.isAllMute() ? 1 : 0;
        v2Team.memberLimit = memberLimit;
        v2Team.updateTime = updateTime;
        v2Team.validTeam = valid;
        // Follows isMyTeam, apart from the valid flag passed in.
        v2Team.teamEffective = team.isMyTeam();
        return v2Team;
    }

    /**
     * Same copy as the Team overload, read through SuperTeam; a change to one mapping belongs in
     * both.
     */
    private static V2TeamImpl from(SuperTeam team, int memberLimit, long updateTime, boolean valid) {
        V2TeamImpl v2Team = new V2TeamImpl();
        fill(v2Team, team.getId(), team.getName(), team.getCreator(), team.getMemberCount(), team.getCreateTime(),
                team.getIntroduce(), team.getAnnouncement(), team.getIcon(), team.getExtServer(), team.getExtension());
        v2Team.joinMode = team.getVerifyType().getValue();
        v2Team.agreeMode = team.getTeamBeInviteMode().getValue();
        v2Team.inviteMode = team.getTeamInviteMode().getValue();
        v2Team.updateInfoMode = team.getTeamUpdateMode().getValue();
        v2Team.updateExtensionMode = team.getTeamExtensionUpdateMode().getValue();
        v2Team.chatBannedMode = team.isAllMute() ? 1 : 0;
        v2Team.memberLimit = memberLimit;
        v2Team.updateTime = updateTime;
        v2Team.validTeam = valid;
        v2Team.teamEffective = team.isMyTeam();
        return v2Team;
    }

    /**
     * The arguments are positional strings, so swapping two of them would still compile; keep
     * every call site in this order.
     */
    private static void fill(V2TeamImpl t, String id, String name, String owner, int memberCount, long createTime,
                             String intro, String announcement, String avatar, String serverExtension, String customerExtension) {
        t.teamId = id;
        t.name = name;
        t.ownerAccountId = owner;
        t.memberCount = memberCount;
        t.createTime = createTime;
        t.intro = intro;
        t.announcement = announcement;
        t.avatar = avatar;
        t.serverExtension = serverExtension;
        t.customerExtension = customerExtension;
    }

    @Override
    public String getTeamId() { return teamId; }

    @Override
    public V2NIMTeamType getTeamType() { return teamType; }

    @Override
    public String getName() { return name; }

    @Override
    public String getOwnerAccountId() { return ownerAccountId; }

    @Override
    public int getMemberLimit() { return memberLimit; }

    @Override
    public int getMemberCount() { return memberCount; }

    @Override
    public long getCreateTime() { return createTime; }

    @Override
    public long getUpdateTime() { return updateTime; }

    @Override
    public String getIntro() { return intro; }

    @Override
    public String getAnnouncement() { return announcement; }

    @Override
    public String getAvatar() { return avatar; }

    @Override
    public String getServerExtension() { return serverExtension; }

    @Override
    public String getCustomerExtension() { return customerExtension; }

    /**
     * The V2 enum is looked up from the stored code on each call; what an unknown code yields is
     * up to typeOfValue.
     */
    @Override
    public V2NIMTeamJoinMode getJoinMode() { return V2NIMTeamJoinMode.typeOfValue(joinMode); }

    @Override
    public V2NIMTeamAgreeMode getAgreeMode() { return V2NIMTeamAgreeMode.typeOfValue(agreeMode); }

    @Override
    public V2NIMTeamInviteMode getInviteMode() { return V2NIMTeamInviteMode.typeOfValue(inviteMode); }

    @Override
    public V2NIMTeamUpdateInfoMode getUpdateInfoMode() { return V2NIMTeamUpdateInfoMode.typeOfValue(updateInfoMode); }

    @Override
    public V2NIMTeamUpdateExtensionMode getUpdateExtensionMode() { return V2NIMTeamUpdateExtensionMode.typeOfValue(updateExtensionMode); }

    @Override
    public V2NIMTeamChatBannedMode getChatBannedMode() { return V2NIMTeamChatBannedMode.typeOfValue(chatBannedMode); }

    /**
     * True only when the source's valid flag was exactly 1.
     */
    @Override
    public boolean isValidTeam() { return validTeam; }

    /**
     * Reflects isMyTeam at copy time, not now.
     */
    @Override
    public boolean isTeamEffective() { return teamEffective; }
}
