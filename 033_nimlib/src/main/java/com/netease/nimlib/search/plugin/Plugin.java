/*
 * Plugs full-text message search into the SDK. It registers the search service implementation and
 * installs a listener on FtsProxy that sends index creation, migration, search and status queries
 * to FTSManager. attach must run before the proxy can call back, and detach closes the FTS
 * database if it is open. Most data-change callbacks only log, while onEnd tears down FTSManager.
 */
package com.netease.nimlib.search.plugin;

import android.content.Context;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.plugin.PluginProvider;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.SearchService;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchDirection;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.migrate.enums.V2NIMDatabaseMigrateErrorCode;
import com.netease.nimlib.sdk.v2.migrate.enums.V2NIMDatabaseMigrateStatus;
import com.netease.nimlib.search.FtsProxy;
import com.netease.nimlib.search.fts.FTSManager;
import com.netease.nimlib.search.impl.SearchServiceImpl;
import com.netease.nimlib.service.BaseService;
import com.netease.nimlib.service.Responder;
import com.netease.nimlib.session.FtsProxyListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Plugin implements PluginProvider {

  @Override
  public Map<Class<?>, Class<? extends BaseService>> getServices() {
    // Only one service is exposed, so the map is sized for one entry.
    Map<Class<?>, Class<? extends BaseService>> map = new HashMap<>(1);
    map.put(SearchService.class, SearchServiceImpl.class);
    return map;
  }

  @Override
  public Map<Class<? extends Response>, ResponseHandler> getResponseHandlers() {
    // This plugin adds no response handlers and parses no custom attachments, so both hooks return
    // null.
    return null;
  }

  @Override
  public MsgAttachment parseAttachment(int type, JSONObject json) {
    return null;
  }

  @Override
  public void prepare(Context context) {

  }

  @Override
  public void attach(Context context) {
    // ftsListener is an instance field set during construction, so it already exists when attach
    // runs.
    FtsProxy.getInstance().setListener(ftsListener);
  }

  @Override
  public void configure(Context context, boolean isMainProcess, boolean flag) {

  }

  @Override
  public void detach(Context context) {
    // The isOpen check keeps this from calling getDatabase().close() when no database is open.
    if (FtsProxy.getInstance().isOpen()) {
      FtsProxy.getInstance().getDatabase().close();
    }
  }

  /**
   * Every callback runs on FtsProxy's call. Change callbacks only log, while the index, search and
   * status callbacks delegate to FTSManager.
   */
  private final FtsProxyListener ftsListener = new FtsProxyListener() {

    @Override
    public void onReady() {
      Logger.c("SQLiteFTSProxy", "onReady");
    }

    @Override
    public void onEnd() {
      Logger.c("SQLiteFTSProxy", "onEnd");
      // The only lifecycle callback with an effect: it calls FTSManager's static destroy().
      FTSManager.destroy();
    }

    @Override
    public void onInsertMessages() {
      Logger.c("SQLiteFTSProxy", "onInsertMessages");
    }

    @Override
    public void onModifyMessage(List<String> uuids) {
      Logger.c("SQLiteFTSProxy", "onModifyMessage");
    }

    @Override
    public void onDeleteMessage(long indexId) {
      Logger.c("SQLiteFTSProxy", "onDeleteMessage" + indexId);
    }

    @Override
    public void onDeleteSession(SessionTypeEnum type, String id) {
      Logger.c("SQLiteFTSProxy", "onDeleteSession");
    }

    @Override
    public void onDeleteAllMessages() {
      Logger.c("SQLiteFTSProxy", "onDeleteAllMessages");
    }

    @Override
    public void onDeleteSessionRange(SessionTypeEnum type, String id, long startTime, long endTime) {
      Logger.c("SQLiteFTSProxy", "onDeleteSessionRange");
    }

    @Override
    public void searchLocalMessages(Responder res, V2NIMMessageSearchExParams option, int retry, long start, long end) {
      Logger.d("SQLiteFTSProxy", "searchLocalMessages: " + option);
      // Copies the options and changes only the search start time: FORWARD takes end and any other
      // direction takes start. For example, start 100 and end 200 with FORWARD begin the search at
      // 200. The original start and end are still passed on below.
      V2NIMMessageSearchExParams newOption = V2NIMMessageSearchExParams.V2NIMMessageSearchExParamsBuilder.builder()
          .withConversationId(option.getConversationId())
          .withKeywordList(option.getKeywordList())
          .withKeywordMatchType(option.getKeywordMatchType())
          .withSenderAccountIds(option.getSenderAccountIds())
          .withMessageTypes(option.getMessageTypes())
          .withMessageSubtypes(option.getMessageSubtypes())
          .withSearchStartTime(option.getDirection() == V2NIMSearchDirection.V2NIM_SEARCH_DIRECTION_FORWARD ? end : start)
          .withSearchTimePeriod(option.getSearchTimePeriod())
          .withLimit(option.getLimit())
          .withSearchDirection(option.getDirection())
          .withSearchStrategy(option.getStrategy())
          .withPageToken(option.getPageToken())
          .build();
      FTSManager.getInstance().searchLocalMessagesEx(res, newOption, retry, start, end);
    }

    /**
     * 创建fts表
     */
    @Override
    public boolean createIndexTable() {
      boolean success;
      try {
        // A thrown error is recorded with markCreateTableFailed and returned as false. A plain
        // false from createTable is returned with no extra marking here.
        success = FTSManager.getInstance().createTable();
      } catch (Throwable error) {
        String message = "createIndexTable error: " + error.getMessage();
        Logger.f("SQLiteFTSProxy", message);
        FTSManager.getInstance().markCreateTableFailed(message, V2NIMDatabaseMigrateErrorCode.V2NIM_DATABASE_MIGRATE_ERROR_CODE_UNKNOWN);
        return false;
      }
      return success;
    }

    /**
     * 旧消息迁移
     */
    @Override
    public void migrateIndexTable() {
      try {
        // Errors are recorded as UNKNOWN migration failures and not rethrown to FtsProxy.
        FTSManager.getInstance().migrateIndex();
      } catch (Throwable error) {
        String message = "migrateIndexTable error: " + error.getMessage();
        Logger.f("SQLiteFTSProxy", message);
        FTSManager.getInstance().markMigrateIndexFailed(message, V2NIMDatabaseMigrateErrorCode.V2NIM_DATABASE_MIGRATE_ERROR_CODE_UNKNOWN);
      }
    }

    /**
     * FTS表是否迁移完成
     */
    @Override
    public boolean isMigrated() {
      // This and the getters below read FTSManager's current state, so they reflect the most
      // recent mark call.
      return FTSManager.getInstance().isMigrated();
    }

    /**
     * FTS 迁移状态
     */
    @Override
    public V2NIMDatabaseMigrateStatus getMigrateStatus() {
      return FTSManager.getInstance().getStatus();
    }

    /**
     * FTS 迁移错误信息
     */
    @Override
    public String getMigrateErrorMessage() {
      return FTSManager.getInstance().getErrorMessage();
    }

    /**
     * FTS 迁移错误码
     */
    @Override
    public V2NIMDatabaseMigrateErrorCode getMigrateErrorCode() {
      return FTSManager.getInstance().getErrorCode();
    }
  };
}
