/*
 * Describes a live-room banner with the same image, H5 and jump fields as AvchatGitBannerData,
 * plus a list of rank entries and one rank entry chosen for display. The displayed entry is set
 * through its own setter, and nothing here checks that it belongs to the list.
 */
package com.albedor.messagecenter.bean;

import java.util.List;

public class LiveRoomBannerBean {
    private String images;
    private int is_festival;//是否是节日(1是)
    private String url;//h5页面地址
    private int type;//是否开启h5
    private int jump_type;
    private int jump_id;
    private String images_small;
    /**
     * Apart from the rank data, scale is the only banner field with a setter, so it can be
     * overwritten after the object is filled.
     */
    private String scale;
    private String title;
    public Rank_listsEntity getCurrentShowRankItem() {
        return currentShowRankItem;
    }

    public void setCurrentShowRankItem(Rank_listsEntity currentShowRankItem) {
        this.currentShowRankItem = currentShowRankItem;
    }

    private Rank_listsEntity currentShowRankItem;
    private List<Rank_listsEntity> rank_lists;

    public void setRank_lists(List<Rank_listsEntity> rank_lists) {
        this.rank_lists = rank_lists;
    }

    public List<Rank_listsEntity> getRank_lists() {
        return rank_lists;
    }

    public String getImages() {
        return images;
    }

    public int getIs_festival() {
        return is_festival;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public int getJump_type() {
        return jump_type;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public int getJump_id() {
        return jump_id;
    }

    public String getImages_small() {
        return images_small;
    }

    public String getTitle() {
        return title;
    }
    /**
     * Non-static inner class, so each rank entry holds a reference to its banner and needs one to
     * be created. The credit values and position number are ints, and no ordering between them is
     * enforced.
     */
    public class Rank_listsEntity {

        private int current_credit;
        private int next_credit;
        private int no;
        private String unit;
        private String rank_name;

        public int getCurrent_credit() {
            return current_credit;
        }

        public int getNext_credit() {
            return next_credit;
        }

        public int getNo() {
            return no;
        }

        public String getUnit() {
            return unit;
        }

        public String getRank_name() {
            return rank_name;
        }
    }
}
