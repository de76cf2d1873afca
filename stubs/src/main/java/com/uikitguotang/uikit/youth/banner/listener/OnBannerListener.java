/*
 * Stand-in for the youth Banner library that the app repackages under com.uikitguotang, not served:
 * told of a tap on a page, by its index in the items.
 */
package com.uikitguotang.uikit.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
