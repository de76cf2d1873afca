package com.mellenex.makefriend.bean;

import java.util.List;

/**
 * One page of the users a keyword found.
 */
public class GetSearchDataRespBean {
    private List<SearchData> search_lists;

    public List<SearchData> getSearch_lists() {
        return search_lists;
    }

    /**
     * A user found: online_status 4 is live in the room live_record_id.
     */
    public static class SearchData {
        private long user_id;
        private String nickname;
        private String avatar;
        private int online_status;
        private String live_record_id;

        public long getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getOnline_status() {
            return online_status;
        }

        public String getLive_record_id() {
            return live_record_id;
        }
    }
}
