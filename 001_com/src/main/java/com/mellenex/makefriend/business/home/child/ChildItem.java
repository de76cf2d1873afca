/*
 * Read-only data for one user row; HomeChildAdapter binds its texts and images, picks its star
 * image from it and plays its video URL.
 */
package com.mellenex.makefriend.business.home.child;

import com.uikitguotang.uikit.LiveStatusTagView;

public interface ChildItem {

    long getIUserId();

    String getIUserAvatar();

    String getIUserName();

    LiveStatusTagView.LiveStatus getLiveStatus();

    String getIBackgroundImage();

    int getGoddessStatus();

    String getIUserSign();

    String getIVideoPrice();

    String getRicePrice();

    String getIVideoUrl();

    int getStarRating();
}
