/*
 * Keeps the receipt and the two account lists in final fields and returns them exactly as given.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceipt;
import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceiptDetail;

import java.util.List;

/**
 * 群消息已读回执详情：回执，已读与未读的成员
 * {@link com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceiptDetail}
 */
public class TeamReadReceiptDetailImpl implements V2NIMTeamMessageReadReceiptDetail {

    private final V2NIMTeamMessageReadReceipt readReceipt;
    /**
     * The lists are stored by reference, not copied, so a caller that changes a list after
     * construction changes what its getter returns.
     */
    private final List<String> readAccountList;
    private final List<String> unreadAccountList;

    /**
     * Nothing checks that the lists are non-null, or that an account does not appear in both.
     */
    public TeamReadReceiptDetailImpl(V2NIMTeamMessageReadReceipt readReceipt, List<String> readAccountList,
                                     List<String> unreadAccountList) {
        this.readReceipt = readReceipt;
        this.readAccountList = readAccountList;
        this.unreadAccountList = unreadAccountList;
    }

    @Override
    public V2NIMTeamMessageReadReceipt getReadReceipt() {
        return readReceipt;
    }

    @Override
    public List<String> getReadAccountList() {
        return readAccountList;
    }

    @Override
    public List<String> getUnreadAccountList() {
        return unreadAccountList;
    }
}
