/*
 * Response that adds a list of user entries to whatever BaseRespBean holds. Each entry gives
 * yunxin_accid, user id, gender, nickname, avatar, signature, grade, VIP and rice levels and
 * online status.
 */
package com.albedor.messagecenter.bean;

import com.albenix.usermanager.model.BaseRespBean;

import java.util.List;

public class GetGentryListRespBean extends BaseRespBean {

    private List<GentryData> gentry_lists;

    /**
     * Named getLists and setLists, but they read and write gentry_lists. The list is returned and
     * stored by reference, so edits made by a caller change this bean.
     */
    public List<GentryData> getLists() {
        return gentry_lists;
    }

    public void setLists(List<GentryData> lists) {
        gentry_lists = lists;
    }

    public static class GentryData {
        private String yunxin_accid;
        private int user_id;
        private int gender;
        private String nickname;
        private String avatar;
        private String per_sign;

        private int user_grade;
        /**
         * 0 means offline, per the note.
         */
        private int online_status;//0离线;
        private int vip_level;
        private int rice_level;

        public String getAvatar() {
            return avatar;
        }

        public int getGender() {
            return gender;
        }

        public String getNickname() {
            return nickname;
        }

        public int getOnline_status() {
            return online_status;
        }

        public String getPer_sign() {
            return per_sign;
        }

        public int getRice_level() {
            return rice_level;
        }

        public int getUser_grade() {
            return user_grade;
        }

        public int getUser_id() {
            return user_id;
        }

        public int getVip_level() {
            return vip_level;
        }

        public String getYunxin_accid() {
            return yunxin_accid;
        }


    }


}
