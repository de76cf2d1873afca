/*
 * Process-wide singleton that tracks a two-step full-text index migration and serves paged local
 * message searches. Migration progress lives in two MigrateStep objects, table creation then index
 * migration; callers mark each step, and the overall status, error text and error code are derived
 * from both. A search runs the SearchModel query once per distinct parameter set and keeps the
 * full hit list in a two-entry LRU cache keyed by the parameters' JSON. Each page is then cut out
 * of that cached list by index. destroy() releases the model and the cache and drops the instance,
 * so the next getInstance() builds a fresh one.
 */
package com.netease.nimlib.search.fts;

import com.netease.nimlib.invocation.Responder;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.search.model.SearchModel;
import com.netease.nimlib.search.util.LruCache;
import com.netease.nimlib.search.util.SearchParamsJson;
import com.netease.nimlib.search.util.SearchResult;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchDirection;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.migrate.enums.V2NIMDatabaseMigrateErrorCode;
import com.netease.nimlib.sdk.v2.migrate.enums.V2NIMDatabaseMigrateStatus;
import com.netease.nimlib.v2.message.PageTokenUtils;
import com.netease.nimlib.v2.message.model.result.MessagePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public final class FTSManager {
  private final SearchModel searchModel;
  private final LruCache<SearchResult> cache;

  private FTSManager() {
    searchModel = new SearchModel();
    // With capacity 2, only the two most recently used parameter sets keep their full hit lists; a
    // third distinct search evicts the older one, which is queried again on its next page.
    cache = new LruCache<>(2);
  }

  private void release() {
    searchModel.terminate(false);
    cache.clear();
  }

  private static FTSManager instance;

  /**
   * Lazily creates the instance; it is synchronized on the class together with destroy, so
   * creation and release never interleave.
   */
  public static synchronized FTSManager getInstance() {
    if (instance == null) {
      instance = new FTSManager();
      Logger.d("SQLiteFTSManager", "create SQLiteFTSManager instance");
    }
    return instance;
  }

  public static synchronized void destroy() {
    if (instance != null) {
      instance.release();
      instance = null;
      Logger.d("SQLiteFTSManager", "destroy SQLiteFTSManager instance");
    }
  }

  // migrate

  private final MigrateStep createTableStep = new MigrateStep();
  private final MigrateStep migrateIndexStep = new MigrateStep();

  public void markCreateTableSuccess() {
    createTableStep.markSuccess();
  }

  public void markCreateTableFailed(String message, V2NIMDatabaseMigrateErrorCode errorCode) {
    createTableStep.markFailed(message, errorCode);
  }

  /**
   * Marks the step only on success; a failed creation leaves the step unchanged, so failure has to
   * be recorded through markCreateTableFailed.
   */
  public boolean createTable() {
    boolean success = searchModel.createTable();
    if (success)
      getInstance().markCreateTableSuccess();

    return success;
  }

  public void markMigrateIndexSuccess() {
    migrateIndexStep.markSuccess();
  }

  public void markMigrateIndexFailed(String message, V2NIMDatabaseMigrateErrorCode errorCode) {
    migrateIndexStep.markFailed(message, errorCode);
  }

  public void migrateIndex() {
    if (searchModel.migrateIndexTable())
      getInstance().markMigrateIndexSuccess();
  }

  /**
   * 是否已经执行过迁移操作
   */
  public boolean isMigrated() {
    // True once both steps have ended, whether they succeeded or failed.
    return createTableStep.isFinished() && migrateIndexStep.isFinished();
  }

  /**
   * 获取迁移状态
   */
  public V2NIMDatabaseMigrateStatus getStatus() {
    MigrateState createTableState = createTableStep.getState();
    MigrateState indexState = migrateIndexStep.getState();
    // Any failure outranks a pending step: create SUCCESS with index FAIL gives failed, while
    // create SUCCESS with index UNDONE gives migrating.
    if (createTableState == MigrateState.SUCCESS && indexState == MigrateState.SUCCESS) {
      return V2NIMDatabaseMigrateStatus.V2NIM_DATABASE_MIGRATE_STATUS_MIGRATED;
    } else if (createTableState == MigrateState.FAIL || indexState == MigrateState.FAIL) {
      return V2NIMDatabaseMigrateStatus.V2NIM_DATABASE_MIGRATE_STATUS_FAILED;
    } else if (createTableState == MigrateState.UNDONE || indexState == MigrateState.UNDONE) {
      return V2NIMDatabaseMigrateStatus.V2NIM_DATABASE_MIGRATE_STATUS_MIGRATING;
    } else {
      return V2NIMDatabaseMigrateStatus.V2NIM_DATABASE_MIGRATE_STATUS_UNKNOWN;
    }
  }

  /**
   * 获取最终的错误信息，如果不存在则为""
   */
  public String getErrorMessage() {
    // Each failed step appends its own tagged text, so when both failed the result holds both
    // parts, each starting with a space.
    String message = "";
    if (createTableStep.getState() == MigrateState.FAIL) {
      message = message + " [createTableResult error message]: " + createTableStep.getMessage();
    }
    if (migrateIndexStep.getState() == MigrateState.FAIL) {
      message = message + " [migrateIndexResult error message]: " + migrateIndexStep.getMessage();
    }
    return message;
  }

  /**
   * 获取最终的错误码
   *
   * @return createTableFail > migrateIndexFail
   */
  public V2NIMDatabaseMigrateErrorCode getErrorCode() {
    // The table step is checked first, so when both steps failed, its code is the one reported.
    if (createTableStep.getState() == MigrateState.FAIL) {
      return createTableStep.getErrorCode();
    } else if (migrateIndexStep.getState() == MigrateState.FAIL) {
      return migrateIndexStep.getErrorCode();
    }
    return V2NIMDatabaseMigrateErrorCode.V2NIM_DATABASE_MIGRATE_ERROR_CODE_NO_ERROR;
  }

  public void searchLocalMessagesEx(Responder responder, V2NIMMessageSearchExParams params, int nextIndex, long lastMsgTime, long lastSeq) {
    String cacheKey = "";
    try {
      // The key carries no paging position, so every page of the same search maps to the same
      // cached result.
      cacheKey = SearchParamsJson.toJson(params);
    } catch (Exception e) {
      Logger.e("SQLiteFTSManager", "searchLocalMessagesEx params2Hash error, ", e);
      // Any exception while building the key, such as a null match type, is answered as an invalid
      // parameter and ends the call.
      responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "V2NIMMessageSearchExParams to json failed, param:" + params).respond();
      return;
    }

    SearchResult result = cache.get(cacheKey);
    if (result == null) {
      List<V2NIMMessage> messages = searchModel.search2(params);
      result = new SearchResult(messages);
      cache.put(cacheKey, result);
    }
    // Page end is clamped to the hit count; for example, 25 hits, limit 10 and nextIndex 20 give
    // 25, which is a page of five.
    int newNextIndex = Math.min(nextIndex + params.getLimit(), result.getMessages().size());
    List<V2NIMMessage> subMessages;
    // Forward pages count from the tail: with 25 hits and limit 10, nextIndex 0 takes indices 15
    // to 24 and nextIndex 10 takes 5 to 14. subList is a view of the cached list, so changing the
    // page would change the cache.
    if (params.getDirection() == V2NIMSearchDirection.V2NIM_SEARCH_DIRECTION_FORWARD) {
      int size = result.getMessages().size();
      // nextIndex递增
      subMessages = result.getMessages().subList(size - newNextIndex, size - nextIndex);
    } else {
      // nextIndex递增
      subMessages = result.getMessages().subList(nextIndex, newNextIndex);
    }
    // Groups follow page order, but each group's count is the conversation's total across the
    // whole result, not just this page.
    Map<String, MessagePage.ConversationMessageGroup> groupMap = new HashMap<>();
    for (V2NIMMessage msg : subMessages) {
      String conversationId = msg.getConversationId();
      MessagePage.ConversationMessageGroup group = groupMap.get(conversationId);
      if (group == null) {
        List<V2NIMMessage> messages = new ArrayList<>();
        int count = result.getCountForConversation(conversationId);
        group = new MessagePage.ConversationMessageGroup(conversationId, messages, count);
        group.getMessages().add(msg);
        groupMap.put(conversationId, group);
      } else {
        group.getMessages().add(msg);
      }
    }
    List<MessagePage.ConversationMessageGroup> messageList = new ArrayList<>(groupMap.values());
    //会话组按首条消息的createTime降序
    CollectionUtils.sort(messageList, (o1, o2) -> {
      long lt1 = o1.getMessages().isEmpty() ? 0 : o1.getMessages().get(0).getCreateTime();
      long lt2 = o2.getMessages().isEmpty() ? 0 : o2.getMessages().get(0).getCreateTime();
      return Long.compare(lt2, lt1);
    });
    try {
      // The token is built from the parameters, newNextIndex and the caller's lastMsgTime and
      // lastSeq.
      String pageToken = PageTokenUtils.createPageToken(params, newNextIndex, lastMsgTime, lastSeq);
      // More pages are reported only when this page is full: with 20 hits and limit 10, the second
      // page still reports more, and the third call returns an empty page.
      MessagePage messagePage = new MessagePage(result.getMessageCount(), messageList, pageToken, subMessages.size() == params.getLimit());
      responder.setResultCode(200).setResult(messagePage).respond();
    } catch (Exception e) {
      Logger.e("SQLiteFTSManager", "createPageToken", e);
      responder.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL.getCode(), "searchLocalMessages createPageToken: " + e).respond();
    }
  }
}
