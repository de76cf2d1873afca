/*
 * One data class backs five record kinds: apply, be-invited, generate-invite-code, invite and
 * join-by-invite-code, each reaching it through its own interface. fromRecord builds it from the
 * dataJson string of a QChatInviteApplyRecordImpl, reading keys by name and leaving the field for
 * any missing key null. Apply and invite postscripts share one field, so getApplyPostscript and
 * getInvitePostscript return the same text.
 */
package com.netease.nimlib.qchat.model;

import android.text.TextUtils;

import com.netease.nimlib.sdk.qchat.model.QChatInvitedUserInfo;
import com.netease.nimlib.sdk.qchat.model.inviteapplyrecord.QChatApplyRecordData;
import com.netease.nimlib.sdk.qchat.model.inviteapplyrecord.QChatBeInvitedRecordData;
import com.netease.nimlib.sdk.qchat.model.inviteapplyrecord.QChatGenerateInviteCodeRecordData;
import com.netease.nimlib.sdk.qchat.model.inviteapplyrecord.QChatInviteApplyRecordData;
import com.netease.nimlib.sdk.qchat.model.inviteapplyrecord.QChatInviteRecordData;
import com.netease.nimlib.sdk.qchat.model.inviteapplyrecord.QChatJoinByInviteCodeRecordData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 邀请、申请、接受邀请、通过邀请码加入服务器记录
 */
public class QChatInviteRecordImpl implements
        QChatApplyRecordData, QChatBeInvitedRecordData, QChatGenerateInviteCodeRecordData, QChatInviteRecordData, QChatJoinByInviteCodeRecordData {
    /**
     * This field is filled from applyMsg or inviteMsg; when both keys exist, inviteMsg is read
     * second and wins.
     */
    private String postscript;
    private String updatePostscript;
    private String updateAccid;

    private String inviteCode;

    /**
     * The count is boxed so that an absent inviteUserCount key stays null rather than becoming 0.
     */
    private Integer invitedUserCount;
    private List<QChatInvitedUserInfo> invitedUsers;

    @Override
    public String getApplyPostscript() {
        return postscript;
    }

    @Override
    public String getInvitePostscript() {
        return postscript;
    }

    @Override
    public String getUpdatePostscript() {
        return updatePostscript;
    }

    @Override
    public String getUpdateAccid() {
        return updateAccid;
    }

    @Override
    public String getInviteCode() {
        return inviteCode;
    }

    @Override
    public Integer getInvitedUserCount() {
        return invitedUserCount;
    }

    @Override
    public List<QChatInvitedUserInfo> getInvitedUsers() {
        return invitedUsers;
    }

    public static QChatInviteApplyRecordData fromRecord(QChatInviteApplyRecordImpl qChatInviteApplyRecord) {
        String dataJson = qChatInviteApplyRecord.getDataJson();
        // A null or empty dataJson returns null, so the calling record's data stays null.
        if (TextUtils.isEmpty(dataJson)) {
            return null;
        }
        QChatInviteRecordImpl record = new QChatInviteRecordImpl();
        try {
            // A parse error anywhere in the string is caught and logged below, and the record is
            // still returned with whatever fields were set before the failure.
            JSONObject jsonObject = new JSONObject(dataJson);
            if (jsonObject.has("applyMsg")) {
                record.postscript = jsonObject.optString("applyMsg");
            }
            // This check runs after applyMsg, so inviteMsg overrides it; for example
            // {applyMsg:"a", inviteMsg:"b"} gives postscript "b".
            if (jsonObject.has("inviteMsg")) {
                record.postscript = jsonObject.optString("inviteMsg");
            }

            if (jsonObject.has("updateMsg")) {
                record.updatePostscript = jsonObject.optString("updateMsg");
            }

            if (jsonObject.has("updateAccid")) {
                record.updateAccid = jsonObject.optString("updateAccid");
            }

            if (jsonObject.has("inviteCode")) {
                record.inviteCode = jsonObject.optString("inviteCode");
            }

            if (jsonObject.has("inviteUserCount")) {
                record.invitedUserCount = jsonObject.optInt("inviteUserCount");
            }

            if (jsonObject.has("inviteUsers")) {
                JSONArray inviteUsersJson = jsonObject.optJSONArray("inviteUsers");
                if (inviteUsersJson == null) {
                    record.invitedUsers = null;
                }

                // Every array element is cast to JSONObject and converted. The list is stored only
                // after the whole loop succeeds, so if any element fails, the catch below leaves
                // invitedUsers at its earlier value and a partial list is never kept.
                List<QChatInvitedUserInfo> inviteUsers = new ArrayList<>();
                try {
                    for (int i = 0; i < inviteUsersJson.length(); i++) {
                        inviteUsers.add(QChatInvitedUserInfoImpl.fromJson((JSONObject) inviteUsersJson.get(i)));
                    }
                    record.invitedUsers = inviteUsers;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return record;
    }
}
