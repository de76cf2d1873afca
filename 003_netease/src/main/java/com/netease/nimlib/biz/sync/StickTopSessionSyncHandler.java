/*
 * Replaces the local set of pinned sessions when a sync reports a change, then updates the
 * database, the conversation cache and listeners.
 */
package com.netease.nimlib.biz.sync;

import com.netease.nimlib.biz.SyncTimestampStore;
import com.netease.nimlib.biz.event.sync.StickTopSessionEvent;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.SessionStore;
import com.netease.nimlib.transaction.EventDispatcher;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;

import java.util.ArrayList;
import java.util.Map;

/**
 * 会话置顶同步处理器
 */
public class StickTopSessionSyncHandler extends ResponseHandler {

    @Override
    public void handle(Response event) {
        if (event instanceof StickTopSessionEvent) {
            handleStickTopSession((StickTopSessionEvent) event);
        }
    }

    private void handleStickTopSession(StickTopSessionEvent event) {
        // The timestamp is saved before the isUpdated check, so the cursor advances even when
        // nothing changed.
        SyncTimestampStore.saveStickTopSessionTimestamp(event.getTimestamp());
        if (event.isUpdated()) {
            ArrayList stickTopList = event.getSessions();
            // The session map is read before the database is cleared. Clearing then saving
            // replaces the whole stored list rather than merging into it.
            Map seList = SessionStore.getSessionMap();
            MsgDBHelper.clearStickTopSession();
            MsgDBHelper.saveStickTopSession(stickTopList);
            V2LocalConversationCacheHelper.getInstance().updateStickTopSessions(seList, stickTopList);
            EventDispatcher.onStickTopSessionChanged(stickTopList);
        }
    }

}
