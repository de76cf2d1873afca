/*
 * Carries the invite and apply records for a server. The list reference from the caller is stored
 * as is.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatInviteApplyRecord;

import java.io.Serializable;
import java.util.List;

/**
 *  获取圈子的邀请申请记录
 */

public class QChatGetInviteApplyRecordOfServerResult implements Serializable {

    /**
     * 申请记录列表
     */
    private final List<QChatInviteApplyRecord> records;

    public QChatGetInviteApplyRecordOfServerResult(List<QChatInviteApplyRecord> records) {
        // Neither copied nor null-checked, so getRecords may return null and shares the caller's
        // list.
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
        // Ends with a line break after the closing brace, so each printed result sits on its own
        // line in concatenated output.
        return "QChatGetInviteApplyRecordOfServerResult{" +
                "records=" + records +
                "}\n";
    }
}
