/*
 * Holds one entry of SecretResult's list. It has getters only, and no code here sets its fields,
 * so the values come in under the field names as written, such as yunxin_accid and is_rice.
 */
package com.albedor.messagecenter.bean;

/**
 * A user on the secret-chat list. online_status 2 is offline (since last_login_time), 3 busy,
 * anything else online.
 */
public class SecretInfo {
    private int uid;
    /**
     * A second, string identity kept beside the numeric uid.
     */
    private String yunxin_accid;
    private String nickname;
    private String avatar;
    private int user_grade;
    private int online_status;
    private String last_login_time;
    /**
     * Read through isRice rather than a getter named after the field.
     */
    private boolean is_rice;

    public int getUid() {
        return uid;
    }

    public String getYunxin_accid() {
        return yunxin_accid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getUser_grade() {
        return user_grade;
    }

    public int getOnline_status() {
        return online_status;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public boolean isRice() {
        return is_rice;
    }
}
