/*
 * Describes a response whose data is a list of per-user dynamic entries, each holding profile,
 * media, status and count fields. The outer class adds only that list to what BaseRespBean
 * provides, and the nested UserDynamicData class carries one entry. Most entry fields have getters
 * only. Setters exist for the status, count, price, rating and account fields, so those values can
 * be updated on an entry that is already loaded.
 */
package com.albenix.usermanager.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetUserDynamicDataRespBean extends BaseRespBean {

    /**
     * The list is read and written through getLists and setLists even though the field is named
     * data; both pass the same list reference with no copy, and getLists returns null until
     * something sets it.
     */
    private List<UserDynamicData> data;

    public List<UserDynamicData> getLists() {
        return data;
    }

    public void setLists(List<UserDynamicData> data) {
        this.data = data;
    }

    /**
     * Static, so an entry can be created without an enclosing response object, and Serializable
     * lets a single entry go through Java serialization on its own.
     */
    public static class UserDynamicData implements Serializable {

        /**
         * Int fields default to 0 when never filled, so a 0 read here cannot be told apart from a
         * missing value.
         */
        private int age;
        private int anchor_grade;
        private int audio_status;
        private String avatar;
        private String describe;
        private int detail_type;
        private int dynamic_id;
        private int follow_status;
        private int gender;
        /**
         * images holds one string while images_all holds a list; they are separate fields, and no
         * setter here writes either one.
         */
        private String images;

        private ArrayList<String> images_all;

        private int is_praise;
        private String live_record_id;
        private int live_status;
        private String nickname;
        private int online_status;
        private String pub_time;
        /**
         * Counts are kept as strings, so changing one means parsing and reformatting text, and
         * setPraise_num and setComment_num store whatever text they are given.
         */
        private String comment_num;
        private String praise_num;
        private int user_id;
        private String video;
        private String video_price_text;
        private int video_status;
        private int star_rating;
        private String yunxin_accid;

        public int getAge() {
            return age;
        }

        public int getAnchor_grade() {
            return anchor_grade;
        }

        public int getAudio_status() {
            return audio_status;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDescribe() {
            return describe;
        }

        public int getDetail_type() {
            return detail_type;
        }

        public int getDynamic_id() {
            return dynamic_id;
        }

        public int getFollow_status() {
            return follow_status;
        }

        public int getGender() {
            return gender;
        }

        public String getImages() {
            return images;
        }

        public ArrayList<String> getImages_all() {
            return images_all;
        }

        public int getIs_praise() {
            return is_praise;
        }

        public String getLive_record_id() {
            return live_record_id;
        }

        public int getLive_status() {
            return live_status;
        }

        public String getNickname() {
            return nickname;
        }

        public int getOnline_status() {
            return online_status;
        }

        public String getPub_time() {
            return pub_time;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getVideo() {
            return video;
        }

        /**
         * Reads video_price_text, since there is no field named video_price; setVideo_price writes
         * that same field.
         */
        public String getVideo_price() {
            return video_price_text;
        }

        public int getVideo_status() {
            return video_status;
        }

        public String getComment_num() {
            return comment_num;
        }

        public String getPraise_num() {
            return praise_num;
        }

        public String getYunxin_accid() {
            return yunxin_accid;
        }

        public int getStar_rating() {
            return star_rating;
        }

        /**
         * Setters exist only for the fields below; avatar, nickname, images, age and the other
         * profile fields keep their loaded values.
         */
        public void setAnchor_grade(int anchor_grade) {
            this.anchor_grade = anchor_grade;
        }

        public void setAudio_status(int audio_status) {
            this.audio_status = audio_status;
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

        public void setOnline_status(int online_status) {
            this.online_status = online_status;
        }

        public void setVideo_status(int video_status) {
            this.video_status = video_status;
        }

        public void setPraise_num(String praise_num) {
            this.praise_num = praise_num;
        }

        public void setComment_num(String comment_num) {
            this.comment_num = comment_num;
        }

        public void setVideo_price(String video_price_text) {
            this.video_price_text = video_price_text;
        }

        public void setStar_rating(int star_rating) {
            this.star_rating = star_rating;
        }

        public void setYunxin_accid(String yunxin_accid) {
            this.yunxin_accid = yunxin_accid;
        }
    }


}
