package com.mellenex.makefriend.bean;

import java.util.List;

/**
 * What the search page shows before a search: anchors recommended, the top of the rank (rank_url
 * opens the whole rank) and the user's footprints, the users last visited.
 */
public class SearchResult {
    private List<LiveInfoBean> recommend;
    private List<LiveInfoBean> rank;
    private List<LiveInfoBean> foot;
    private String rank_url;

    public List<LiveInfoBean> getRecommend() {
        return recommend;
    }

    public List<LiveInfoBean> getRank() {
        return rank;
    }

    public List<LiveInfoBean> getFoot() {
        return foot;
    }

    public String getRank_url() {
        return rank_url;
    }
}
