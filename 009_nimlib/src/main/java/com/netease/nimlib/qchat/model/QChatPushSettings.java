/*
 * Holds the account's QChat push settings as a mutable object: the no-disturb window can be set
 * per field or from "HH:mm" text, which the private parse helper splits into hour and minute, and
 * copy gives a separate instance whose setters leave the original untouched.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;
import com.netease.nimlib.sdk.qchat.model.QChatPushConfig;

/**
 * The account's QChat push settings, as the server syncs them and as a change sends them: detail
 * hidden or not, the no-disturb switch and window (hours and minutes, or "HH:mm" text), and the
 * pushed message type.
 */
public class QChatPushSettings implements QChatPushConfig {

    private boolean pushShowNoDetail;

    private boolean noDisturbOpen;

    private int startHour;

    private int startMinute;

    private int endHour;

    private int endMinute;

    private QChatPushMsgType pushMsgType;

    /**
     * Copies every field; pushMsgType is an enum, so sharing the reference is enough.
     */
    public QChatPushSettings copy() {
        QChatPushSettings copy = new QChatPushSettings();
        copy.pushShowNoDetail = pushShowNoDetail;
        copy.noDisturbOpen = noDisturbOpen;
        copy.startHour = startHour;
        copy.startMinute = startMinute;
        copy.endHour = endHour;
        copy.endMinute = endMinute;
        copy.pushMsgType = pushMsgType;
        return copy;
    }

    @Override
    public boolean isPushShowNoDetail() {
        return pushShowNoDetail;
    }

    public void setPushShowNoDetail(boolean pushShowNoDetail) {
        this.pushShowNoDetail = pushShowNoDetail;
    }

    @Override
    public boolean isNoDisturbOpen() {
        return noDisturbOpen;
    }

    public void setNoDisturbOpen(boolean noDisturbOpen) {
        this.noDisturbOpen = noDisturbOpen;
    }

    /**
     * "HH:mm"; text that isn't a time leaves the start as it was.
     */
    public void setStartTime(String time) {
        // For "22:30", parse gives {22, 30}, setting startHour 22 and startMinute 30; for "22" or
        // null nothing changes.
        int[] hm = parse(time);
        if (hm != null) {
            startHour = hm[0];
            startMinute = hm[1];
        }
    }

    /**
     * Same rule as setStartTime, but fills the end hour and minute.
     */
    public void setStopTime(String time) {
        int[] hm = parse(time);
        if (hm != null) {
            endHour = hm[0];
            endMinute = hm[1];
        }
    }

    /**
     * Returns {hour, minute}, or null when the text is null, does not split into exactly two
     * parts, or either part is not an integer.
     */
    private static int[] parse(String time) {
        if (time == null) {
            return null;
        }
        String[] parts = time.split(":");
        try {
            // Each part is trimmed first, so " 7 : 05 " gives {7, 5}; "1:2:3" has three parts and
            // gives null.
            return parts.length == 2 ? new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The per-field setters bypass parse and store the number as given.
     */
    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    @Override
    public int getNoDisturbStartHour() {
        return startHour;
    }

    @Override
    public int getNoDisturbStartMinute() {
        return startMinute;
    }

    @Override
    public int getNoDisturbEndHour() {
        return endHour;
    }

    @Override
    public int getNoDisturbEndMinute() {
        return endMinute;
    }

    @Override
    public QChatPushMsgType getPushMsgType() {
        return pushMsgType;
    }

    public void setPushMsgType(QChatPushMsgType pushMsgType) {
        this.pushMsgType = pushMsgType;
    }
}
