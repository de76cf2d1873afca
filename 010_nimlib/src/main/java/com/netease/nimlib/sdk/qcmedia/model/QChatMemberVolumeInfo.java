/*
 * Immutable pair of an account id and that member's speaking volume, the element type of
 * onRtcAudioVolumeIndication's list.
 */
package com.netease.nimlib.sdk.qcmedia.model;

import java.util.Objects;

/**
 * 用户说话音量信息
 *
 */
public class QChatMemberVolumeInfo {

    private final String accid;

    private final int volume;

    public QChatMemberVolumeInfo(String accid, int volume) {
        this.accid = accid;
        this.volume = volume;
    }

    public final String getAccid() {
        return accid;
    }

    public final int getVolume() {
        return volume;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (!(obj instanceof QChatMemberVolumeInfo)) return false;

        QChatMemberVolumeInfo ref = (QChatMemberVolumeInfo) obj;
        // Checks the int first; two infos are equal only when both volume and accid match, the
        // same fields that hashCode combines.
        if (volume != ref.volume) return false;

        return accid.equals(ref.accid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(accid, volume);
    }

    @Override
    public String toString() {
        return "QChatMemberVolumeInfo{" +
                "accid='" + accid + '\'' +
                ", volume=" + volume +
                '}';
    }

}
