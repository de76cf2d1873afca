/*
 * A recharge task: id, name and money as strings, an int get_status and its rewards. money stays
 * text, so comparing it with a paid amount needs parsing first, and reward_list may be null.
 */
package com.brasatro.pay.bean;

import java.util.List;

/**
 * A recharge task: the amount to reach, whether its reward can be claimed (get_status) and its rewards.
 */
public class RechargeTask {
    private String id;
    private String name;
    private String money;
    private int get_status;
    private List<RewardEntity> reward_list;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }

    public int getGet_status() {
        return get_status;
    }

    public List<RewardEntity> getReward_list() {
        return reward_list;
    }

    /**
     * One reward: icon, title, num and type_tag, all strings. It is like a pack item in
     * GetFirstChargeListRespBean, but the image field is called icon and there is no numeric
     * count.
     */
    public static class RewardEntity {
        private String icon;
        private String title;
        private String num;
        private String type_tag;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getNum() {
            return num;
        }

        public String getType_tag() {
            return type_tag;
        }
    }
}
