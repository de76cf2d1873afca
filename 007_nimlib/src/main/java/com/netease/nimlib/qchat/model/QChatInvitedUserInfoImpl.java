/*
 * Holds the state of one invited user, built by fromJson from one element of the inviteUsers array
 * inside an invite record's data JSON.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatInviteApplyRecordStatus;
import com.netease.nimlib.sdk.qchat.model.QChatInvitedUserInfo;

import org.json.JSONObject;

/**
 * @description 被邀请人信息
 */
public class QChatInvitedUserInfoImpl implements QChatInvitedUserInfo {
    private String accid;
    private QChatInviteApplyRecordStatus status;
    private String updatePostscript;
    /**
     * The time is boxed so that a missing updateTime key stays null instead of becoming 0.
     */
    private Long updateTime;

    @Override
    public String getAccid() {
        return accid;
    }

    @Override
    public QChatInviteApplyRecordStatus getStatus() {
        return status;
    }

    @Override
    public String getUpdatePostscript() {
        return updatePostscript;
    }

    @Override
    public Long getUpdateTime() {
        return updateTime;
    }

    public static QChatInvitedUserInfo fromJson(JSONObject jsonObject) {
        // A null object yields null. Otherwise each of accid, status, updateMsg and updateTime is
        // read only when its key is present, so missing keys leave their fields null.
        if (jsonObject == null) {
            return null;
        }
        QChatInvitedUserInfoImpl qChatInviteApplyRecord = new QChatInvitedUserInfoImpl();
        try {
            if (jsonObject.has("accid")) {
                qChatInviteApplyRecord.accid = jsonObject.optString("accid");
            }

            if (jsonObject.has("status")) {
                // Status arrives as an integer and is mapped by typeOfValue; optInt gives 0 when
                // the value is not a number.
                qChatInviteApplyRecord.status = QChatInviteApplyRecordStatus.typeOfValue(jsonObject.optInt("status"));
            }

            if (jsonObject.has("updateMsg")) {
                qChatInviteApplyRecord.updatePostscript = jsonObject.optString("updateMsg");
            }

            if (jsonObject.has("updateTime")) {
                qChatInviteApplyRecord.updateTime = jsonObject.optLong("updateTime");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return qChatInviteApplyRecord;
    }
}
