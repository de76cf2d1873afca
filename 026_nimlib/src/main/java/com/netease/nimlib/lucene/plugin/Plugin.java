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

import com.netease.nimlib.NimRuntime;
import com.netease.nimlib.invocation.BaseService;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.lucene.core.LuceneSupport;
import com.netease.nimlib.lucene.message.LuceneIndexPaths;
import com.netease.nimlib.lucene.message.LuceneMessageIndex;
import com.netease.nimlib.lucene.team.index.LuceneTeamIndex;
import com.netease.nimlib.lucene.team.index.PageTokenCodec;
import com.netease.nimlib.lucene.teamsearch.LuceneTeamMemberIndex;
import com.netease.nimlib.lucene.teamsearch.LuceneTeamMemberSearchWrapper;
import com.netease.nimlib.plugin.NimPlugin;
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
import com.netease.nimlib.v2.team.model.TeamModifyInfo;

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
    public Map<Class<?>, Class<? extends BaseService>> getServices() {
        // Capacity 1 matches the single service this plugin provides.
        Map<Class<?>, Class<? extends BaseService>> twoWays = new HashMap<>(1);
        twoWays.put(LuceneService.class, com.netease.nimlib.lucene.service.LuceneServiceImpl.class);
        return twoWays;
    }

    @Override
    public Map<Class<? extends com.netease.nimlib.biz.message.BizMessage>, com.netease.nimlib.biz.handler.BizHandler> getHandlers() {
        // Returns null instead of a handler map.
        return null;
    }

    @Override
    public MsgAttachment parseAttachment(int attachType, JSONObject message) {
        // Returns null for every attachment type instead of a parsed attachment.
        return null;
    }

    @Override
    public void onPreInit(Context context) {

    }

    @Override
    public void onInit(Context context) {
        // The listeners are created when the plugin object is constructed, but they are only
        // installed past this check, so unsupported devices get no Lucene routing.
        if (!LuceneSupport.isSupported()) {
            Logger.d("LuceneMsgIndexProxy", "Lucene plugin is unsupported, current Android SDK version="
                    + Build.VERSION.SDK_INT);
            return;
        }
        SearchIndexManager.getInstance().setMessageIndexListener(messageIndexListener);
        SearchIndexManager.getInstance().setTeamIndexListener(teamIndexListener);
        SearchIndexManager.getInstance().setTeamMemberIndexListener(teamMemberListener);
    }


    @Override
    public void onSdkStateChanged(Context context, boolean sdkStatusChanged, boolean firstInit) {
    }

    @Override
    public void onRelease(Context context) {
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
            Logger.info("LuceneMsgIndexProxy", "onReady");
            // Both onReady and onInsertMessages call buildIndex; newly inserted messages reach the
            // index through a rebuild, not through a per-message insert.
            LuceneMessageIndex.getInstance().buildIndex();
        }

        /**
         * 索引构建完成事件
         */
        @Override
        public void onEnd() {
            Logger.info("LuceneMsgIndexProxy", "onEnd");
            LuceneMessageIndex.release();
        }

        @Override
        public void onInsertMessages() {
            Logger.info("LuceneMsgIndexProxy", "onInsertMessages");
            LuceneMessageIndex.getInstance().buildIndex();
        }

        /**
         * 对已存储的消息进行更新
         *
         * @param imMessageUuidList im消息的uuidList
         */
        @Override
        public void onModifyMessage(List<String> imMessageUuidList) {
            Logger.info("LuceneMsgIndexProxy", "onModifyMessage");
            // Changed messages are identified by their uuid list and updated in place in the
            // index.
            LuceneMessageIndex.getInstance().updateMessages(imMessageUuidList);
        }

        @Override
        public void onDeleteMessage(long time) {
            Logger.info("LuceneMsgIndexProxy", "onDeleteMessage");
            // Deletion is driven by a single timestamp value passed to the index.
            LuceneMessageIndex.getInstance().deleteMessage(time);
        }

        @Override
        public void onDeleteSession(SessionTypeEnum sessionType, String sessionId) {
            Logger.info("LuceneMsgIndexProxy", "onDeleteSession");
            LuceneMessageIndex.getInstance().deleteSession(sessionType, sessionId);
        }

        @Override
        public void onDeleteAllMessages() {
            Logger.info("LuceneMsgIndexProxy", "onDeleteAllMessages");
            LuceneMessageIndex.getInstance().deleteAllMessages();
        }

        @Override
        public void onDeleteSessionRange(SessionTypeEnum sessionType, String sessionId, long startTime, long endTime) {
            Logger.info("LuceneMsgIndexProxy", "onDeleteSessionRange");
            LuceneMessageIndex.getInstance().deleteSessionRange(sessionType, sessionId, startTime, endTime);
        }

        @Override
        public void searchLocalMessages(Transaction t, V2NIMMessageSearchExParams p, long pageLimit, long ts, long seq) {
            Logger.d("LuceneMsgIndexProxy", "searchLocalMessages: " + p);
            // The transaction is passed on to the index, which is responsible for replying.
            LuceneMessageIndex.getInstance().searchMessages(t, p, pageLimit, ts, seq);
        }

        /**
         * 删除lucene历史数据
         */
        @Override
        public void deleteLuceneHistory() {
            Logger.d("LuceneMsgIndexProxy", "deleteLuceneHistory");
            // Lucene is closed before the current account's index directory is removed; the
            // outcome is only logged and is not returned to the caller.
            LuceneSupport.close();
            String oldLucenePath = LuceneIndexPaths.getIndexPath(NimRuntime.getAccount());
            boolean success = deleteDirectoryRecursively(oldLucenePath);
            Logger.d("LuceneMsgIndexProxy", "deleteLuceneHistory by path "
                    + (success ? "succeed" : "failed") + ". path:" + oldLucenePath);
        }

        /**
         * 判断lucene历史是否存在
         *
         * @return lucene历史目录是否存在
         */
        @Override
        public boolean hasLuceneHistory() {
            Logger.d("LuceneMsgIndexProxy", "hasLuceneHistory");
            String oldLucenePath = LuceneIndexPaths.getIndexPath(NimRuntime.getAccount());
            File targetDir = new File(oldLucenePath);
            // History counts as present only when the path exists and is a directory; a plain file
            // at that path counts as no history.
            boolean exists = targetDir.exists() && targetDir.isDirectory();
            Logger.d("LuceneMsgIndexProxy", "lucene history dir exists: " + exists);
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
                Logger.d("LuceneMsgIndexProxy", "deleteDirectoryRecursively: directory not exist");
                return true;
            } catch (Throwable tr) {
                Logger.e("LuceneMsgIndexProxy", "deleteDirectoryRecursively error", tr);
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
            LuceneTeamIndex.getInstance().buildIndex();
        }

        /**
         * 索引构建完成事件
         */
        @Override
        public void onEnd() {
            LuceneTeamIndex.release();
        }

        @Override
        public void onDeleteAllNormalTeams() {
            Logger.d("LuceneMsgIndexProxy", String.format("onDeleteAllNormalTeams: %s", NimRuntime.getAccount()));
            // Normal and super teams are cleared by separate calls, so deleting one kind leaves
            // the other kind in the index.
            LuceneTeamIndex.getInstance().deleteAllNormalTeams();
        }

        @Override
        public void onDeleteAllSuperTeams() {
            Logger.d("LuceneMsgIndexProxy", String.format("onDeleteAllSuperTeams: %s", NimRuntime.getAccount()));
            LuceneTeamIndex.getInstance().deleteAllSuperTeams();
        }

        @Override
        public void onInsertTeams() {
            Logger.d("LuceneMsgIndexProxy", String.format("onInsertTeams: %s", NimRuntime.getAccount()));
            LuceneTeamIndex.getInstance().buildIndex();
        }

        @Override
        public void onModifyTeamNames(ArrayList<TeamModifyInfo> teamModifyList) {
            Logger.d("LuceneMsgIndexProxy", String.format("onModifyTeamNames: %s", teamModifyList));
            // Name changes are applied as a list of modify records and do not trigger a rebuild.
            LuceneTeamIndex.getInstance().updateTeamNames(teamModifyList);
        }

        @Override
        public void searchTeamsByName(Transaction t, V2NIMTeamSearchParams p) {
            Logger.d("LuceneMsgIndexProxy", String.format("searchTeamsByName: %s", p));
            // Stays empty when the request has no next token; otherwise it becomes the anchor
            // decoded from the token and tells the index where the next page starts.
            String lastEmptyWord = "";
            if (!TextUtils.isEmpty(p.getNextToken())) {
                try {
                    PageTokenCodec.PageToken pageTokenInfo = PageTokenCodec.decode(p.getNextToken());
                    // A token is accepted only if it matches the current parameters; a mismatch,
                    // or any decode exception, replies with invalid parameter and skips the
                    // search.
                    if (!pageTokenInfo.matches(p)) {
                        t.setResultCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("Search parameters have changed: %s", p)).reply();
                        return;
                    }

                    lastEmptyWord = pageTokenInfo.anchor;
                } catch (Exception e) {
                    Logger.e("LuceneMsgIndexProxy", "searchTeamsByName pageToken", e);
                    t.setResultCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "searchLocalMessages decodePageToken: " + e).reply();
                    return;
                }
            }
            // Only reached when no reply has been sent yet; the index then answers the
            // transaction.
            LuceneTeamIndex.getInstance().search(t, p, lastEmptyWord);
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
            LuceneTeamMemberIndex.getInstance();
        }

        /**
         * 索引构建完成事件
         */
        @Override
        public void onEnd() {
            LuceneTeamMemberIndex.release();
        }

        @Override
        public void onUpdateTeamMember(V2NIMTeamMember teamMember) {
            Logger.d("LuceneMsgIndexProxy", "onUpdateTeamMember: " + teamMember);
            // Single and batch updates both go through the wrapper, which catches any error from
            // the index.
            LuceneTeamMemberSearchWrapper.updateTeamMemberIndex(teamMember);
        }

        public void onUpdateTeamMembers(List<V2NIMTeamMember> teamMembers) {
            Logger.d("LuceneMsgIndexProxy", "onUpdateTeamMembers: " + teamMembers);
            LuceneTeamMemberSearchWrapper.batchUpdateTeamMemberIndex(teamMembers);
        }

        @Override
        public void searchTeamMembersEx(Transaction t, V2NIMSearchTeamMemberParams p) {
            Logger.d("LuceneMsgIndexProxy", "searchTeamMembersEx: " + p);
            // The wrapper always replies on the transaction, including for empty or invalid
            // requests.
            LuceneTeamMemberSearchWrapper.searchTeamMembers(t, p);
        }
    };

}
