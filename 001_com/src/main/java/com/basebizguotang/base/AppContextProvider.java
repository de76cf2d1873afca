package com.basebizguotang.base;

import android.content.Context;

/**
 * Holds the application context for code that has none at hand. The Application sets it first
 * thing in onCreate.
 */
public class AppContextProvider {
    private static final AppContextProvider INSTANCE = new AppContextProvider();
    private Context context;

    public static AppContextProvider getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
