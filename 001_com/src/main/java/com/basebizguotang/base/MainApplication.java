package com.basebizguotang.base;

import android.app.Application;

import com.basebizguotang.base.mvp.ActivityStack;

import com.alvetix.router.Router;

/**
 * The app's Application: sets going what the pages expect before the launcher page opens.
 */
public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContextProvider.getInstance().init(this);
        // a new process has no pages yet
        ActivityStack.getActivities().clear();
        Router.init(this);
    }
}
