/*
 * Declares the row model the recommend list binds: the user's identity, rating, images, prices,
 * live status, signature and video, plus the item type that MultiItemEntity uses to pick a row
 * layout.
 */
package com.mellenex.makefriend.business.home.child.recommend.view;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.uikitguotang.uikit.LiveStatusTagView;

/**
 * Description: 推荐列表对象
 */
public interface RecommendUserItem extends MultiItemEntity {
    long getIUserId(); //用户id

    String getIUserName();

    int getStarRating(); //星级

    String getIBackgroundImage();  //背景图url

    int getGoddessStatus();

    String getRicePrice();

    String getIUserAvatar(); //头像

    LiveStatusTagView.LiveStatus getLiveStatus(); //直播状态

    String getIUserSign(); //用户签名

    String getIVideoUrl();

    String getIVideoPrice(); //视频价格

    /**
     * RecommendFragment handles child clicks only on rows whose type is 0.
     */
    int getItemType();

}
