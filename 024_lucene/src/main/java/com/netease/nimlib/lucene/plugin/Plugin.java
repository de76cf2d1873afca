/*
 * Plugs the search service into the SDK and keeps the message index in step with session events.
 * getServiceProviders maps the public LuceneService interface to its implementation. When the
 * index store reports support for the device, onStart registers a listener whose callbacks forward
 * to the IndexMsgManager singleton. Readiness and new messages schedule a delayed sync, deletions
 * are queued for the background thread, and session end destroys the manager. onStop closes the
 * search manager's searcher if one is set.
 */
package com.netease.nimlib.lucene.plugin;

import android.content.Context;
import android.os.Build;

import com.netease.nimlib.event.handler.PluginEventHandler;
import com.netease.nimlib.event.key.PluginEventKey;
import com.netease.nimlib.service.ServiceProvider;
import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.lucene.service.LuceneServiceImpl;
import com.netease.nimlib.lucene.store.LuceneIndexStore;
import com.netease.nimlib.lucene.index.IndexMsgManager;
import com.netease.nimlib.plugin.NimPlugin;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.search.SearchManager;
import com.netease.nimlib.session.SessionListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 在lucene包里增加搜索的接口
 */
public class Plugin implements NimPlugin {

    @Override
    public Map<Class<?>, Class<? extends ServiceProvider>> getServiceProviders() {
        // Sized for its single entry.
        Map<Class<?>, Class<? extends ServiceProvider>> providers = new HashMap<>(1);
        providers.put(LuceneService.class, LuceneServiceImpl.class);
        return providers;
    }

    @Override
    public Map<Class<? extends PluginEventKey>, PluginEventHandler> getEventHandlers() {
        return null;
    }

    @Override
    public MsgAttachment parseAttachment(int msgType, JSONObject jsonObject) {
        return null;
    }

    @Override
    public void onInit(Context context) {

    }

    @Override
    public void onStart(Context context) {
        // On unsupported devices the listener is never registered, so no index manager is created
        // from here.
        if (!LuceneIndexStore.isSupported()) {
            NimLogger.info("LuceneMsgIndexProxy", "Lucene plugin is unsupported, current Android SDK version=" + Build.VERSION.SDK_INT);
            return;
        }
        SearchManager.getInstance().registerSessionListener(sessionListener);
    }

    @Override
    public void onStop(Context context) {
        // Closes only the searcher; the index manager is torn down separately by the listener's
        // onEnd.
        if (SearchManager.getInstance().hasSearcher()) {
            SearchManager.getInstance().getSearcher().close();
        }
    }

    /**
     * Every callback except onEnd goes through getInstance, so an event arriving after onEnd
     * creates a new manager, store and thread.
     */
    private SessionListener sessionListener = new SessionListener() {
        @Override
        public void onReady() {
            NimLogger.debug("LuceneMsgIndexProxy", "onReady");
            IndexMsgManager.getInstance().scheduleSync();
        }

        @Override
        public void onEnd() {
            NimLogger.debug("LuceneMsgIndexProxy", "onEnd");
            // Discards queued sync and delete jobs and closes the index store.
            IndexMsgManager.destroyInstance();
        }

        @Override
        public void onInsertMessages() {
            NimLogger.debug("LuceneMsgIndexProxy", "onInsertMessages");
            // Calling this for each insert is cheap, since scheduleSync coalesces the calls into
            // one delayed sync.
            IndexMsgManager.getInstance().scheduleSync();
        }

        @Override
        public void onDeleteMessage(long seqId) {
            NimLogger.debug("LuceneMsgIndexProxy", "onDeleteMessage");
            IndexMsgManager.getInstance().deleteMessage(seqId);
        }

        @Override
        public void onDeleteSession(SessionTypeEnum type, String fromId) {
            NimLogger.debug("LuceneMsgIndexProxy", "onDeleteSession");
            IndexMsgManager.getInstance().deleteSession(type, fromId);
        }

        @Override
        public void onDeleteAllMessages() {
            NimLogger.debug("LuceneMsgIndexProxy", "onDeleteAllMessages");
            IndexMsgManager.getInstance().deleteAllMessages();
        }

        @Override
        public void onDeleteSessionRange(SessionTypeEnum sessionType, String fromId, long start, long end) {
            NimLogger.debug("LuceneMsgIndexProxy", "onDeleteSessionRange");
            IndexMsgManager.getInstance().deleteSessionRange(sessionType, fromId, start, end);
        }
    };

}
