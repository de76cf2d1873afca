/*
 * Holds the parameters of a topic list query as immutable fields and checks them in
 * isValidWithErrorMsg, which returns the message of the first rule that fails or null; isValid
 * only tests that result for null. Beyond these checks and a default query direction the option
 * carries no behaviour of its own.
 */
package com.netease.nimlib.sdk.v2.topic.option;

import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMQueryDirection;

/**
 * 话题列表查询选项
 */
public class V2NIMTopicListOption {
    /**
     * Public, so callers can size their limit against it; validation rejects any limit above it.
     */
    public static final int MAX_LIMIT = 100;
    private final String conversationId;
    private final long beginTime;
    private final long endTime;
    private final String nextToken;
    private final int limit;
    private final V2NIMQueryDirection direction;

    /**
     * 构造函数
     * @param conversationId 会话ID
     * @param beginTime 开始时间
     * @param endTime 结束时间
     * @param nextToken 下一页标记
     * @param limit 查询数量限制
     * @param direction 查询方向
     */
    public V2NIMTopicListOption(String conversationId, long beginTime, long endTime, String nextToken, int limit, V2NIMQueryDirection direction) {
        this.conversationId = conversationId;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.nextToken = nextToken;
        this.limit = limit;
        // A null direction falls back to descending, so getDirection never returns null.
        this.direction = direction == null ? V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_DESC : direction;
    }

    /**
     * 获取会话ID
     * @return 会话ID
     */
    public String getConversationId() {
        return conversationId;
    }

    /**
     * 获取开始时间
     * @return 开始时间
     */
    public long getBeginTime() {
        return beginTime;
    }

    /**
     * 获取结束时间
     * @return 结束时间
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * 获取下一页标记
     * @return 下一页标记
     */
    public String getNextToken() {
        return nextToken;
    }

    /**
     * 获取查询数量限制
     * @return 查询数量限制
     */
    public int getLimit() {
        return limit;
    }

    /**
     * 获取查询方向
     * @return 查询方向
     */
    public V2NIMQueryDirection getDirection() {
        return direction;
    }

    /**
     * 验证选项是否有效并返回错误信息
     * @return 错误信息，如果有效则返回null
     */
    public String isValidWithErrorMsg(){
        // Checks run in a fixed order and stop at the first failure, so an empty conversation ID
        // is reported even when limit is also out of range.
        if(TextUtils.isEmpty(conversationId)){
            return "conversationId is empty";
        }
        if(limit <= 0){
            return "limit must be greater than 0";
        }else if(limit > MAX_LIMIT){
            return "limit must be less than or equal to 100";
        }
        if(beginTime < 0){
            return "beginTime must be greater than or equal to 0";
        }
        if(endTime < 0){
            return "endTime must be greater than or equal to 0";
        }
        // An endTime of 0 skips this ordering check, so beginTime 500 with endTime 0 passes while
        // 500 with 300 fails.
        if(endTime != 0 && beginTime > endTime){
            return "beginTime must be less than or equal to endTime";
        }
        return null;
    }

    /**
     * 验证选项是否有效
     * @return 是否有效
     */
    public boolean isValid(){
        return isValidWithErrorMsg() == null;
    }
}
