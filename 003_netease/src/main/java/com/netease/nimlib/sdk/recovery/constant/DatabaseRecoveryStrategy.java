/*
 * Maps three recovery strategies to fixed int codes and back.
 */
package com.netease.nimlib.sdk.recovery.constant;

public enum DatabaseRecoveryStrategy {

    /**
     * 备份
     */
    BACK_UP(0),

    /**
     * 回滚
     */
    ROLL_BACK(1),

    /**
     * 删除
     */
    DROP(2);

    DatabaseRecoveryStrategy(int value) {
        this.value = value;
    }

    private int value;

    public int getValue() {
        return value;
    }

    /**
     * Scans every constant for a matching code: valueOf(1) gives ROLL_BACK, while an unknown code
     * such as 3 gives null, so callers must check for null.
     */
    public static DatabaseRecoveryStrategy valueOf(int value) {
        for (DatabaseRecoveryStrategy type : DatabaseRecoveryStrategy.values()) {
            if (value == type.value) {
                return type;
            }
        }

        return null;
    }
}
