/*
 * Stand-in for the youth Banner library that the app repackages under com.uikitguotang, not served:
 * makes each page's view and shows the page's item in it.
 */
package com.uikitguotang.uikit.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {
    T createImageView(Context context, Object path);

    void displayImage(Context context, Object path, T view);
}
