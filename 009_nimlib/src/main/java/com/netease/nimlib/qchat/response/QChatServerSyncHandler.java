/*
 * Handles an AutoSubscribeNotify. Server ids read from its subscribe properties trigger a role
 * request through QChatCache. Channel unread infos parsed from its unsubscribe properties refresh
 * the unread cache and are recorded together with those server ids. No callback is notified on any
 * path.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.QChatCache;
import com.netease.nimlib.qchat.model.QChatUnreadInfoImpl;
import com.netease.nimlib.qchat.response2.AutoSubscribeNotify;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步(取消)订阅通知处理
 */
public class QChatServerSyncHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        // Other response types and failed notifies are dropped without any action.
        if (!(response instanceof AutoSubscribeNotify) || !response.isSuccess()) {
            return;
        }
        AutoSubscribeNotify autoSubscribeNotify = (AutoSubscribeNotify) response;
        // Key 1 of each subscribe property is read as a server id.
        List<Long> serverIds = CollectionUtils.map(autoSubscribeNotify.getSubscribeProperties(), property -> property.getLong(1));
        if (CollectionUtils.isNotEmpty(serverIds)) {
            // A new ArrayList copy of the mapped ids is handed to requestServerRoles.
            QChatCache.getInstance().requestServerRoles(new ArrayList<>(serverIds));
        }

        List<QChatUnreadInfoImpl> channels = CollectionUtils.map(autoSubscribeNotify.getUnsubscribeProperties(), property -> QChatUnreadInfoImpl.fromProperty(property));
        if (CollectionUtils.isNotEmpty(channels)) {
            QChatCache.getInstance().updateUnreadInfoCache(channels);
            // This call runs only when there are channels. A notify with server ids but no
            // channels requests roles without recording the ids here.
            QChatCache.getInstance().cacheAutoSubscribe(serverIds, channels);
        }

    }
}
