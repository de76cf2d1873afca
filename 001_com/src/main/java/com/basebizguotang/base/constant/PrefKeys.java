package com.basebizguotang.base.constant;

/**
 * Keys of the app's stored flags.
 */
public class PrefKeys {
    /** Whether the tip about in-app message banners is still to be shown. */
    public static final String NOTIFICATION_TIP = "notification_tip";
}
