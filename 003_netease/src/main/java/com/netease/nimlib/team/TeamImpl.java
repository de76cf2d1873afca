/*
 * Holds one team's profile, modes and flags as plain ints and strings, and maps the stored ints to
 * the SDK's enums on each read. It is filled either from a server property map by fromProperty or
 * from a database row by TeamDBHelper. This account's member bits are kept apart from the team's
 * own bits. They are set from the member table through setMemberBits and changed by the mute
 * setters, and getMessageNotifyType reads the notify type back from them.
 */
package com.netease.nimlib.team;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamExtensionUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * A row of the team table: the team's profile and modes as the server sent them, with the flags
 * that say whether the team is valid and this account is in it, and this account's member bits
 * (its message notify setting) from the tuser table.
 */
public class TeamImpl implements Team {

    private String id;
    private String name;
    private String creator;
    /**
     * Kept as the raw number; getType maps it to TeamTypeEnum on every call.
     */
    private int type;
    /**
     * Also returned as the member limit.
     */
    private int level;
    /**
     * isMyTeam needs both this and memberFlag equal to 1.
     */
    private int validFlag;
    private int memberCount;
    private long memberTimeTag;
    private String introduce;
    private String announcement;
    private String config;
    private long timeTag;
    private String extension;
    private long createTime;
    private int verifyType;
    private int memberFlag;
    private String extServer;
    /**
     * The team's own bits, separate from this account's memberBits.
     */
    private long bits;
    private String icon;
    private int beInviteMode;
    private int inviteMode;
    private int updateTinfoMode;
    private int updateCustomMode;
    /**
     * Any value other than Cancel's counts as all-muted in isAllMute.
     */
    private int allMute;
    /**
     * Neither the team row nor fromProperty fills this. It is set only through setMemberBits or
     * the mute setters.
     */
    private long memberBits;

    /**
     * The team as the team service sends it, under the same tags as a super team's: 1 id, 3 server
     * extension, 4 type, 5 level, 6 member count, 7 owner, 8 valid flag, 9 bits, 10 time tag, 11
     * member time tag, 12 extension, 13 member flag, 14 name, 15 introduction, 16 verify type, 18
     * create time, 19 icon, 20 announcement, 21-24 the modes, 101 the all-mute mode.
     */
    public static java.util.List<TeamImpl> fromPropertyList(java.util.List<SparseValueMap> properties) {
        java.util.List<TeamImpl> teams = new java.util.ArrayList<>();
        for (SparseValueMap p : properties) {
            teams.add(fromProperty(p));
        }
        return teams;
    }

    /**
     * config and memberBits keep their defaults, so a team built here reports member bits of 0
     * until setMemberBits is called.
     */
    public static TeamImpl fromProperty(SparseValueMap p) {
        TeamImpl team = new TeamImpl();
        team.setId(p.getString(1));
        team.setExtServer(p.getString(3));
        team.setType(p.getInt(4));
        team.setLevel(p.getInt(5));
        team.setMemberCount(p.getInt(6));
        team.setCreator(p.getString(7));
        team.setValidFlag(p.getInt(8));
        team.setBits(p.getLong(9));
        team.setTimeTag(p.getLong(10));
        team.setMemberTimeTag(p.getLong(11));
        team.setExtension(p.getString(12));
        team.setMemberFlag(p.getInt(13));
        team.setName(p.getString(14));
        team.setIntroduce(p.getString(15));
        team.setVerifyType(p.getInt(16));
        team.setCreateTime(p.getLong(18));
        team.setIcon(p.getString(19));
        team.setAnnouncement(p.getString(20));
        team.setBeInviteMode(p.getInt(21));
        team.setInviteMode(p.getInt(22));
        team.setUpdateTinfoMode(p.getInt(23));
        team.setUpdateCustomMode(p.getInt(24));
        team.setAllMute(p.getInt(101));
        return team;
    }

    /**
     * Static, so the database readers can attach the bits after building the team from its row.
     */
    public static void setMemberBits(TeamImpl team, long memberBits) {
        team.memberBits = memberBits;
    }

    @Override
    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    @Override
    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    @Override
    public String getCreator() { return creator; }

    public void setCreator(String creator) { this.creator = creator; }

    @Override
    public TeamTypeEnum getType() { return TeamTypeEnum.typeOfValue(type); }

    public void setType(int type) { this.type = type; }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    @Override
    public int getMemberLimit() { return level; }

    public int getValidFlag() { return validFlag; }

    public void setValidFlag(int validFlag) { this.validFlag = validFlag; }

    @Override
    public int getMemberCount() { return memberCount; }

    public void setMemberCount(int memberCount) { this.memberCount = memberCount; }

    public long getMemberTimeTag() { return memberTimeTag; }

    public void setMemberTimeTag(long memberTimeTag) { this.memberTimeTag = memberTimeTag; }

    @Override
    public String getIntroduce() { return introduce; }

    public void setIntroduce(String introduce) { this.introduce = introduce; }

    @Override
    public String getAnnouncement() { return announcement; }

    public void setAnnouncement(String announcement) { this.announcement = announcement; }

    public String getConfig() { return config; }

    public void setConfig(String config) { this.config = config; }

    public long getTimeTag() { return timeTag; }

    public void setTimeTag(long timeTag) { this.timeTag = timeTag; }

    @Override
    public String getExtension() { return extension; }

    public void setExtension(String extension) { this.extension = extension; }

    @Override
    public long getCreateTime() { return createTime; }

    public void setCreateTime(long createTime) { this.createTime = createTime; }

    @Override
    public VerifyTypeEnum getVerifyType() { return VerifyTypeEnum.typeOfValue(verifyType); }

    public void setVerifyType(int verifyType) { this.verifyType = verifyType; }

    public int getMemberFlag() { return memberFlag; }

    public void setMemberFlag(int memberFlag) { this.memberFlag = memberFlag; }

    @Override
    public boolean isMyTeam() { return validFlag == 1 && memberFlag == 1; }

    @Override
    public String getExtServer() { return extServer; }

    public void setExtServer(String extServer) { this.extServer = extServer; }

    public long getBits() { return bits; }

    public void setBits(long bits) { this.bits = bits; }

    @Override
    public String getIcon() { return icon; }

    public void setIcon(String icon) { this.icon = icon; }

    @Override
    public TeamBeInviteModeEnum getTeamBeInviteMode() { return TeamBeInviteModeEnum.typeOfValue(beInviteMode); }

    public void setBeInviteMode(int beInviteMode) { this.beInviteMode = beInviteMode; }

    @Override
    public TeamInviteModeEnum getTeamInviteMode() { return TeamInviteModeEnum.typeOfValue(inviteMode); }

    public void setInviteMode(int inviteMode) { this.inviteMode = inviteMode; }

    @Override
    public TeamUpdateModeEnum getTeamUpdateMode() { return TeamUpdateModeEnum.typeOfValue(updateTinfoMode); }

    public void setUpdateTinfoMode(int updateTinfoMode) { this.updateTinfoMode = updateTinfoMode; }

    @Override
    public TeamExtensionUpdateModeEnum getTeamExtensionUpdateMode() { return TeamExtensionUpdateModeEnum.typeOfValue(updateCustomMode); }

    public void setUpdateCustomMode(int updateCustomMode) { this.updateCustomMode = updateCustomMode; }

    @Override
    public TeamAllMuteModeEnum getMuteMode() { return TeamAllMuteModeEnum.typeOfValue(allMute); }

    public void setAllMute(int allMute) { this.allMute = allMute; }

    @Override
    public boolean isAllMute() { return allMute != TeamAllMuteModeEnum.Cancel.getValue(); }

    public long getMemberBits() { return memberBits; }

    /**
     * Touches only the full-mute bit, so a set normal-mute bit survives; after setMute(false) the
     * notify type can still read Manager.
     */
    public void setMute(boolean mute) { memberBits = TeamMemberBits.setFullMute(memberBits, mute); }

    /**
     * Mute is the full-mute member bit, Manager the normal-mute one, All neither.
     */
    public void setMessageNotifyType(TeamMessageNotifyTypeEnum type) {
        // Example: going from Mute to Manager clears full-mute and sets normal-mute in this one
        // assignment.
        memberBits = TeamMemberBits.setNormalMute(TeamMemberBits.setFullMute(memberBits,
                type == TeamMessageNotifyTypeEnum.Mute), type == TeamMessageNotifyTypeEnum.Manager);
    }

    /**
     * Read back from the member bits as setMessageNotifyType writes them: Mute, Manager, else All.
     */
    @Override
    public TeamMessageNotifyTypeEnum getMessageNotifyType() {
        // Full mute is checked first, so bits with both mutes set read as Mute.
        if (TeamMemberBits.isFullMute(memberBits)) {
            return TeamMessageNotifyTypeEnum.Mute;
        }
        return TeamMemberBits.isNormalMute(memberBits) ? TeamMessageNotifyTypeEnum.Manager : TeamMessageNotifyTypeEnum.All;
    }
}
