package com.netease.nimlib.biz;

import com.netease.nimlib.sdk.settings.model.NoDisturbConfig;

/**
 * The push settings the user keeps on the server: no-disturb and its hours, and whether a push
 * shows the message's text.
 */
public class PushNoDisturbSetting implements NoDisturbConfig {

    private boolean open;

    private String startTime;

    private String stopTime;

    private boolean pushShowNoDetail;

    @Override
    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public boolean isPushShowNoDetail() {
        return pushShowNoDetail;
    }

    public void setPushShowNoDetail(boolean pushShowNoDetail) {
        this.pushShowNoDetail = pushShowNoDetail;
    }

    /**
     * A no-disturb setting exists once its hours are set.
     */
    public boolean exists() {
        return startTime != null && stopTime != null;
    }
}
