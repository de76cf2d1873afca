package com.netease.nimlib.sdk.team.constant;

/**
 * A team property that an update names: its tag in the team's packet and in a notification's
 * "tinfo" (the tags the V2 notification parser reads), and the type of its value.
 */
public enum TeamFieldEnum {
    undefined(-1, Void.class),
    Ext_Server_Only(3, String.class),
    Name(14, String.class),
    Intro(15, String.class),
    VerifyType(16, VerifyTypeEnum.class),
    Avatar(19, String.class),
    Announcement(20, String.class),
    BeInviteMode(21, TeamBeInviteModeEnum.class),
    InviteMode(22, TeamInviteModeEnum.class),
    TeamUpdateMode(23, TeamUpdateModeEnum.class),
    TeamExtensionUpdateMode(24, TeamExtensionUpdateModeEnum.class),
    AllMute(101, TeamAllMuteModeEnum.class);

    private final int value;

    private final Class<?> fieldType;

    TeamFieldEnum(int value, Class<?> fieldType) {
        this.value = value;
        this.fieldType = fieldType;
    }

    public int getValue() {
        return value;
    }

    public Class<?> getFieldType() {
        return fieldType;
    }
}
