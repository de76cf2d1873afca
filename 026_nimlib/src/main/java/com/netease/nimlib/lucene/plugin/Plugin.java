/*
 * Plugs the Lucene search module into the SDK. It maps LuceneService to its implementation and,
 * during init, installs three listeners on SearchIndexManager that route message, team and
 * team-member events to the matching Lucene index singletons. When LuceneSupport reports no
 * support, init returns before installing any listener, so index events and local searches never
 * reach this code. On release, each installed listener's onEnd is called, and each onEnd releases
 * its index. The message and team indexes are rebuilt on ready and insert events; the member index
 * only has its singleton obtained on ready and is then updated member by member.
 */
package com.netease.nimlib.lucene.plugin;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.lucene.index.LuceneIndex;
import com.netease.nimlib.lucene.index2.LuceneIndexMsgManager;
import com.netease.nimlib.lucene.index2.LuceneIndexPath;
import com.netease.nimlib.lucene.team.LuceneIndexTeamManager;
import com.netease.nimlib.lucene.team.TeamSearchTokenCodec;
import com.netease.nimlib.lucene.team2.LuceneTeamMemberSearchManager;
import com.netease.nimlib.lucene.team2.TeamMemberSearchWrapper;
import com.netease.nimlib.plugin.NimPlugin;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.sdk.v2.team.params.V2NIMSearchTeamMemberParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMTeamSearchParams;
import com.netease.nimlib.search.SearchIndexManager;
import com.netease.nimlib.session.MessageIndexListener;
import com.netease.nimlib.team.TeamIndexListener;
import com.netease.nimlib.team.TeamMemberIndexListener;
import com.netease.nimlib.v2.team.model.V2TeamImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * lucene模块对应的插件
 *
 */
public class Plugin implements NimPlugin {

    @Override
    public Map<Class<?>, Class<? extends InvocationContext>> getServices() {
        // Capacity 1 matches the single service this plugin provides.
        Map<Class<?>, Class<? extends InvocationContext>> twoWays = new HashMap<>(1);
        twoWays.put(LuceneService.class, com.netease.nimlib.lucene.service.LuceneServiceImpl.class);
        return twoWays;
    }

    @Override
    public Map<Class<? extends Response>, ResponseHandler> getResponseHandlers() {
        // Returns null instead of a handler map.
        return null;
    }

    @Override
    public MsgAttachment parseAttachment(int attachType, JSONObject message) {
        // Returns null for every attachment type instead of a parsed attachment.
        return null;
    }

    @Override
    public void onAttach(Context context) {

    }

    @Override
    public void start(Context context) {
        // The listeners are created when the plugin object is constructed, but they are only
        // installed past this check, so unsupported devices get no Lucene routing.
        if (!LuceneIndex.isAvailable()) {
            NimLog.d("LuceneMsgIndexProxy", "Lucene plugin is unsupported, current Android SDK version="
                    + Build.VERSION.SDK_INT);
            return;
        }
        SearchIndexManager.getInstance().setMessageIndexListener(messageIndexListener);
        SearchIndexManager.getInstance().setTeamIndexListener(teamIndexListener);
        SearchIndexManager.getInstance().setTeamMemberIndexListener(teamMemberListener);
    }


    public void onSdkStateChanged(Context context, boolean sdkStatusChanged, boolean firstInit) {
    }

    @Override
    public void onStop(Context context) {
        // Each onEnd is called only when a listener is present, which covers the case where onInit
        // returned early and installed none.
        if (SearchIndexManager.getInstance().hasMessageIndexListener()) {
            SearchIndexManager.getInstance().getMessageIndexListener().onEnd();
        }
        if (SearchIndexManager.getInstance().hasTeamIndexListener()) {
            SearchIndexManager.getInstance().getTeamIndexListener().onEnd();
        }
        if (SearchIndexManager.getInstance().hasTeamMemberIndexListener()) {
            SearchIndexManager.getInstance().getTeamMemberIndexListener().onEnd();
        }
    }


    private MessageIndexListener messageIndexListener = new MessageIndexListener() {

        /**
         * 索引构建准备完成
         */
        @Override
        public void onReady() {
            NimLog.info("LuceneMsgIndexProxy", "onReady");
            // Both onReady and onInsertMessages call buildIndex; newly inserted messages reach the
            // index through a rebuild, not through a per-message insert.
            LuceneIndexMsgManager.getInstance().scheduleSync();
        }

        /**
         * 索引构建完成事件
         */
        @Override
        public void onEnd() {
            NimLog.info("LuceneMsgIndexProxy", "onEnd");
            LuceneIndexMsgManager.destroy();
        }

        @Override
        public void onInsertMessages() {
            NimLog.info("LuceneMsgIndexProxy", "onInsertMessages");
            LuceneIndexMsgManager.getInstance().scheduleSync();
        }

        /**
         * 对已存储的消息进行更新
         *
         * @param imMessageUuidList im消息的uuidList
         */
        @Override
        public void onModifyMessage(List<String> imMessageUuidList) {
            NimLog.info("LuceneMsgIndexProxy", "onModifyMessage");
            // Changed messages are identified by their uuid list and updated in place in the
            // index.
            LuceneIndexMsgManager.getInstance().modifyMessages(imMessageUuidList);
        }

        @Override
        public void onDeleteMessage(long messageId) {
            NimLog.info("LuceneMsgIndexProxy", "onDeleteMessage");
            // Deletion is driven by a single timestamp value passed to the index.
            LuceneIndexMsgManager.getInstance().deleteBySeqId(messageId);
        }

        @Override
        public void onDeleteSession(SessionTypeEnum sessionType, String sessionId) {
            NimLog.info("LuceneMsgIndexProxy", "onDeleteSession");
            LuceneIndexMsgManager.getInstance().deleteSession(sessionType, sessionId);
        }

        @Override
        public void onDeleteAllMessages() {
            NimLog.info("LuceneMsgIndexProxy", "onDeleteAllMessages");
            LuceneIndexMsgManager.getInstance().deleteMsgType();
        }

        @Override
        public void onDeleteSessionRange(SessionTypeEnum sessionType, String sessionId, long startTime, long endTime) {
            NimLog.info("LuceneMsgIndexProxy", "onDeleteSessionRange");
            LuceneIndexMsgManager.getInstance().deleteSessionRange(sessionType, sessionId, startTime, endTime);
        }

        @Override
        public void searchLocalMessages(TransactionImpl t, V2NIMMessageSearchExParams p, long lastMessageId, long tillTime, long fromTime) {
            NimLog.d("LuceneMsgIndexProxy", "searchLocalMessages: " + p);
            // The transaction is passed on to the index, which is responsible for replying.
            LuceneIndexMsgManager.getInstance().searchLocalMessages(t, p, lastMessageId, tillTime, fromTime);
        }

        /**
         * 删除lucene历史数据
         */
        @Override
        public void deleteLuceneHistory() {
            NimLog.d("LuceneMsgIndexProxy", "deleteLuceneHistory");
            // Lucene is closed before the current account's index directory is removed; the
            // outcome is only logged and is not returned to the caller.
            LuceneIndexMsgManager.destroy();
            String oldLucenePath = LuceneIndexPath.buildIndexPath(NimConfig.getAccount());
            boolean success = deleteDirectoryRecursively(oldLucenePath);
            NimLog.d("LuceneMsgIndexProxy", "deleteLuceneHistory by path "
                    + (success ? "succeed" : "failed") + ". path:" + oldLucenePath);
        }

        /**
         * 判断lucene历史是否存在
         *
         * @return lucene历史目录是否存在
         */
        @Override
        public boolean hasLuceneHistory() {
            NimLog.d("LuceneMsgIndexProxy", "hasLuceneHistory");
            String oldLucenePath = LuceneIndexPath.buildIndexPath(NimConfig.getAccount());
            File targetDir = new File(oldLucenePath);
            // History counts as present only when the path exists and is a directory; a plain file
            // at that path counts as no history.
            boolean exists = targetDir.exists() && targetDir.isDirectory();
            NimLog.d("LuceneMsgIndexProxy", "lucene history dir exists: " + exists);
            return exists;
        }

        /**
         * 通过文件路径，递归删除目录中的所有文件和目录 包括targetDir这个目录
         *
         * @param targetDir 需要删除的目录
         * @return 删除是否成功(包括目录不存在的场景)
         */
        public boolean deleteDirectoryRecursively(String targetDir) {
            // Returns true when nothing exists at the path, and false only when an exception or
            // error is thrown; any other outcome is decided by deleteRecursively.
            try {
                File file = new File(targetDir);
                if (file.exists()) {
                    return deleteRecursively(file);
                }
                NimLog.d("LuceneMsgIndexProxy", "deleteDirectoryRecursively: directory not exist");
                return true;
            } catch (Throwable tr) {
                NimLog.e("LuceneMsgIndexProxy", "deleteDirectoryRecursively error", tr);
                return false;
            }
        }

        private boolean deleteRecursively(File dir) {
            if (dir.isDirectory()) {
                // listFiles can return null, for example on an I/O error; the children are then
                // skipped and only the delete of the directory itself is tried.
                File[] children = dir.listFiles();
                if (children != null) {
                    for (File child : children) {
                        deleteRecursively(child);
                    }
                }
            }
            // The results of the child deletes are ignored; a directory that still has entries
            // cannot be deleted by File.delete, so a false here also reflects child failures left
            // behind.
            return dir.delete();
        }
    };

    private final TeamIndexListener teamIndexListener = new TeamIndexListener() {

        /**
         * 索引构建准备完成
         */
        @Override
        public void onReady() {
            // Same pattern as for messages: ready and team inserts both trigger a full buildIndex.
            LuceneIndexTeamManager.getInstance().scheduleSync();
        }

        /**
         * 索引构建完成事件
         */
        @Override
        public void onEnd() {
            LuceneIndexTeamManager.destroy();
        }

        @Override
        public void onDeleteAllNormalTeams() {
            NimLog.d("LuceneMsgIndexProxy", String.format("onDeleteAllNormalTeams: %s", NimConfig.getAccount()));
            // Normal and super teams are cleared by separate calls, so deleting one kind leaves
            // the other kind in the index.
            LuceneIndexTeamManager.getInstance().deleteAllNormal();
        }

        @Override
        public void onDeleteAllSuperTeams() {
            NimLog.d("LuceneMsgIndexProxy", String.format("onDeleteAllSuperTeams: %s", NimConfig.getAccount()));
            LuceneIndexTeamManager.getInstance().deleteAllSuper();
        }

        @Override
        public void onInsertTeams() {
            NimLog.d("LuceneMsgIndexProxy", String.format("onInsertTeams: %s", NimConfig.getAccount()));
            LuceneIndexTeamManager.getInstance().scheduleSync();
        }

        @Override
        public void onModifyTeamNames(ArrayList<V2TeamImpl> teamModifyList) {
            NimLog.d("LuceneMsgIndexProxy", String.format("onModifyTeamNames: %s", teamModifyList));
            // Name changes are applied as a list of modify records and do not trigger a rebuild.
            LuceneIndexTeamManager.getInstance().updateTeamNames(teamModifyList);
        }

        @Override
        public void searchTeamsByName(TransactionImpl t, V2NIMTeamSearchParams p) {
            NimLog.d("LuceneMsgIndexProxy", String.format("searchTeamsByName: %s", p));
            // Stays empty when the request has no next token; otherwise it becomes the anchor
            // decoded from the token and tells the index where the next page starts.
            String lastEmptyWord = "";
            if (!TextUtils.isEmpty(p.getNextToken())) {
                try {
                    TeamSearchTokenCodec.TeamSearchToken pageTokenInfo = TeamSearchTokenCodec.decodeToken(p.getNextToken());
                    // A token is accepted only if it matches the current parameters; a mismatch,
                    // or any decode exception, replies with invalid parameter and skips the
                    // search.
                    if (!pageTokenInfo.matches(p)) {
                        t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("Search parameters have changed: %s", p)).dispatch();
                        return;
                    }

                    lastEmptyWord = pageTokenInfo.nextPageToken;
                } catch (Exception e) {
                    NimLog.e("LuceneMsgIndexProxy", "searchTeamsByName pageToken", e);
                    t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "searchLocalMessages decodePageToken: " + e).dispatch();
                    return;
                }
            }
            // Only reached when no reply has been sent yet; the index then answers the
            // transaction.
            LuceneIndexTeamManager.getInstance().searchTeams(t, p, lastEmptyWord);
        }
    };

    private TeamMemberIndexListener teamMemberListener = new TeamMemberIndexListener() {

        /**
         * 索引构建准备完成
         */
        @Override
        public void onReady() {
            // Unlike the message and team listeners, no build is started here; the call only
            // obtains the singleton instance.
            LuceneTeamMemberSearchManager.getInstance();
        }

        /**
         * 索引构建完成事件
         */
        @Override
        public void onEnd() {
            LuceneTeamMemberSearchManager.destroyInstance();
        }

        @Override
        public void onUpdateTeamMember(V2NIMTeamMember teamMember) {
            NimLog.d("LuceneMsgIndexProxy", "onUpdateTeamMember: " + teamMember);
            // Single and batch updates both go through the wrapper, which catches any error from
            // the index.
            TeamMemberSearchWrapper.updateTeamMemberIndex(teamMember);
        }

        @Override
        public void onUpdateTeamMembers(List<V2NIMTeamMember> teamMembers) {
            NimLog.d("LuceneMsgIndexProxy", "onUpdateTeamMembers: " + teamMembers);
            TeamMemberSearchWrapper.batchUpdateTeamMemberIndex(teamMembers);
        }

        @Override
        public void searchTeamMembersEx(TransactionImpl t, V2NIMSearchTeamMemberParams p) {
            NimLog.d("LuceneMsgIndexProxy", "searchTeamMembersEx: " + p);
            // The wrapper always replies on the transaction, including for empty or invalid
            // requests.
            TeamMemberSearchWrapper.searchTeamMembersEx(t, p);
        }
    };

}
