package com.albedor.messagecenter.bean.resp;

import com.albedor.messagecenter.bean.AvchatGiftData;
import com.albedor.messagecenter.bean.AvchatGitBannerData;

import java.util.List;

/**
 * The gift panel: its tabs, the user's balance and level, the activity banners. The bag tab's
 * gifts are copied into user_bag_gift_lists when it is opened.
 */
public class GiftListResp {
    private String balance_text;
    private int user_current_exp;
    private int user_level_exp;
    private int user_grade;
    private List<GiftTabBean> gift_lists;
    private List<AvchatGitBannerData> banner;
    private List<AvchatGiftData> user_bag_gift_lists;

    public String getBalance_text() {
        return balance_text;
    }

    public int getUser_current_exp() {
        return user_current_exp;
    }

    public int getUser_level_exp() {
        return user_level_exp;
    }

    public int getUser_grade() {
        return user_grade;
    }

    public List<GiftTabBean> getGift_lists() {
        return gift_lists;
    }

    public List<AvchatGitBannerData> getBanner() {
        return banner;
    }

    public List<AvchatGiftData> getUser_bag_gift_lists() {
        return user_bag_gift_lists;
    }

    public void setUser_bag_gift_lists(List<AvchatGiftData> user_bag_gift_lists) {
        this.user_bag_gift_lists = user_bag_gift_lists;
    }
}
