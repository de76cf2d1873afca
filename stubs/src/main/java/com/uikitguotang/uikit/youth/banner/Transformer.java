/*
 * Stand-in for the youth Banner library that the app repackages under com.uikitguotang, not served:
 * how pages move as they turn. Default slides them as the pager does.
 */
package com.uikitguotang.uikit.youth.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
