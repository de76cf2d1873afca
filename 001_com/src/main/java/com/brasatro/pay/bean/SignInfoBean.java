/*
 * Models sign-in data: two title lines, two integer lists, and two lists of reward rows. Each row
 * carries a reward object whose JSON keys "1" and "2" are mapped by @SerializedName onto two
 * lists. Every class in the tree implements Serializable, so the whole object can go through Java
 * serialization. Default rows and continuous rows use separate nested types of the same shape,
 * except that only default rows have a status.
 */
package com.brasatro.pay.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Every nested field type must stay Serializable; a non-Serializable object anywhere in the tree
 * makes ObjectOutputStream.writeObject throw NotSerializableException.
 */
public class SignInfoBean implements Serializable {

    private String big_title;
    private String sub_title;
    /**
     * Plain Integer lists with no range checks here. They are null when their JSON keys are
     * absent.
     */
    private List<Integer> sign_list;
    private List<Integer> continuous_check_list;
    /**
     * The two row lists declare different element types. Gson parses each JSON array into the
     * declared type, so rows from one list cannot be stored in the other.
     */
    private List<DefaultDatalistBean> default_datalist;
    private List<ContinuousDatalistBean> continuous_datalist;

    public String getBig_title() {
        return big_title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public List<Integer> getSign_list() {
        return sign_list;
    }

    public List<Integer> getContinuous_check_list() {
        return continuous_check_list;
    }

    public List<DefaultDatalistBean> getDefault_datalist() {
        return default_datalist;
    }

    public List<ContinuousDatalistBean> getContinuous_datalist() {
        return continuous_datalist;
    }

    public void setBig_title(String big_title) {
        this.big_title = big_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setSign_list(List<Integer> sign_list) {
        this.sign_list = sign_list;
    }

    public void setContinuous_check_list(List<Integer> continuous_check_list) {
        this.continuous_check_list = continuous_check_list;
    }

    public void setDefault_datalist(List<DefaultDatalistBean> default_datalist) {
        this.default_datalist = default_datalist;
    }

    public void setContinuous_datalist(List<ContinuousDatalistBean> continuous_datalist) {
        this.continuous_datalist = continuous_datalist;
    }

    public static class DefaultDatalistBean implements Serializable {

        /**
         * status exists only on default rows, and setStatus lets code change it after parsing.
         */
        private int status;
        private int sign_id;
        private int day_limit;
        private String title;
        private RewardListBean reward_list;

        public int getStatus() {
            return status;
        }

        public int getSign_id() {
            return sign_id;
        }

        public int getDay_limit() {
            return day_limit;
        }

        public String getTitle() {
            return title;
        }

        public RewardListBean getReward_list() {
            return reward_list;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSign_id(int sign_id) {
            this.sign_id = sign_id;
        }

        public void setDay_limit(int day_limit) {
            this.day_limit = day_limit;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setReward_list(RewardListBean reward_list) {
            this.reward_list = reward_list;
        }

        /**
         * Maps a JSON object such as {"1":[{"num":5}]} to level1Rewards holding one bean with num
         * 5. level2Rewards stays null in that case because key "2" is missing.
         */
        public static class RewardListBean implements Serializable {
            @SerializedName("1")
            private List<Level1RewardBean> level1Rewards;
            /**
             * Key "2" here also uses Level1RewardBean, unlike the continuous rows, which use
             * Level2RewardBean. Both types have the same fields, so the same JSON parses
             * identically either way.
             */
            @SerializedName("2")
            private List<Level1RewardBean> level2Rewards;

            public List<Level1RewardBean> getLevel1Rewards() {
                return level1Rewards;
            }

            public List<Level1RewardBean> getLevel2Rewards() {
                return level2Rewards;
            }

            public void setLevel1Rewards(List<Level1RewardBean> level1Rewards) {
                this.level1Rewards = level1Rewards;
            }

            public void setLevel2Rewards(List<Level1RewardBean> level2Rewards) {
                this.level2Rewards = level2Rewards;
            }

            public static class Level1RewardBean implements Serializable {

                private int num;
                private String icon;
                private String title;

                public int getNum() {
                    return num;
                }

                public String getIcon() {
                    return icon;
                }

                public String getTitle() {
                    return title;
                }

                public void setNum(int num) {
                    this.num = num;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }
        }
    }

    /**
     * Has no status field. Its RewardListBean is a different class from
     * DefaultDatalistBean.RewardListBean despite the shared simple name, so code outside these
     * rows must qualify which one it means.
     */
    public static class ContinuousDatalistBean implements Serializable {

        private int sign_id;
        private int day_limit;
        private String title;
        private RewardListBean reward_list;

        public int getSign_id() {
            return sign_id;
        }

        public int getDay_limit() {
            return day_limit;
        }

        public String getTitle() {
            return title;
        }

        public RewardListBean getReward_list() {
            return reward_list;
        }

        public void setSign_id(int sign_id) {
            this.sign_id = sign_id;
        }

        public void setDay_limit(int day_limit) {
            this.day_limit = day_limit;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setReward_list(RewardListBean reward_list) {
            this.reward_list = reward_list;
        }

        /**
         * Uses the same "1"/"2" JSON key mapping as the default rows' reward object.
         */
        public static class RewardListBean implements Serializable {
            @SerializedName("1")
            private List<Level1RewardBean> level1Rewards;
            /**
             * Level2RewardBean has the same num, icon and title fields as Level1RewardBean but is
             * a separate type, so lists of one cannot be assigned to the other.
             */
            @SerializedName("2")
            private List<Level2RewardBean> level2Rewards;

            public List<Level1RewardBean> getLevel1Rewards() {
                return level1Rewards;
            }

            public List<Level2RewardBean> getLevel2Rewards() {
                return level2Rewards;
            }

            public void setLevel1Rewards(List<Level1RewardBean> level1Rewards) {
                this.level1Rewards = level1Rewards;
            }

            public void setLevel2Rewards(List<Level2RewardBean> level2Rewards) {
                this.level2Rewards = level2Rewards;
            }

            public static class Level1RewardBean implements Serializable {

                private int num;
                private String icon;
                private String title;

                public int getNum() {
                    return num;
                }

                public String getIcon() {
                    return icon;
                }

                public String getTitle() {
                    return title;
                }

                public void setNum(int num) {
                    this.num = num;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }

            public static class Level2RewardBean implements Serializable {

                private int num;
                private String icon;
                private String title;

                public int getNum() {
                    return num;
                }

                public String getIcon() {
                    return icon;
                }

                public String getTitle() {
                    return title;
                }

                public void setNum(int num) {
                    this.num = num;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }
        }
    }
}
