package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;

/**
 * Changes to the account's QChat push settings; what is left null stays as it is. The no-disturb
 * times ("HH:mm") change only together with the no-disturb switch.
 */
public class QChatPushConfigParam {

    private Boolean pushShowNoDetail;

    private Boolean noDisturbOpen;

    private String startNoDisturbTime;

    private String stopNoDisturbTime;

    private QChatPushMsgType pushMsgType;

    public Boolean getPushShowNoDetail() {
        return pushShowNoDetail;
    }

    public void setPushShowNoDetail(Boolean pushShowNoDetail) {
        this.pushShowNoDetail = pushShowNoDetail;
    }

    public Boolean getNoDisturbOpen() {
        return noDisturbOpen;
    }

    public void setNoDisturbConfig(boolean open, String startTime, String stopTime) {
        this.noDisturbOpen = open;
        this.startNoDisturbTime = startTime;
        this.stopNoDisturbTime = stopTime;
    }

    public String getStartNoDisturbTime() {
        return startNoDisturbTime;
    }

    public String getStopNoDisturbTime() {
        return stopNoDisturbTime;
    }

    public QChatPushMsgType getPushMsgType() {
        return pushMsgType;
    }

    public void setPushMsgType(QChatPushMsgType pushMsgType) {
        this.pushMsgType = pushMsgType;
    }
}
