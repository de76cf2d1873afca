/*
 * Holds one team member as a V2NIMTeamMember, with plain fields read through the interface getters
 * and filled through setters. The two static factories copy the fields from either a normal-team
 * TeamMemberImpl or a SuperTeamMemberImpl and stamp the team type that matches the source class,
 * so callers get one model for both kinds of team. The role is rebuilt from the source's numeric
 * type value. teamNick is kept non-null whenever it passes through its setter. toString prints the
 * other fields always, but adds nickname and server extension only when detailed logging is on.
 */
package com.netease.nimlib.v2.team.join;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRole;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.superteam.SuperTeamMemberImpl;
import com.netease.nimlib.team.TeamMemberImpl;

import java.util.List;

/**
 * 群成员
 */
public class TeamMemberInfo implements V2NIMTeamMember {
    /**
     * 群id
     */
    private String teamId;

    /*
     * 群类型
     * */
    private V2NIMTeamType teamType;

    /**
     * 成员帐号
     */
    private String accountId;
    /**
     * 成员在群内的身份
     */
    private V2NIMTeamMemberRole memberRole;

    /**
     * 群昵称
     */
    private String teamNick;
    /**
     * 服务器侧扩展字段
     */
    private String serverExtension;

    /**
     * 入群时间
     */
    private long joinTime;

    /**
     * 更新时间
     */
    private long updateTime;

    /**
     * 邀请者帐号
     */
    private String invitorAccountId;

    /**
     * 是否是群成员
     */
    private boolean inTeam;

    /**
     * 聊天禁言
     */
    private boolean chatBanned;
    /**
     * 群成员关注列表
     */
    private List<String> followAccountIds;
    /**
     * Raw bit value copied from the source member. The class has no getter for it, so here it is
     * read only by toString.
     */
    private long bits;

    @Override
    public String getTeamId() {
        return teamId;
    }

    @Override
    public V2NIMTeamType getTeamType() {
        return teamType;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public V2NIMTeamMemberRole getMemberRole() {
        return memberRole;
    }

    @Override
    public String getTeamNick() {
        return teamNick;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public long getJoinTime() {
        return joinTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String getInvitorAccountId() {
        return invitorAccountId;
    }

    @Override
    public boolean isInTeam() {
        return inTeam;
    }

    @Override
    public boolean isChatBanned() {
        return chatBanned;
    }

    @Override
    public List<String> getFollowAccountIds() {
        return followAccountIds;
    }

    /**
     * Keeps the given list reference itself, so later changes made through the caller's list show
     * up in this member.
     */
    public void setFollowAccountIds(List<String> followAccountIds) {
        this.followAccountIds = followAccountIds;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setTeamType(V2NIMTeamType teamType) {
        this.teamType = teamType;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setMemberRole(V2NIMTeamMemberRole memberRole) {
        this.memberRole = memberRole;
    }

    /**
     * Maps null to an empty string, so after this setter runs getTeamNick never returns null. A
     * member built without calling it still holds null.
     */
    public void setTeamNick(String teamNick) {
        if (teamNick == null) {
            this.teamNick = "";
        } else {
            this.teamNick = teamNick;
        }
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setInvitorAccountId(String invitorId) {
        this.invitorAccountId = invitorId;
    }

    public void setInTeam(boolean inTeam) {
        this.inTeam = inTeam;
    }

    public void setChatBanned(boolean chatBanned) {
        this.chatBanned = chatBanned;
    }

    public void setBits(long bits) {
        this.bits = bits;
    }

    /**
     * Fields appear in a fixed order inside "V2NIMTeamMember{...}", and null references and enums
     * print through string concatenation, so a missing role shows as "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("V2NIMTeamMember{");
        sb.append("teamId='").append(teamId).append('\'');
        sb.append(", teamType=").append(teamType);
        sb.append(", accountId='").append(accountId).append('\'');
        sb.append(", memberRole=").append(memberRole);
        sb.append(", joinTime=").append(joinTime);
        sb.append(", updateTime=").append(updateTime);
        sb.append(", invitorAccountId='").append(invitorAccountId).append('\'');
        sb.append(", inTeam=").append(inTeam);
        sb.append(", chatBanned=").append(chatBanned);
        sb.append(", bits=").append(bits);
        sb.append(", followAccountIds=").append(followAccountIds);
        // nick and extension are only printed when detailed logging is on
        if (NimLog.isDetailEnabled()) {
            sb.append(", teamNick='").append(teamNick).append('\'');
            sb.append(", serverExtension='").append(serverExtension).append('\'');
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * 将 {@link TeamMember} 转换成{@link V2NIMTeamMember}
     */
    public static TeamMemberInfo fromTeamMember(TeamMemberImpl teamMember) {
        // A null source gives null rather than an empty member, so callers mapping collections may
        // receive null entries.
        if (teamMember == null) {
            return null;
        }
        TeamMemberInfo teamMemberInfo = new TeamMemberInfo();
        teamMemberInfo.setTeamId(teamMember.getTid());
        // Fixed to the normal type because TeamMemberImpl is the normal-team source;
        // fromSuperTeamMember sets the super type instead.
        teamMemberInfo.setTeamType(V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL);
        teamMemberInfo.setAccountId(teamMember.getAccount());
        // A null source type falls back to the value 0 before typeOfValue maps it, so a missing
        // type does not throw here. A source type whose value is 2 becomes typeOfValue(2).
        teamMemberInfo.setMemberRole(V2NIMTeamMemberRole.typeOfValue(teamMember.getType() != null ? teamMember.getType().getValue() : 0));
        // Goes through setTeamNick, so a null nickname from the source is stored as an empty
        // string.
        teamMemberInfo.setTeamNick(teamMember.getTeamNick());
        teamMemberInfo.setServerExtension(teamMember.getCustom());
        teamMemberInfo.setJoinTime(teamMember.getJoinTime());
        teamMemberInfo.setUpdateTime(teamMember.getUpdateTime());
        teamMemberInfo.setInvitorAccountId(teamMember.getInvitorAccid());
        teamMemberInfo.setInTeam(teamMember.isInTeam());
        // The source's mute flag becomes chatBanned.
        teamMemberInfo.setChatBanned(teamMember.isMute());
        teamMemberInfo.setBits(teamMember.getBits());
        // The list the source returns is stored as is, with no copy made here.
        teamMemberInfo.setFollowAccountIds(teamMember.getFollowAccountIds());
        return teamMemberInfo;
    }

    /**
     * 将 {@link SuperTeamMember} 转换成{@link V2NIMTeamMember}
     */
    public static TeamMemberInfo fromSuperTeamMember(SuperTeamMemberImpl superTeamMember) {
        // Mirrors fromTeamMember field for field; only the source class and the stamped team type
        // differ.
        if (superTeamMember == null) {
            return null;
        }
        TeamMemberInfo teamMemberInfo = new TeamMemberInfo();
        teamMemberInfo.setTeamId(superTeamMember.getTid());
        // Tags the result as a super team, so getTeamType tells it apart from a normal team that
        // has the same id.
        teamMemberInfo.setTeamType(V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER);
        teamMemberInfo.setAccountId(superTeamMember.getAccount());
        // Uses the same fallback to 0 when the source type is null.
        teamMemberInfo.setMemberRole(V2NIMTeamMemberRole.typeOfValue(superTeamMember.getType() != null ? superTeamMember.getType().getValue() : 0));
        teamMemberInfo.setTeamNick(superTeamMember.getTeamNick());
        teamMemberInfo.setServerExtension(superTeamMember.getCustom());
        teamMemberInfo.setJoinTime(superTeamMember.getJoinTime());
        teamMemberInfo.setUpdateTime(superTeamMember.getUpdateTime());
        teamMemberInfo.setInvitorAccountId(superTeamMember.getInvitorAccid());
        teamMemberInfo.setInTeam(superTeamMember.isInTeam());
        teamMemberInfo.setChatBanned(superTeamMember.isMute());
        teamMemberInfo.setBits(superTeamMember.getBits());
        teamMemberInfo.setFollowAccountIds(superTeamMember.getFollowAccountIds());
        return teamMemberInfo;
    }

}
