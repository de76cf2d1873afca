package com.albedor.messagecenter.util;

import android.content.Context;

/**
 * What the message center keeps on this device: the title of the gift banner the user closed.
 */
public class CacheHelper {
    private static final String NAME = "msgcenter_cache";

    public static String getGiftBannerTitle(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("gift_banner_title", null);
    }

    public static void setGiftBannerTitle(Context context, String title) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString("gift_banner_title", title).apply();
    }
}
