/*
 * Connects the Lucene-based local search to the SDK. getServices maps the LuceneService interface
 * to LuceneServiceImpl. When LuceneIndex reports the platform supported, registerListeners
 * attaches three listeners to the SearchManager singleton. Those listeners relay session, message,
 * team and team-member events to the matching index managers: a ready event schedules
 * synchronisation, an end event tears the manager down, data changes are forwarded as updates or
 * deletions, and search requests go to the managers with the caller's ResponseCallback.
 * unregisterListeners destroys whichever indices SearchManager currently holds.
 */
package com.netease.nimlib.lucene.plugin;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nimlib.NimCoreConfig;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.lucene.index.LuceneIndex;
import com.netease.nimlib.lucene.index2.LuceneIndexMsgManager;
import com.netease.nimlib.lucene.service.LuceneServiceImpl;
import com.netease.nimlib.lucene.team.LuceneIndexTeamManager;
import com.netease.nimlib.lucene.team.TeamSearchTokenCodec;
import com.netease.nimlib.lucene.team2.LuceneTeamMemberSearchManager;
import com.netease.nimlib.lucene.team2.TeamMemberSearchWrapper;
import com.netease.nimlib.plugin.NimPlugin;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.sdk.v2.team.params.V2NIMSearchTeamMemberParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMTeamSearchParams;
import com.netease.nimlib.search.SearchManager;
import com.netease.nimlib.service.BaseService;
import com.netease.nimlib.service.ResponseCallback;
import com.netease.nimlib.session.SessionListener;
import com.netease.nimlib.team.TeamListener;
import com.netease.nimlib.team.TeamMemberListener;
import com.netease.nimlib.v2.team.entity.TeamNameEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 插件入口
 */
public class Plugin implements NimPlugin {


    @Override
    public void onInit(Context context) {
    }

    @Override
    public Map<Class<?>, Class<? extends BaseService>> getServices() {
        // Capacity 1 matches the single entry put into the map.
        Map<Class<?>, Class<? extends BaseService>> servicesMap=new HashMap<>(1);
        servicesMap.put(LuceneService.class,LuceneServiceImpl.class);
        return servicesMap;
    }

    @Override
    public Map<Class<? extends Response>, ResponseHandler> getHandlers() {
        // Returning null means the plugin contributes no response handlers.
        return null;
    }

    @Override
    public void registerListeners(Context context) {
        // When Lucene is unavailable nothing is registered here, so the three listener fields
        // below never receive events from SearchManager.
        if(!LuceneIndex.isAvailable()) { // 加载Lucene插件，判断当前系统是否支持Lucene
            NimLogger.debug("LuceneMsgIndexProxy","Lucene plugin is unsupported, current Android SDK version=" + Build.VERSION.SDK_INT);
            return;
        }
        // The listener fields are set by field initializers during construction, so they are
        // non-null by the time this runs.
        SearchManager.getInstance().registerListener(sessionListener);
        SearchManager.getInstance().registerListener(teamListener);
        SearchManager.getInstance().registerListener(teamMemberListener);
    }

    @Override
    public void onNetworkChanged(Context context,boolean connected,boolean isWifiConnected) {

    }

    @Override
    public void unregisterListeners(Context context) {
        // Each has*Index check guards its get*Index call, so only an index that SearchManager
        // reports as present is destroyed; the team-member index is torn down through
        // destroyInstance rather than destroy.
        if(SearchManager.getInstance().hasMsgIndex()) {
            SearchManager.getInstance().getMsgIndex().destroy();
        }
        if(SearchManager.getInstance().hasTeamIndex()) {
            SearchManager.getInstance().getTeamIndex().destroy();
        }
        if(SearchManager.getInstance().hasTeamMemberIndex()) {
            SearchManager.getInstance().getTeamMemberIndex().destroyInstance();
        }
    }

    @Override
    public MsgAttachment parseAttachment(int type,JSONObject data) {
        // No attachment types are parsed by this plugin; null is returned for every type and
        // payload.
        return null;
    }

    /**
     * Message-side events: ready and insert both schedule a sync, modify and the delete variants
     * change existing index entries, and end destroys the LuceneIndexMsgManager singleton.
     */
    private SessionListener sessionListener=new SessionListener() {
        public void onReady() {
            NimLogger.info("LuceneMsgIndexProxy","onReady");
            LuceneIndexMsgManager.getInstance().scheduleSync();
        }

        @Override
        public void onEnd() {
            NimLogger.info("LuceneMsgIndexProxy","onEnd");
            LuceneIndexMsgManager.destroy();
        }

        public void onInsertMessages() {
            NimLogger.info("LuceneMsgIndexProxy","onInsertMessages");
            // Inserted messages are not passed along; the manager is only asked to schedule a
            // sync.
            LuceneIndexMsgManager.getInstance().scheduleSync();
        }

        @Override
        public void onModifyMessages(List<String> clientMsgIds) {
            NimLogger.info("LuceneMsgIndexProxy","onModifyMessage");
            LuceneIndexMsgManager.getInstance().modifyMessages(clientMsgIds);
        }

        @Override
        public void onDeleteMessage(long rowId) {
            NimLogger.info("LuceneMsgIndexProxy","onDeleteMessage");
            LuceneIndexMsgManager.getInstance().deleteBySeqId(rowId);
        }

        @Override
        public void onDeleteSession(SessionTypeEnum type,String sessionId) {
            NimLogger.info("LuceneMsgIndexProxy","onDeleteSession");
            LuceneIndexMsgManager.getInstance().deleteSession(type,sessionId);

        }

        public void onDeleteAllMessages() {
            NimLogger.info("LuceneMsgIndexProxy","onDeleteAllMessages");
            LuceneIndexMsgManager.getInstance().deleteMsgType();
        }

        @Override
        public void onDeleteSessionRange(SessionTypeEnum type,String sessionId,long fromTime,long toTime) {
            NimLogger.info("LuceneMsgIndexProxy","onDeleteSessionRange");
            LuceneIndexMsgManager.getInstance().deleteSessionRange(type,sessionId,fromTime,toTime);
        }

        @Override
        public void onDeleteMessagesBeforeTime(long time) {
            NimLogger.info("LuceneMsgIndexProxy","onDeleteMessagesBeforeTime");
            LuceneIndexMsgManager.getInstance().deleteBeforeTime(time);
        }

        public void searchLocalMessages(ResponseCallback callback,V2NIMMessageSearchExParams params,long rowId,long limit,long direction) {
            NimLogger.debug("LuceneMsgIndexProxy","searchLocalMessages: " + params);
            // rowId, limit and direction are passed through unchanged; the method returns nothing,
            // so results reach the caller only through callback.
            LuceneIndexMsgManager.getInstance().searchLocalMessages(callback,params,rowId,limit,direction);
        }

    };

    /**
     * Team-side events: ready and inserted teams schedule a sync, name changes update entries in
     * place, the two delete-all events clear normal or super teams, and end destroys the
     * LuceneIndexTeamManager singleton.
     */
    private final TeamListener teamListener=new TeamListener() {

        public void onReady() {
            LuceneIndexTeamManager.getInstance().scheduleSync();
        }

        @Override
        public void onEnd() {
            LuceneIndexTeamManager.destroy();
        }

        public void onDeleteAllNormalTeams() {
            NimLogger.debug("LuceneMsgIndexProxy","onDeleteAllNormalTeams: " + NimCoreConfig.getSdkVersion());
            LuceneIndexTeamManager.getInstance().deleteAllNormal();
        }

        public void onDeleteAllSuperTeams() {
            NimLogger.debug("LuceneMsgIndexProxy","onDeleteAllSuperTeams: " + NimCoreConfig.getSdkVersion());
            LuceneIndexTeamManager.getInstance().deleteAllSuper();
        }

        public void onInsertTeams() {
            NimLogger.debug("LuceneMsgIndexProxy","onInsertTeams: " + NimCoreConfig.getSdkVersion());
            LuceneIndexTeamManager.getInstance().scheduleSync();
        }

        public void onModifyTeamNames(ArrayList<TeamNameEntry> entries) {
            NimLogger.debug("LuceneMsgIndexProxy","onModifyTeamNames: " + entries);
            LuceneIndexTeamManager.getInstance().updateTeamNames(entries);
        }

        public void searchTeamsByName(ResponseCallback callback,V2NIMTeamSearchParams params) {
            NimLogger.debug("LuceneMsgIndexProxy","searchTeamsByName: " + params);
            // Stays empty when the caller sent no next token, and that empty value is what the
            // manager receives on a first request.
            String pageToken="";
            if(!TextUtils.isEmpty(params.getNextToken())) {
                try {
                    TeamSearchTokenCodec.TeamSearchToken token=TeamSearchTokenCodec.decodeToken(params.getNextToken());

                    // 验证检索参数是否发生变化
                    if(!token.matches(params)) {
                        callback.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),"Search parameters have changed: " + params).send();
                        return;
                    }

                    pageToken=token.nextPageToken;
                } catch(Exception e) {
                    NimLogger.error("LuceneMsgIndexProxy","searchTeamsByName pageToken",e);
                    callback.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),"searchLocalMessages decodePageToken: " + e).send();
                    return;
                }
            }
            // Reached with either the empty token or the decoded nextPageToken; the outcome is
            // delivered through callback.
            LuceneIndexTeamManager.getInstance().searchTeams(callback,params,pageToken);
        }

    };

    /**
     * Team-member events: ready calls getIndexPath on LuceneTeamMemberSearchManager, single and
     * batch member updates go to TeamMemberSearchWrapper, searches are delegated there with the
     * callback, and end destroys the manager instance.
     */
    private TeamMemberListener teamMemberListener=new TeamMemberListener() {

        public void onReady() {
            LuceneTeamMemberSearchManager.getIndexPath();
        }

        @Override
        public void onEnd() {
            LuceneTeamMemberSearchManager.destroyInstance();
        }

        public void onUpdateTeamMember(V2NIMTeamMember member) {
            NimLogger.debug("LuceneMsgIndexProxy","onUpdateTeamMember: " + member);
            TeamMemberSearchWrapper.updateTeamMemberIndex(member);
        }

        @Override
        public void onUpdateTeamMembers(List<V2NIMTeamMember> members) {
            NimLogger.debug("LuceneMsgIndexProxy","onUpdateTeamMembers: " + members);
            TeamMemberSearchWrapper.batchUpdateTeamMemberIndex(members);
        }

        public void searchTeamMembersEx(ResponseCallback callback,V2NIMSearchTeamMemberParams params) {
            NimLogger.debug("LuceneMsgIndexProxy","searchTeamMembersEx: " + params);
            // Parameters are passed on unchanged, with no page-token check here, unlike
            // searchTeamsByName.
            TeamMemberSearchWrapper.searchTeamMembersEx(callback,params);
        }

    };
}
