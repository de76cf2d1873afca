/*
 * Decides how a topic message list query is served from a locally trusted time interval, and
 * shapes the results. buildMergeResult first normalises the request through queryRangeOf, where an
 * anchor replaces the end bound for DESC and the begin bound otherwise. It then picks local only,
 * remote only, or a remote fetch to merge with local data. After messages are gathered,
 * truncateList or truncateAroundMessage cut them to the limit, reorder them for the requested sort
 * and pick the next-page cursor, while resolveSyncRange widens or rebuilds the trusted interval
 * from the fetched batch. All methods are static and keep no state.
 */
package com.netease.nimlib.v2.topic;

import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMQueryDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSortOrder;
import com.netease.nimlib.sdk.v2.topic.V2NIMTopic;
import com.netease.nimlib.sdk.v2.topic.option.V2NIMTopicMessageListOption;
import com.netease.nimlib.sdk.v2.topic.result.V2NIMTopicMessageListResult;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.v2.topic.impl.TopicMessageListResultImpl;
import com.netease.nimlib.v2.topic.impl.TrustedIntervalImpl;
import com.netease.nimlib.v2.topic.model.TrustedInterval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 话题消息拉取与截断的纯算法工具类：区间裁剪、merge 方向判定、结果截断。
 */
public final class TopicMessageUtils {

  /** 按消息 createTime 升序比较消息的比较器 */
  private static final Comparator<V2NIMMessage> TIME_COMPARATOR = new Comparator<V2NIMMessage>() {
    @Override
    public int compare(V2NIMMessage m1, V2NIMMessage m2) {
      // Long.compare avoids the overflow that subtracting two timestamps could cause.
      return Long.compare(m1.getCreateTime(), m2.getCreateTime());
    }
  };

  /**
   * Chosen by buildMergeResult. Only the two REMOTE_MERGE modes carry both a local range and a
   * fetch range.
   */
  public enum MergeMode {
    LOCAL_ONLY,           // 查询完全在本地区间内
    REMOTE_ONLY,          // 查询完全在未同步区域（无本地数据或不重叠）
    REMOTE_MERGE_OLDER,   // 拉取较老消息，再与本地合并（DESC）
    REMOTE_MERGE_NEWER    // 拉取较新消息，再与本地合并（ASC）
  }

  /**
   * 查询区间的内部解析结果（有 anchor 时按方向用 anchor 时间替换 beginTime 或 endTime）。
   */
  static final class QueryRange {
    private final long beginTime;
    private final long endTime;
    private final long anchorTime;
    private final String anchorClientId;
    /**
     * Stays 0 when the request has no anchor.
     */
    private final long anchorServerId;
    /**
     * anchor 是否是话题根消息（MessageClientId == Topic.MessageClientId）。
     */
    private final boolean anchorIsTopicRoot;

    QueryRange(long beginTime, long endTime, long anchorTime, String anchorClientId, long anchorServerId,
               boolean anchorIsTopicRoot) {
      this.beginTime = beginTime;
      this.endTime = endTime;
      this.anchorTime = anchorTime;
      this.anchorClientId = anchorClientId;
      this.anchorServerId = anchorServerId;
      this.anchorIsTopicRoot = anchorIsTopicRoot;
    }

    long getBeginTime() {
      return beginTime;
    }

    long getEndTime() {
      return endTime;
    }

    long getAnchorTime() {
      return anchorTime;
    }

    String getAnchorClientId() {
      return anchorClientId;
    }

    long getAnchorServerId() {
      return anchorServerId;
    }

    boolean isAnchorTopicRoot() {
      return anchorIsTopicRoot;
    }
  }

  /**
   * Merge 结果：合并模式、用于合并结果的 [start, end] 区间，以及要拉取的
   * [fetchStart, fetchEnd] 区间。anchorServerId 为锚点的服务端消息 ID。
   */
  public static final class MergeResult {
    /**
     * For REMOTE_ONLY, start and end are 0. For LOCAL_ONLY, fetchStart and fetchEnd are 0.
     */
    private final MergeMode mode;
    private final long start;       // 合并结果区间始
    private final long end;         // 合并结果区间末
    private final long fetchStart;  // 拉取区间始
    private final long fetchEnd;    // 拉取区间末
    /**
     * Only REMOTE_ONLY results carry the anchor's server id; the other modes always pass 0.
     */
    private final long anchorServerId;

    public MergeResult(MergeMode mode, long start, long end, long fetchStart, long fetchEnd, long anchorServerId) {
      this.mode = mode;
      this.start = start;
      this.end = end;
      this.fetchStart = fetchStart;
      this.fetchEnd = fetchEnd;
      this.anchorServerId = anchorServerId;
    }

    public MergeMode getMode() {
      return mode;
    }

    public long getStart() {
      return start;
    }

    public long getEnd() {
      return end;
    }

    public long getFetchStart() {
      return fetchStart;
    }

    public long getFetchEnd() {
      return fetchEnd;
    }

    public long getAnchorServerId() {
      return anchorServerId;
    }

    public boolean isLocalOnly() {
      return mode == MergeMode.LOCAL_ONLY;
    }

    public boolean isRemoteOnly() {
      return mode == MergeMode.REMOTE_ONLY;
    }

    public boolean isRemoteMerge() {
      return mode == MergeMode.REMOTE_MERGE_OLDER || mode == MergeMode.REMOTE_MERGE_NEWER;
    }
  }

  /**
   * 计算查询的 merge 策略。
   *
   * @param trust   可信区间（可为 null）
   * @param request 查询请求
   * @return merge 决策结果
   */
  public static MergeResult buildMergeResult(TrustedInterval trust, V2NIMTopicMessageListOption request) {
    // request must be non-null, because queryRangeOf reads its direction directly.
    QueryRange queryRange = queryRangeOf(request);
    // 没有本地数据
    if (trust == null) {
      // The fetch bounds are the normalised query bounds, so when an anchor is present one of them
      // is already the anchor time.
      return new MergeResult(MergeMode.REMOTE_ONLY,
          0, 0, queryRange.getBeginTime(), queryRange.getEndTime(), queryRange.getAnchorServerId());
    }

    // 请求区间与本地区间无交集
    if (!overlapsRange(trust, queryRange)) {
      // This also covers a query without an anchor whose anchor-side bound is 0. The anchor time
      // is then 0, which lies before any positive trust start, so the whole query goes to the
      // server.
      return new MergeResult(MergeMode.REMOTE_ONLY,
          0, 0, queryRange.getBeginTime(), queryRange.getEndTime(), queryRange.getAnchorServerId());
    }

    boolean desc = isDescending(request.getDirection());
    // start = (beginTime 存在时) max(beginTime, trust.start) 否则 trust.start；end = (endTime 存在时) min(endTime, trust.end) 否则 trust.end

    long start = queryRange.getBeginTime() > 0
        ? Math.max(queryRange.getBeginTime(), trust.getStartTime())
        : trust.getStartTime();
    // Example: trust [100, 200] and a DESC request with beginTime 50 and an anchor at 180 give
    // start 100 and end 180.
    long end = queryRange.getEndTime() > 0
        ? Math.min(queryRange.getEndTime(), trust.getEndTime())
        : trust.getEndTime();
    // In the example, beginTime 50 is before the trust start 100, so the query is not fully local
    // and becomes REMOTE_MERGE_OLDER fetching [50, 100]. With beginTime 120 it would be LOCAL_ONLY
    // over [120, 180]. A partly overlapping ASC query instead fetches from the trust end up to the
    // query's endTime.
    if (isFullyLocal(trust, queryRange, desc)) {
      return new MergeResult(MergeMode.LOCAL_ONLY, start, end, 0, 0, 0);
    }

    // 部分重叠，需要拉取缺失区间
    if (desc) {
      // 拉取较老消息
      return new MergeResult(MergeMode.REMOTE_MERGE_OLDER,
          start, end, queryRange.getBeginTime(), trust.getStartTime(), 0);
    } else {
      // 拉取较新消息
      return new MergeResult(MergeMode.REMOTE_MERGE_NEWER, start, end, trust.getEndTime(), queryRange.getEndTime(), 0);
    }
  }

  /**
   * 按 limit 截断，并按 direction/order 重排。
   *
   * @param messages  参与截断的消息列表（请求顺序）
   * @param limit     最大保留条数，<=0 表示不限制
   * @param direction 请求的查询方向
   * @param order     期望的排序
   * @return 截断 + 重排后的结果
   */
  public static V2NIMTopicMessageListResult truncateList(List<V2NIMMessage> messages, int limit, V2NIMQueryDirection direction, V2NIMSortOrder order) {
    // Works on a copy, so the caller's list is never cut or reordered. Null input behaves as an
    // empty list.
    List<V2NIMMessage> list = messages == null
        ? new ArrayList<V2NIMMessage>(0)
        : new ArrayList<V2NIMMessage>(messages);
    // A limit <= 0 means no cut and hasMore false. Otherwise the first limit entries in request
    // order are kept, which are those nearest the query start.
    boolean hasMore = limit > 0 && list.size() > limit;
    if (hasMore) {
      list = new ArrayList<V2NIMMessage>(list.subList(0, limit));
    }
    // 方向与排序相反时反转列表
    if (isReversed(direction, order)) {
      Collections.reverse(list);
    }
    // Even after a reversal, the edge is the message that was last in request order, and it serves
    // as the next-page cursor. Example: DESC [t5, t4, t3] with limit 2 and ASC order gives [t4,
    // t5], hasMore true and edge t4.
    V2NIMMessage lastMessage = getEdgeMessage(list, direction, order);
    return new TopicMessageListResultImpl(list, hasMore, lastMessage);
  }

  /**
   * 含锚点消息的截断：按方向截断后把锚点合并回结果。
   *
   * @param messages      参与截断的消息列表（请求顺序）
   * @param limit         最大保留条数
   * @param direction     请求的查询方向
   * @param order         期望的排序
   * @param anchorMessage 锚点消息，为 null 时按普通逻辑截断
   * @param aroundMessage 环绕消息，非 DESC 方向下非空时按普通逻辑截断
   * @return 完成锚点合并的结果
   */
  public static V2NIMTopicMessageListResult truncateAroundMessage(List<V2NIMMessage> messages,
                                                                  int limit,
                                                                  V2NIMQueryDirection direction,
                                                                  V2NIMSortOrder order,
                                                                  V2NIMMessage anchorMessage,
                                                                  V2NIMMessage aroundMessage) {
    List<V2NIMMessage> list = messages == null
        ? new ArrayList<V2NIMMessage>(0)
        : new ArrayList<V2NIMMessage>(messages);
    // Without an anchor this is plain truncation.
    if (anchorMessage == null) {
      return truncateList(list, limit, direction, order);
    }

    // In DESC the anchor is the end bound. It is added back to the result only when fewer than
    // limit messages came back; in the other two cases the list is returned without it.
    if (isDescending(direction)) {
      // 超过 limit → 按正常逻辑截断
      if (list.size() > limit) {
        return truncateList(list, limit, direction, order);
      } else if (list.size() == limit) {
        // 恰好等于 limit：hasMore 为 true，下一页起点跳过锚点
        V2NIMTopicMessageListResult result = truncateList(list, limit, direction, order);
        // hasMore is forced true even though nothing was cut. The cursor is the first non-anchor
        // message counted from the edge inward, so an anchor present in the list is never used as
        // the next page's start.
        V2NIMMessage after = findNonAnchorMessage(result.getReplyList(),
            true, direction, order, anchorMessage.getMessageClientId());
        return new TopicMessageListResultImpl(result.getReplyList(), true, after);
      } else {
        // 数量不足 → 直接返回 messages + anchor，hasMore=false
        return buildResultWithAnchor(list, false, direction, order, anchorMessage);
      }
    } else {
      // Covers every non-DESC direction. When an around message is present the list is cut
      // normally and the anchor is not added.
      if (aroundMessage != null) {
        // 存在 around 消息时正常截断
        return truncateList(list, limit, direction, order);
      } else {
        // 无 around 消息：anchor 加入结果并占一个位置
        if (list.isEmpty()) {
          // 只返回 anchor，hasMore=false
          return singleMessageResult(false, direction, anchorMessage);
        }
        // A limit of 0 or 1 leaves room only for the anchor. hasMore is true because other
        // messages exist.
        if (limit <= 1) {
          // 只返回 anchor，hasMore=true
          return singleMessageResult(true, direction, anchorMessage);
        }
        // The anchor takes one slot. Example: limit 3 with 5 messages keeps the first 2, sets
        // hasMore true and adds the anchor for 3 in total; with only 2 messages both are kept and
        // hasMore is false.
        int maxOtherMessages = limit - 1;
        boolean hasMore = list.size() > maxOtherMessages;
        List<V2NIMMessage> subList = new ArrayList<V2NIMMessage>(
            list.subList(0, Math.min(list.size(), maxOtherMessages)));
        return buildResultWithAnchor(subList, hasMore, direction, order, anchorMessage);
      }
    }
  }

  /**
   * 取边界消息：方向与排序相反时返回第一条，否则返回最后一条。
   *
   * @param messages  消息列表
   * @param direction 查询方向
   * @param order     排序
   * @return 边界消息，为空或 null 时返回 null
   */
  public static V2NIMMessage getEdgeMessage(List<V2NIMMessage> messages, V2NIMQueryDirection direction, V2NIMSortOrder order) {
    if (messages == null || messages.isEmpty()) {
      return null;
    }
    // Returns the message that was last in request order. After a reversal that message sits at
    // index 0.
    return isReversed(direction, order) ? messages.get(0) : messages.get(messages.size() - 1);
  }

  /**
   * 从边界开始查找第一条非锚点消息，作为下一页的起点。
   *
   * <p>仅当 canFindCursor 为 true 且存在非锚点消息时返回；否则返回 null。
   *
   * @param messages               消息列表
   * @param canFindCursor          是否允许查找
   * @param direction              查询方向
   * @param order                  排序
   * @param anchorMessageClientId  锚点 clientId（遍历时跳过）
   * @return 下一页起点消息，不满足时为 null
   */
  public static V2NIMMessage findNonAnchorMessage(List<V2NIMMessage> messages,
                                                  boolean canFindCursor,
                                                  V2NIMQueryDirection direction,
                                                  V2NIMSortOrder order,
                                                  String anchorMessageClientId) {
    if (!canFindCursor || messages == null || messages.isEmpty()) {
      return null;
    }

    // 查找非锚点的边界消息：
    //   ASC + DESC  及  DESC + ASC  → 从头往尾
    //   ASC + ASC   及  DESC + DESC → 从尾往头
    int startIndex = isReversed(direction, order) ? 0 : messages.size() - 1;
    // Walks from the edge message toward the other end, skipping null entries and any message
    // whose clientId equals the anchor's. An empty anchor id matches nothing, so the edge message
    // is returned if it is non-null.
    int step = isReversed(direction, order) ? 1 : -1;
    for (int i = startIndex; i >= 0 && i < messages.size(); i += step) {
      V2NIMMessage message = messages.get(i);
      if (message != null) {
        if (TextUtils.isEmpty(anchorMessageClientId) || !TextUtils.equals(anchorMessageClientId, message.getMessageClientId())) {
          return message;
        }
      }
    }
    return null;
  }

  /**
   * 计算 skip 值：totalCount 不超过 pageSize 时为 0，否则为超出部分 + 1。
   *
   * @param totalCount 总数
   * @param pageSize   期望页大小
   * @return skip 值
   */
  public static int computeSkipCount(int totalCount, int pageSize) {
    // Example: 10 and 4 give a diff of 6 and a skip of 7. 3 and 4 clamp to a diff of 0 and give 0.
    int diff = Math.max(totalCount - pageSize, 0);
    if (diff == 0) {
      return 0;
    }
    return diff + 1;
  }

  /**
   * 用已拉取的消息更新可信区间：消息与区间相接时向两端扩展并返回新区间；无需更新时返回 null。
   *
   * @param topic                   当前话题
   * @param trust                   可信区间（可为 null）
   * @param clientMsgs              已拉取的消息列表
   * @param request                 查询请求（可为 null）
   * @param refreshIfPageIncomplete 消息与可信区间不相交时是否以这批消息重建区间
   * @return 新的可信区间；无需更新时返回 null
   */
  public static TrustedInterval resolveSyncRange(V2NIMTopic topic,
                                                 TrustedInterval trust,
                                                 List<V2NIMMessage> clientMsgs,
                                                 V2NIMTopicMessageListOption request,
                                                 boolean refreshIfPageIncomplete) {
    if (topic == null || clientMsgs == null || clientMsgs.isEmpty()) {
      return null;
    }
    // Sorts a copy by createTime, so the oldest and newest messages can be read from its ends
    // whatever order the input had.
    List<V2NIMMessage> sorted = new ArrayList<V2NIMMessage>(clientMsgs);
    Collections.sort(sorted, TIME_COMPARATOR);
    V2NIMMessage oldest = sorted.get(0);
    V2NIMMessage newest = sorted.get(sorted.size() - 1);
    if (oldest == null || newest == null) {
      return null;
    }
    // With no existing interval, the batch's own span becomes the interval.
    if (trust == null) {
      return new TrustedIntervalImpl(topic.getTopicId(), topic.getConversationId(),
          oldest.getCreateTime(), oldest.getMessageClientId(),
          newest.getCreateTime(), newest.getMessageClientId());
    }
    // Example: trust runs from 100 (clientId a) to 200. A batch 50..100 whose newest is message a
    // reaches the start, so the start moves to 50. A DESC batch 50..90 also extends when the
    // request anchor is message a. A batch 50..80 with neither link does not extend.
    V2NIMMessage anchor = request == null ? null : request.getAnchorMessage();
    // 消息早于区间起点，且与区间起点相接时向前扩展
    boolean extendStart = oldest.getCreateTime() < trust.getStartTime()
        && (isNewerThanStart(newest, trust) || isAnchorBoundary(anchor, request, trust, true));
    // 消息晚于区间终点，且与区间终点相接时向后扩展
    boolean extendEnd = newest.getCreateTime() > trust.getEndTime()
        && (isOlderThanEnd(oldest, trust) || isAnchorBoundary(anchor, request, trust, false));
    if (!extendStart && !extendEnd) {
      // A batch lying wholly before or after the interval replaces it only when
      // refreshIfPageIncomplete is true. The old interval is then dropped, not joined to the new
      // one.
      if (refreshIfPageIncomplete && isOutsideRange(oldest, newest, trust)) {
        return new TrustedIntervalImpl(topic.getTopicId(), topic.getConversationId(),
            oldest.getCreateTime(), oldest.getMessageClientId(),
            newest.getCreateTime(), newest.getMessageClientId());
      }
      return null;
    }
    // Each end moves on its own, and a side that does not extend keeps its old time and clientId.
    long startTime = extendStart ? oldest.getCreateTime() : trust.getStartTime();
    String startClientId = extendStart ? oldest.getMessageClientId() : trust.getStartClientId();
    long endTime = extendEnd ? newest.getCreateTime() : trust.getEndTime();
    String endClientId = extendEnd ? newest.getMessageClientId() : trust.getEndClientId();
    return new TrustedIntervalImpl(topic.getTopicId(), topic.getConversationId(),
        startTime, startClientId, endTime, endClientId);
  }

  /**
   * 构造查询的时间范围：有 anchor 时，DESC 用 anchor 时间作为 endTime，其他方向用作 beginTime。
   *
   * @param request 查询请求
   * @return 规范化后的时间范围
   */
  static QueryRange queryRangeOf(V2NIMTopicMessageListOption request) {
    boolean desc = isDescending(request.getDirection());
    V2NIMMessage anchor = request.getAnchorMessage();
    long beginTime = request.getBeginTime();
    long endTime = request.getEndTime();
    // Without an anchor, anchorTime is just the bound on the anchor side: endTime for DESC and
    // beginTime otherwise.
    long anchorTime = desc ? endTime : beginTime;
    String anchorClientId = null;
    long anchorServerId = 0;
    boolean anchorIsTopicRoot = false;
    if (desc) {
      // DESC: anchor = 终点
      if (anchor != null) {
        anchorTime = anchor.getCreateTime();
        endTime = anchorTime;
        anchorClientId = anchor.getMessageClientId();
        // The server id is passed to StringUtils.parseLong with 0L as its default argument.
        anchorServerId = StringUtils.parseLong(anchor.getMessageServerId(), 0L);
      }
    } else {
      // ASC: anchor = 起点
      if (anchor != null) {
        anchorTime = anchor.getCreateTime();
        beginTime = anchorTime;
        anchorClientId = anchor.getMessageClientId();
        anchorServerId = StringUtils.parseLong(anchor.getMessageServerId(), 0L);
        // 记录 anchor 是否为话题根消息（MessageClientId == Topic.MessageClientId）
        V2NIMTopic topic = request.getTopic();
        // Only anchors of non-DESC queries are checked against the topic's root message. For DESC,
        // anchorIsTopicRoot stays false.
        anchorIsTopicRoot = topic != null
                && TextUtils.equals(topic.getMessageClientId(), anchor.getMessageClientId());
      }
    }
    return new QueryRange(beginTime, endTime, anchorTime, anchorClientId, anchorServerId, anchorIsTopicRoot);
  }

  /**
   * 判定查询的 anchor 是否落在可信区间内。
   *
   * @param trust      可信区间
   * @param queryRange 查询区间
   * @return 落在区间内返回 true
   */
  private static boolean overlapsRange(TrustedInterval trust, QueryRange queryRange) {
    long anchorTime = queryRange.getAnchorTime();
    // anchor 是话题根消息时直接视为相交
    if (queryRange.isAnchorTopicRoot()) {
      return true;
    }
    if (anchorTime < trust.getStartTime() || anchorTime > trust.getEndTime()) {
      return false;
    }

    // anchor 落在 trust 边界处时，还要按 clientId 判定边界消息是否命中。
    String anchorClientId = queryRange.getAnchorClientId();
    // Without a clientId, the time check alone decides.
    if (TextUtils.isEmpty(anchorClientId)) {
      return true;
    }
    // When the anchor time ties a boundary time, only the boundary message itself counts as
    // inside. Example: trust starts at 100 with clientId a, so an anchor at 100 with clientId x
    // returns false.
    if (anchorTime == trust.getStartTime() && !TextUtils.equals(anchorClientId, trust.getStartClientId())) {
      return false;
    }
    if (anchorTime == trust.getEndTime() && !TextUtils.equals(anchorClientId, trust.getEndClientId())) {
      return false;
    }
    return true;
  }

  /**
   * 判断查询是否可完全由本地满足：DESC 时 beginTime 不早于 trust 起点，否则 endTime 不晚于 trust 终点。
   */
  private static boolean isFullyLocal(TrustedInterval trustedMessage, QueryRange queryRange, boolean desc) {
    // A bound of 0 never counts as local, so a query that is open on that side is never fully
    // local.
    if (desc) {
      // DESC：最老一端在 trust 范围内就算 local
      return queryRange.getBeginTime() > 0
          && queryRange.getBeginTime() >= trustedMessage.getStartTime();
    }
    return queryRange.getEndTime() > 0
        && queryRange.getEndTime() <= trustedMessage.getEndTime();
  }

  /**
   * 判断方向是否为 DESC（时间倒序）。
   *
   * @param direction 查询方向
   * @return DESC 返回 true
   */
  private static boolean isDescending(V2NIMQueryDirection direction) {
    return direction == V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_DESC;
  }

  /**
   * 判断 direction/order 成对时列表是否需要反转（DESC+ASC、ASC+DESC）。
   *
   * @param direction 查询方向
   * @param order     期望的排序
   * @return 需要反转返回 true
   */
  private static boolean isReversed(V2NIMQueryDirection direction, V2NIMSortOrder order) {
    // A null direction or order never causes a reversal.
    return (direction == V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_DESC && order == V2NIMSortOrder.V2NIM_SORT_ORDER_ASC)
        || (direction == V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_ASC && order == V2NIMSortOrder.V2NIM_SORT_ORDER_DESC);
  }

  /**
   * 判断消息的 (createTime, clientId) 是否与 (trustTime, trustClientId) 相同。
   */
  private static boolean isSameMessage(V2NIMMessage message, long trustTime, String trustClientId) {
    return message != null
        && message.getCreateTime() == trustTime
        && TextUtils.equals(message.getMessageClientId(), trustClientId);
  }

  /**
   * 判断消息是否命中 trust 起点：时间更大，或与起点是同一条消息
   */
  private static boolean isNewerThanStart(V2NIMMessage message, TrustedInterval trust) {
    if (message == null || trust == null) {
      return false;
    }
    // The message reaches into the interval if it is later than the start or is the start message
    // itself. An equal time with a different clientId does not count.
    return message.getCreateTime() > trust.getStartTime() || isSameMessage(message, trust.getStartTime(), trust.getStartClientId());
  }

  /**
   * 判断消息是否命中 trust 终点：时间更小，或与终点是同一条消息
   */
  private static boolean isOlderThanEnd(V2NIMMessage message, TrustedInterval trust) {
    if (message == null || trust == null) {
      return false;
    }
    return message.getCreateTime() < trust.getEndTime() || isSameMessage(message, trust.getEndTime(), trust.getEndClientId());
  }

  /**
   * 判断消息是否为锚点边界消息：DESC 时与 trust 起点相同，否则与 trust 终点相同。
   */
  private static boolean isAnchorBoundary(V2NIMMessage message, V2NIMTopicMessageListOption request, TrustedInterval trust, boolean atStart) {
    if (message == null || request == null || trust == null) {
      return false;
    }
    if (atStart) {
      return isDescending(request.getDirection()) && isSameMessage(message, trust.getStartTime(), trust.getStartClientId());
    }
    return !isDescending(request.getDirection()) && isSameMessage(message, trust.getEndTime(), trust.getEndClientId());
  }

  /**
   * 判定 [drop, until] 是否与 trust 无交集：until 早于 trust 起点，或 drop 晚于 trust 终点。
   *
   * @param drop  区间下界
   * @param until 区间上界
   * @param trust 可信区间
   * @return 无交集返回 true
   */
  private static boolean isOutsideRange(V2NIMMessage drop, V2NIMMessage until, TrustedInterval trust) {
    // Callers pass the oldest message as drop and the newest as until.
    return until.getCreateTime() < trust.getStartTime() || drop.getCreateTime() > trust.getEndTime();
  }

  /**
   * 把 anchor 加入结果：ASC 排序时放在开头，否则放在末尾。
   */
  private static V2NIMTopicMessageListResult buildResultWithAnchor(List<V2NIMMessage> messages,
                                                                   boolean hasMore,
                                                                   V2NIMQueryDirection direction,
                                                                   V2NIMSortOrder order,
                                                                   V2NIMMessage anchor) {
    // Copies before reversing, so the caller's list stays untouched.
    List<V2NIMMessage> raw = messages == null ? new ArrayList<V2NIMMessage>(0) : new ArrayList<V2NIMMessage>(messages);
    if (isReversed(direction, order)) {
      Collections.reverse(raw);
    }
    // The edge is taken before the anchor is added, so the anchor is never the returned cursor.
    // For an empty list the cursor is null.
    V2NIMMessage last = getEdgeMessage(raw, direction, order);
    List<V2NIMMessage> src = new ArrayList<V2NIMMessage>(raw.size() + 1);
    // The anchor goes first for ASC order and last for any other order, including null.
    if (order == V2NIMSortOrder.V2NIM_SORT_ORDER_ASC) {
      src.add(anchor);
      src.addAll(raw);
    } else {
      src.addAll(raw);
      src.add(anchor);
    }
    return new TopicMessageListResultImpl(src, hasMore, last);
  }

  /**
   * 只含一条 anchor 的结果
   */
  private static V2NIMTopicMessageListResult singleMessageResult(boolean hasMore, V2NIMQueryDirection direction, V2NIMMessage anchor) {
    List<V2NIMMessage> src = new ArrayList<V2NIMMessage>(1);
    src.add(anchor);
    // The anchor doubles as the cursor only for ASC; every other direction gets a null cursor.
    V2NIMMessage last = direction == V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_ASC ? anchor : null;
    return new TopicMessageListResultImpl(src, hasMore, last);
  }
}
