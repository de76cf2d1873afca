/*
 * Builds a team record from chained setters and copies the values onto a fresh TeamImpl in build.
 * Enum fields are stored as objects and turned into their integer values only when non-null. The
 * boxed flags use null to mean never set, so unset options leave TeamImpl's own values in place.
 * Several outputs are derived: the valid and member flags fall back on myTeam, the all-mute value
 * on allMute, and the message notify type on mute and onlyManagerNotify.
 */
package com.netease.nimlib.v1.builder;

import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamExtensionUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.team.TeamImpl;

@Deprecated
public final class TeamBuilder {
    private String id;
    private String name;
    private String icon;
    private TeamTypeEnum type;
    private String creator;
    private int level;
    private String introduce;
    private String announcement;
    private String config;
    private VerifyTypeEnum verifyType;
    private int memberCount;
    private long membersTimeTag;
    /**
     * Boxed so that null can mean never set; build then derives the value instead of writing a
     * default.
     */
    private Integer validFlag;
    private Integer memberFlag;
    private Boolean myTeam;
    private long updateTime;
    private long createTime;
    private String extension;
    private String extServer;
    private long bits;

    /**
     * Also feeds the notify-type chain in build, so mute(true) both sets the mute flag and makes
     * the notify type Mute unless one is given.
     */
    private Boolean mute;
    private TeamInviteModeEnum inviteMode;
    private TeamBeInviteModeEnum beInviteMode;
    private TeamUpdateModeEnum updateMode;
    private TeamExtensionUpdateModeEnum extensionUpdateMode;
    private TeamAllMuteModeEnum muteMode;
    private Boolean allMute;
    private Boolean onlyManagerNotify;
    private TeamMessageNotifyTypeEnum messageNotifyType;

    private TeamBuilder() {
        super();
    }

    public static TeamBuilder builder() {
        return new TeamBuilder();
    }

    public TeamBuilder id(String id) {
        this.id = id;
        return this;
    }

    public TeamBuilder name(String name) {
        this.name = name;
        return this;
    }

    public TeamBuilder icon(String icon) {
        this.icon = icon;
        return this;
    }

    public TeamBuilder type(TeamTypeEnum type) {
        this.type = type;
        return this;
    }

    public TeamBuilder creator(String creator) {
        this.creator = creator;
        return this;
    }

    public TeamBuilder level(int level) {
        this.level = level;
        return this;
    }

    /**
     * Writes the same field as level, so whichever of the two is called last wins.
     */
    public TeamBuilder memberLimit(int level) {
        this.level = level;
        return this;
    }

    public TeamBuilder introduce(String introduce) {
        this.introduce = introduce;
        return this;
    }

    public TeamBuilder announcement(String announcement) {
        this.announcement = announcement;
        return this;
    }

    public TeamBuilder config(String config) {
        this.config = config;
        return this;
    }

    public TeamBuilder verifyType(VerifyTypeEnum verifyType) {
        this.verifyType = verifyType;
        return this;
    }

    public TeamBuilder memberCount(int memberCount) {
        this.memberCount = memberCount;
        return this;
    }

    public TeamBuilder membersTimeTag(long membersTimeTag) {
        this.membersTimeTag = membersTimeTag;
        return this;
    }

    public TeamBuilder validFlag(int validFlag) {
        this.validFlag = validFlag;
        return this;
    }

    public TeamBuilder memberFlag(int memberFlag) {
        this.memberFlag = memberFlag;
        return this;
    }

    public TeamBuilder myTeam(boolean myTeam) {
        this.myTeam = myTeam;
        return this;
    }

    public TeamBuilder updateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public TeamBuilder createTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public TeamBuilder extension(String extension) {
        this.extension = extension;
        return this;
    }

    public TeamBuilder extServer(String extServer) {
        this.extServer = extServer;
        return this;
    }

    public TeamBuilder bits(long bits) {
        this.bits = bits;
        return this;
    }

    public TeamBuilder mute(boolean mute) {
        this.mute = mute;
        return this;
    }

    public TeamBuilder inviteMode(TeamInviteModeEnum inviteMode) {
        this.inviteMode = inviteMode;
        return this;
    }

    public TeamBuilder beInviteMode(TeamBeInviteModeEnum beInviteMode) {
        this.beInviteMode = beInviteMode;
        return this;
    }

    public TeamBuilder updateMode(TeamUpdateModeEnum updateMode) {
        this.updateMode = updateMode;
        return this;
    }

    public TeamBuilder extensionUpdateMode(TeamExtensionUpdateModeEnum extensionUpdateMode) {
        this.extensionUpdateMode = extensionUpdateMode;
        return this;
    }

    public TeamBuilder muteMode(TeamAllMuteModeEnum muteMode) {
        this.muteMode = muteMode;
        return this;
    }

    public TeamBuilder allMute(boolean allMute) {
        this.allMute = allMute;
        return this;
    }

    public TeamBuilder onlyManagerNotify(boolean onlyManagerNotify) {
        this.onlyManagerNotify = onlyManagerNotify;
        return this;
    }

    public TeamBuilder messageNotifyType(TeamMessageNotifyTypeEnum messageNotifyType) {
        this.messageNotifyType = messageNotifyType;
        return this;
    }

    public Team build() {
        // Each call builds a separate record, so one builder can produce several teams from its
        // current values.
        TeamImpl team = new TeamImpl();

        team.setId(id);
        team.setName(name);
        team.setIcon(icon);
        // A null type or verify type skips the setter rather than writing a code.
        if (type != null) {
            team.setType(type.getValue());
        }
        team.setCreator(creator);
        team.setLevel(level);
        team.setIntroduce(introduce);
        team.setAnnouncement(announcement);
        team.setConfig(config);
        if (verifyType != null) {
            team.setVerifyType(verifyType.getValue());
        }
        team.setMemberCount(memberCount);
        team.setMemberTimeTag(membersTimeTag);
        // An explicit flag wins. Otherwise the flag is 1 only when myTeam was set true, and 0 when
        // myTeam was false or never set, so myTeam(true) with validFlag(0) still gives 0.
        team.setValidFlag(validFlag != null ? validFlag : Boolean.TRUE.equals(myTeam) ? 1 : 0);
        team.setMemberFlag(memberFlag != null ? memberFlag : Boolean.TRUE.equals(myTeam) ? 1 : 0);

        // The update time is stored through setTimeTag, not through a setter with its own name.
        team.setTimeTag(updateTime);
        team.setCreateTime(createTime);
        team.setExtension(extension);
        team.setExtServer(extServer);
        team.setBits(bits);

        if (mute != null) {
            team.setMute(mute.booleanValue());
        }
        if (inviteMode != null) {
            team.setInviteMode(inviteMode.getValue());
        }
        if (beInviteMode != null) {
            team.setBeInviteMode(beInviteMode.getValue());
        }
        if (updateMode != null) {
            // updateMode goes to setUpdateTinfoMode and extensionUpdateMode to
            // setUpdateCustomMode.
            team.setUpdateTinfoMode(updateMode.getValue());
        }
        if (extensionUpdateMode != null) {
            team.setUpdateCustomMode(extensionUpdateMode.getValue());
        }
        // muteMode takes precedence over allMute. allMute true maps to MuteNormal and false to
        // Cancel, and with neither set the all-mute value is left alone.
        if (muteMode != null) {
            team.setAllMute(muteMode.getValue());
        } else if (allMute != null) {
            team.setAllMute(allMute ? TeamAllMuteModeEnum.MuteNormal.getValue() : TeamAllMuteModeEnum.Cancel.getValue());
        }
        // Chosen in order: an explicit type, then Mute if mute is true, then Manager if
        // onlyManagerNotify is true, then All if either was set false. For example, mute(true)
        // with onlyManagerNotify(true) gives Mute, mute(false) alone gives All, and with neither
        // set the record keeps its own value.
        if (messageNotifyType != null) {
            team.setMessageNotifyType(messageNotifyType);
        } else if (Boolean.TRUE.equals(mute)) {
            team.setMessageNotifyType(TeamMessageNotifyTypeEnum.Mute);
        } else if (Boolean.TRUE.equals(onlyManagerNotify)) {
            team.setMessageNotifyType(TeamMessageNotifyTypeEnum.Manager);
        } else if (mute != null || onlyManagerNotify != null) {
            team.setMessageNotifyType(TeamMessageNotifyTypeEnum.All);
        }

        return team;
    }
}
