package com.basebizguotang.base;

/**
 * Where the app is in its run: whether the user has finished logging in.
 */
public class AppStateManager {
    private static final AppStateManager INSTANCE = new AppStateManager();
    private volatile boolean loginCompleted;

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    public void setLoginCompleted(boolean loginCompleted) {
        this.loginCompleted = loginCompleted;
    }
}
