package com.basebizguotang.base.util;

import android.content.Context;

import com.basebizguotang.base.AppContextProvider;

/**
 * The app's stored flags, for code without a context at hand.
 */
public class SpHelper {
    private static final SpHelper INSTANCE = new SpHelper();

    public static SpHelper getInstance() {
        return INSTANCE;
    }

    public void putBoolean(String key, boolean value) {
        AppContextProvider.getInstance().getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).apply();
    }
}
