/*
 * Holds a response with the user's avatar, nickname, user_grade, the two experience ints and the
 * level cards. Nothing is computed here, so any progress toward the next grade has to be derived
 * by the caller from user_current_exp and user_level_exp.
 */
package com.brasatro.pay.bean;

import java.util.List;

/**
 * The user's wealth level, experience and the level cards.
 */
public class GetUserLevelInfoRespBean {
    private String avatar;
    private String nickname;
    private int user_grade;
    private int user_current_exp;
    private int user_level_exp;
    private int first_key;
    private List<LevelCardBean> card_list;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getUser_grade() {
        return user_grade;
    }

    public int getUser_current_exp() {
        return user_current_exp;
    }

    public int getUser_level_exp() {
        return user_level_exp;
    }

    public int getFirst_key() {
        return first_key;
    }

    public List<LevelCardBean> getCard_list() {
        return card_list;
    }
}
