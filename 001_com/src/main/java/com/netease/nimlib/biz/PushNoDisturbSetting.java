package com.netease.nimlib.biz;

import com.netease.nimlib.sdk.settings.model.NoDisturbConfig;
import com.netease.nimlib.sdk.v2.setting.V2NIMDndConfig;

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

    /**
     * The V2 API's form of the setting: the session's setting takes the config's values and is
     * the one sent, as the V1 calls send it.
     */
    public static PushNoDisturbSetting fromV2(V2NIMDndConfig config) {
        PushNoDisturbSetting setting = SettingsManager.getNoDisturbSetting();
        setting.setOpen(config.isDndOn());
        setting.setStartTime(String.format(java.util.Locale.US, "%02d:%02d", config.getFromH(), config.getFromM()));
        setting.setStopTime(String.format(java.util.Locale.US, "%02d:%02d", config.getToH(), config.getToM()));
        setting.setPushShowNoDetail(!config.isShowDetail());
        return setting;
    }

    public V2NIMDndConfig toV2() {
        String[] from = startTime.split(":");
        String[] to = stopTime.split(":");
        return V2NIMDndConfig.V2NIMDndConfigBuilder.builder(Integer.parseInt(from[0]), Integer.parseInt(from[1]),
                        Integer.parseInt(to[0]), Integer.parseInt(to[1]))
                .withShowDetail(!pushShowNoDetail).withDndOn(open).build();
    }
}
