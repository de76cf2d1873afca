/*
 * A level card: id and name as strings, an int level, an int get_status and its rewards.
 * GetUserLevelInfoRespBean carries a list of these in card_list, and reward_list may be null when
 * none are sent.
 */
package com.brasatro.pay.bean;

import java.util.List;

/**
 * A level card: the level it opens at, whether its reward can be claimed (get_status) and its rewards.
 */
public class LevelCardBean {
    private String id;
    private String name;
    private int level;
    /**
     * An int code rather than a boolean; its meaning comes with the data.
     */
    private int get_status;
    private List<RewardListEntity> reward_list;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public int getGet_status() {
        return get_status;
    }

    public List<RewardListEntity> getReward_list() {
        return reward_list;
    }

    /**
     * One reward on a card: type, title, icon, remark and animation, all strings.
     */
    public static class RewardListEntity {
        private String type;
        private String title;
        private String icon;
        private String remark;
        private String animation;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getRemark() {
            return remark;
        }

        public String getAnimation() {
            return animation;
        }
    }
}
