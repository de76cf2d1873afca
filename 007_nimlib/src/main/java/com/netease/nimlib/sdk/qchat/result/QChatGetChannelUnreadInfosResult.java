/*
 * Collects unread information for channels into a list owned by this result, which starts empty
 * and is filled once by the constructor.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 频道未读信息查询结果
 */
public class QChatGetChannelUnreadInfosResult implements Serializable {

    /**
     * 频道未读信息
     */
    private final List<QChatUnreadInfo> unreadInfoList = new ArrayList<>();

    /**
     * Null input is skipped, so the list stays empty rather than null; otherwise the caller's
     * elements are appended, copying references, not the objects.
     */
    public QChatGetChannelUnreadInfosResult(List<QChatUnreadInfo> unreadInfos) {
        if (unreadInfos != null) {
            unreadInfoList.addAll(unreadInfos);
        }
    }

    /**
     * 频道未读信息
     * @return List {@link QChatUnreadInfo}
     */
    public List<QChatUnreadInfo> getUnreadInfoList() {
        // Hands out the internal list, so edits by the caller change this result.
        return unreadInfoList;
    }

    @Override
    public String toString() {
        return "QChatGetChannelUnreadInfosResult{" +
                "unreadInfoList=" + unreadInfoList +
                '}';
    }
}
