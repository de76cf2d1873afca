package com.basebizguotang.base;

/**
 * The user's settings for this run of the app.
 */
public class SettingsManager {
    private static final SettingsManager INSTANCE = new SettingsManager();
    private final Settings settings = new Settings();

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    public Settings getSettings() {
        return settings;
    }

    public static class Settings {
        private int openLiveSign = 1;

        /** 1: the sign-in pop-up may open on the live pages; 0: not again. */
        public void setOpenLiveSign(int openLiveSign) {
            this.openLiveSign = openLiveSign;
        }
    }
}
