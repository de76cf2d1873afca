/*
 * Holds the profile a quick match returns: identity, avatar, age and city as text, and tags.
 */
package com.mellenex.makefriend.bean;

import java.util.List;

/**
 * The goddess a quick match found.
 */
public class MatchDataRespBean {
    private long id;
    private String nickname;
    private String avatar;
    /**
     * Age arrives as a string, not a number.
     */
    private String age;
    private String city;
    private String profession_tags;
    private List<String> tags;
    /**
     * The matched user's IM account, the value MakeFriendNavigator.openChat takes to open a chat.
     */
    private String yunxin_accid;

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAge() {
        return age;
    }

    public String getCity() {
        return city;
    }

    public String getProfession_tags() {
        return profession_tags;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getYunxin_accid() {
        return yunxin_accid;
    }
}
