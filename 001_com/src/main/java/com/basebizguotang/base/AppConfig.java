package com.basebizguotang.base;

/**
 * App-wide settings. The API server's base URL is the system property app.base_url, and the IM
 * server's link address ("host:port") the property app.im_link, so a run points them at the
 * servers it uses; without them the app talks to servers on this machine.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080";
    private static final String DEFAULT_IM_LINK = "127.0.0.1:8081";
    private String channel;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getBaseUrl() {
        return System.getProperty("app.base_url", DEFAULT_BASE_URL);
    }

    public String getImLink() {
        return System.getProperty("app.im_link", DEFAULT_IM_LINK);
    }

    /**
     * The user agreement and privacy policy are asked for before anything else runs.
     */
    public boolean isShowAgreement() {
        return true;
    }

    public String getPackageName() {
        return AppContextProvider.getInstance().getContext().getPackageName();
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
