package com.albenix.usermanager.model;

import java.io.Serializable;

/**
 * An anchor the live invite may recommend.
 */
public class RecommendAnchorBean implements Serializable {
    private String uid;
    private String nickname;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }
}
