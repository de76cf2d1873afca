/*
 * Carries the invite and apply records for the current user. The final field holds the caller's
 * list reference, not a copy.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatInviteApplyRecord;

import java.io.Serializable;
import java.util.List;

/**
 *  获取当前登录用户所有被人邀请或申请状态的记录
 */

public class QChatGetInviteApplyRecordOfSelfResult implements Serializable {

    /**
     * 申请记录列表
     */
    private final List<QChatInviteApplyRecord> records;

    public QChatGetInviteApplyRecordOfSelfResult(List<QChatInviteApplyRecord> records) {
        // There is no null check, so a null list passes straight through to getRecords.
        this.records = records;
    }

    /**
     * 获取记录
     *
     * @return 记录
     */
    public List<QChatInviteApplyRecord> getRecords() {
        return records;
    }

    @Override
    public String toString() {
        // The text ends with "}\n" rather than '}', so anything appended after it starts on a new
        // line.
        return "QChatGetInviteApplyRecordOfSelfResult{" +
                "records=" + records +
                "}\n";
    }
}
