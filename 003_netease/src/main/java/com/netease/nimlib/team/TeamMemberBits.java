package com.netease.nimlib.team;

/**
 * This account's member bits in a team, as the server keeps them: bit 0 mutes every message
 * notice of the team (full mute), bit 1 leaves only the managers' messages noticed (normal mute).
 */
public final class TeamMemberBits {

    private static final long FULL_MUTE = 1L;

    private static final long NORMAL_MUTE = 1L << 1;

    private TeamMemberBits() {
    }

    public static boolean isFullMute(long bits) {
        return (bits & FULL_MUTE) != 0;
    }

    public static boolean isNormalMute(long bits) {
        return (bits & NORMAL_MUTE) != 0;
    }

    public static long setFullMute(long bits, boolean on) {
        return on ? bits | FULL_MUTE : bits & ~FULL_MUTE;
    }

    public static long setNormalMute(long bits, boolean on) {
        return on ? bits | NORMAL_MUTE : bits & ~NORMAL_MUTE;
    }
}
