package com.basebizguotang.base;

import com.basebizguotang.base.server.ServerItem;

import java.util.Arrays;
import java.util.List;

/**
 * App-wide settings. The API server's base URL is the system property app.base_url, and the IM
 * server's link address ("host:port") the property app.im_link, so a run points them at the
 * servers it uses; without them the app talks to servers on this machine.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080";
    private static final String DEFAULT_TEST_BASE_URL = "http://127.0.0.1:8082";
    private static final String DEFAULT_IM_LINK = "127.0.0.1:8081";
    private static final String DEFAULT_NOS_LBS = "http://127.0.0.1:8083/lbs";
    private String channel;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getBaseUrl() {
        return System.getProperty("app.base_url", DEFAULT_BASE_URL);
    }

    /**
     * The server environments the debug page offers: this one, and the test server the setting
     * app.test_base_url names.
     */
    public List<ServerItem> getServerList() {
        String test = System.getProperty("app.test_base_url", DEFAULT_TEST_BASE_URL);
        return Arrays.asList(new ServerItem("release", getBaseUrl(), getBaseUrl(), getBaseUrl(), getBaseUrl()),
                new ServerItem("test", test, test, test, test));
    }

    public String getImLink() {
        return System.getProperty("app.im_link", DEFAULT_IM_LINK);
    }

    /**
     * The file server's upload LBS, the property app.nos_lbs.
     */
    public String getNosLbs() {
        return System.getProperty("app.nos_lbs", DEFAULT_NOS_LBS);
    }

    /**
     * The user agreement and privacy policy are asked for before anything else runs.
     */
    public boolean isShowAgreement() {
        return true;
    }

    /**
     * Whether this build limits the ways in (the settings app.login_limited and
     * app.login_limit_relaxed): a limited login page drops guest login unless the limit is
     * relaxed, and asks for the agreement afresh.
     */
    public boolean isLoginLimited() {
        return Boolean.getBoolean("app.login_limited");
    }

    public boolean isLoginLimitRelaxed() {
        return Boolean.getBoolean("app.login_limit_relaxed");
    }

    public String getPackageName() {
        return AppContextProvider.getInstance().getContext().getPackageName();
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
