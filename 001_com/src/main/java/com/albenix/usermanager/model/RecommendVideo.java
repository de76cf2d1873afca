/*
 * Describes one recommended video entry with its owner's profile, several price texts, status
 * flags, counts, and the current viewer's id and gender. Most fields are read-only. A few setters
 * let the follow, praise, pay, comment, live record and rating values change on an existing entry.
 * It implements Serializable and holds only string and int fields.
 */
package com.albenix.usermanager.model;

import java.io.Serializable;

public class RecommendVideo implements Serializable {

    private int online_status;
    /**
     * Five price texts are kept apart from video_price and price_name; each getter returns its own
     * field, with no fallback when one is null.
     */
    private String video_price_text;
    private String audio_price_text;
    private String chat_price_text;
    private String rice_video_price_text;
    private String rice_audio_price_text;
    private int audio_status;
    private String avatar;
    private String images;
    private String nickname;
    private int live_status;
    /**
     * Comment and praise counts are strings, so a caller that changes one must parse and reformat
     * the text before calling the setter.
     */
    private String comment_num;
    private String praise_num;
    private String per_sign;
    private String live_record_id;
    private int star_rating;
    private String video;
    private int video_id;
    private int is_praise;
    /**
     * In GetUserDynamicDataRespBean.UserDynamicData, getVideo_price reads the text field; here
     * getVideo_price reads this separate field and getVideo_price_text reads the text one.
     */
    private String video_price;
    private int user_id;
    private int pay_status;
    private String price_name;
    private int follow_status;
    private String title;
    /**
     * my_id and my_gender sit beside user_id on the same entry and have getters only.
     */
    private int my_id;
    private int my_gender;
    private int video_status;
    private String yunxin_accid;

    public int getOnline_status() {
        return online_status;
    }

    public String getVideo_price_text() {
        return video_price_text;
    }

    public String getAudio_price_text() {
        return audio_price_text;
    }


    public String getChat_price_text() {
        return chat_price_text;
    }

    public String getRice_video_price_text() {
        return rice_video_price_text;
    }

    public String getRice_audio_price_text() {
        return rice_audio_price_text;
    }

    public int getAudio_status() {
        return audio_status;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getImages() {
        return images;
    }

    public String getNickname() {
        return nickname;
    }

    public int getLive_status() {
        return live_status;
    }

    public String getComment_num() {
        return comment_num;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public String getPer_sign() {
        return per_sign;
    }

    public String getLive_record_id() {
        return live_record_id;
    }

    public int getStar_rating() {
        return star_rating;
    }

    public String getVideo() {
        return video;
    }


    public int getVideo_id() {
        return video_id;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public String getVideo_price() {
        return video_price;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getPay_status() {
        return pay_status;
    }

    public int getFollow_status() {
        return follow_status;
    }

    public int getMy_gender() {
        return my_gender;
    }

    public int getMy_id() {
        return my_id;
    }

    public int getVideo_status() {
        return video_status;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice_name() {
        return price_name;
    }

    public String getYunxin_accid() {
        return yunxin_accid;
    }

    /**
     * Only these seven fields can change after loading; the int setters replace the stored value,
     * and strings are stored as given, null included.
     */
    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public void setFollow_status(int follow_status) {
        this.follow_status = follow_status;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public void setLive_record_id(String live_record_id) {
        this.live_record_id = live_record_id;
    }


    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public void setStar_rating(int star_rating) {
        this.star_rating = star_rating;
    }
}
