package com.netease.nimlib.biz.sync;

/**
 * The kinds of data the login sync brings, each with the time tag it is synced from; the server
 * names a kind by its value when it asks the client to sync that kind again from the start
 * (RemoteClearTaskManager.resetSyncTimeTags). The values are this project's own, plain counts.
 */
public final class SyncTagType {

    private SyncTagType() {
    }

    public enum Tag {
        MY_INFO(1),
        UNREAD_MESSAGE(2),
        AVCHAT(3),
        DELAY_TAG(4),
        SIGNALLING_MSG(5),
        YSF_UNREAD_MSG(6),
        TINFO(7),
        DND_PUSH(8),
        ROAMING_MSG(9),
        SUPER_ROAMING_MSG(10),
        BLACK_AND_MUTE(11),
        FREIND_LIST(12),
        FRIEND_INFO(13),
        MSG_READ(14),
        P2P_MSG_READED_V2(15),
        MY_TLIST(16),
        DONNOP_PUSH(17),
        ROAM_DELETE_MSG(18),
        SESSION_ACK_LIST(19),
        P2P_SESSION_ACK_V2(20),
        TEAM_SESSION_ACK_V2(21),
        SUPERTEAM_SESSION_ACK_LIST(22),
        SUPER_TEAM_SESSION_ACK_V2(23),
        ROBOT_LIST(24),
        BROADCAST_MSG(25),
        SUPER_TINFO(26),
        MY_SUPER_TLIST(27),
        ROAM_SUPERTEAM_DELETE_MSG(28),
        MSG_DELETE_SELF(29),
        STICK_TOP_SESSION(30),
        SESSION_HISTORY_MSGS_DELETE(31),
        P2P_TEAM_MODIFY_MMESSAGE(32),
        SUPERTEAM_MODIFY_MMESSAGE(33),
        FRIEND_OPERATOR_LIST(34),
        FRIEND_APPLY_DELETE_OR_CLEAR(35),
        TEAM_APPLY_LIST(36);

        private final int value;

        Tag(int value) {
            this.value = value;
        }

        /**
         * The kind of the value, or null for a value no kind has.
         */
        public static Tag byValue(int value) {
            for (Tag tag : values()) {
                if (tag.value == value) {
                    return tag;
                }
            }
            return null;
        }
    }
}
