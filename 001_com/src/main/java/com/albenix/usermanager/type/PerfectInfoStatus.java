package com.albenix.usermanager.type;

/**
 * How far the user's profile is filled in, as the server codes it: 0 the sex not chosen yet, 1
 * chosen.
 */
public enum PerfectInfoStatus {
    NotSelectSex(0),
    HaveSelectSex(1);

    private final int type;

    PerfectInfoStatus(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static PerfectInfoStatus getInstanceByType(int type) {
        for (PerfectInfoStatus status : values()) {
            if (status.type == type) {
                return status;
            }
        }
        return NotSelectSex;
    }
}
