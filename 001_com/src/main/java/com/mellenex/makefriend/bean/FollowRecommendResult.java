package com.mellenex.makefriend.bean;

import java.util.List;

/**
 * One more page of anchors recommended to follow.
 */
public class FollowRecommendResult {
    private List<LiveInfoBean> lists;

    public List<LiveInfoBean> getLists() {
        return lists;
    }
}
