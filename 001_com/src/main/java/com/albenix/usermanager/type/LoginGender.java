package com.albenix.usermanager.type;

/**
 * The sex the user chose at login, as the server codes it: 1 man, 2 woman.
 */
public enum LoginGender {
    Unknown(0),
    Man(1),
    WuMan(2);

    private final int type;

    LoginGender(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static LoginGender getInstanceByType(int type) {
        for (LoginGender gender : values()) {
            if (gender.type == type) {
                return gender;
            }
        }
        return Unknown;
    }
}
