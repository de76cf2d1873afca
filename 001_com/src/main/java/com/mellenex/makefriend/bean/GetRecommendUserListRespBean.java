/*
 * Holds one page of the recommend list as the server answers it, with each user's fields in
 * ListsBean. ListsBean can be read in two ways: through the RecommendUserItem overrides, or
 * through plain getters named after the JSON fields, and several pairs return the same field.
 * RecommendUserBean and HomeUserBean extend ListsBean and add no fields of their own.
 */
package com.mellenex.makefriend.bean;

import com.mellenex.makefriend.business.home.child.recommend.view.RecommendUserBean;
import com.mellenex.makefriend.business.home.child.recommend.view.RecommendUserItem;
import com.uikitguotang.uikit.LiveStatusTagView;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of recommended users.
 */
public class GetRecommendUserListRespBean {
    /**
     * Declared with the subclass RecommendUserBean, so the parsed rows are RecommendUserBean
     * objects, which the presenter copies into a list of RecommendUserItem.
     */
    private ArrayList<RecommendUserBean> lists;

    public List<RecommendUserBean> getLists() {
        return lists;
    }

    /**
     * A recommended user: profile, status, prices and the preview video. Item type 1 is no user but
     * the place of the banner row in the recommend list.
     */
    public static class ListsBean implements RecommendUserItem {
        private long user_id;
        private String nickname;
        private String avatar;
        private String sign;
        private String background_image;
        private String call_images;
        private String video_url;
        private String video_price;
        private String rice_price;
        /**
         * price is an int whose unit's name is in price_gold_name, while video_price and
         * rice_price arrive as strings. Only the string prices belong to RecommendUserItem.
         */
        private int price;
        private String price_gold_name;
        private int goddess_status;
        private int star_rating;
        private int online_status;
        private String profession_tags;
        private List<String> my_tags;
        private int fieldType;

        public long getUser_id() {
            return user_id;
        }

        /**
         * getIUserId and getUser_id both return user_id; the first serves RecommendUserItem and
         * the second is the plain getter.
         */
        @Override
        public long getIUserId() {
            return user_id;
        }

        @Override
        public String getIUserName() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        @Override
        public String getIUserAvatar() {
            return avatar;
        }

        @Override
        public String getIUserSign() {
            return sign;
        }

        @Override
        public String getIBackgroundImage() {
            return background_image;
        }

        public String getCall_images() {
            return call_images;
        }

        @Override
        public String getIVideoUrl() {
            return video_url;
        }

        @Override
        public String getIVideoPrice() {
            return video_price;
        }

        @Override
        public String getRicePrice() {
            return rice_price;
        }

        public int getPrice() {
            return price;
        }

        public String getPrice_gold_name() {
            return price_gold_name;
        }

        @Override
        public int getGoddessStatus() {
            return goddess_status;
        }

        @Override
        public int getStarRating() {
            return star_rating;
        }

        public int getOnline_status() {
            return online_status;
        }

        @Override
        public LiveStatusTagView.LiveStatus getLiveStatus() {
            // Maps online_status to a LiveStatusTagView status through LiveStatus.getInstance, the
            // same mapping the search results use.
            return LiveStatusTagView.LiveStatus.getInstance(online_status);
        }

        public String getProfession_tags() {
            return profession_tags;
        }

        public List<String> getMy_tags() {
            return my_tags;
        }

        /**
         * fieldType is the only field with a setter. Left unset it stays 0, and getItemType
         * reports it as the row's type.
         */
        public void setFieldType(int fieldType) {
            this.fieldType = fieldType;
        }

        @Override
        public int getItemType() {
            return fieldType;
        }
    }
}
