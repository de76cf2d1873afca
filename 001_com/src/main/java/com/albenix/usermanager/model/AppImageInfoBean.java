package com.albenix.usermanager.model;

import java.io.Serializable;
import java.util.List;

/**
 * The app's start configuration from /v1/init/start: login ids, the recharge pages' banners, H5
 * settings and which welfare features are open (1 open, anything else closed); the message
 * center's auto-call state (1 off, 2 on, else not offered), the live invite's picture, the anchors
 * it may recommend and how many seconds after start it may first come; the main page's tabs.
 */
public class AppImageInfoBean implements Serializable {
    private LaunchInfoRespBeanNew login;
    private RechargeImages recharge;
    private H5WebConfig h5web;
    private int open_sign;
    private int open_task;
    private int open_anchor_task;
    private int open_recharge;
    private int open_level;
    private int open_continuous;
    private int auto_call;
    private LiveImages live;
    private List<RecommendAnchorBean> recommend_anchor;
    private int delay_start_live_invited_time;
    private List<AppTabItemBean> tab_list;

    public LaunchInfoRespBeanNew getLogin() {
        return login;
    }

    public RechargeImages getRecharge() {
        return recharge;
    }

    public H5WebConfig getH5web() {
        return h5web;
    }

    public int getOpenSign() {
        return open_sign;
    }

    public int getOpenTask() {
        return open_task;
    }

    public int getOpen_anchor_task() {
        return open_anchor_task;
    }

    public int getOpen_recharge() {
        return open_recharge;
    }

    public int getOpen_level() {
        return open_level;
    }

    public int getOpenContinuous() {
        return open_continuous;
    }

    public List<AppTabItemBean> getTab_list() {
        return tab_list;
    }

    public int getAutoCall() {
        return auto_call;
    }

    public void setAutoCall(int autoCall) {
        auto_call = autoCall;
    }

    public LiveImages getLive() {
        return live;
    }

    public List<RecommendAnchorBean> getRecommendAnchorDataList() {
        return recommend_anchor;
    }

    public int getDelayStartLiveInvitedTime() {
        return delay_start_live_invited_time;
    }

    /**
     * The live invite's picture (zbtjtc).
     */
    public static class LiveImages implements Serializable {
        private String zbtjtc;

        public String getZbtjtc() {
            return zbtjtc;
        }
    }

    /**
     * Banner image URLs of the coin (mbcz), member (hycz) and clan (mzcz) recharge pages.
     */
    public static class RechargeImages implements Serializable {
        private String mbcz;
        private String hycz;
        private String mzcz;
        private String mzcztc;

        public String getMbcz() {
            return mbcz;
        }

        public String getHycz() {
            return hycz;
        }

        public String getMzcz() {
            return mzcz;
        }

        /** The clan dialog's picture. */
        public String getMzcztc() {
            return mzcztc;
        }
    }
}
