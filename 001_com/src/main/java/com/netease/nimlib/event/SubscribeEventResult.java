/*
 * Decodes a subscription result packet into the inherited fields: tag 1 is the event type, 105 the
 * time, 102 the publisher account and 2 the expiry, each assigned only when present.
 */
package com.netease.nimlib.event;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.event.model.EventSubscribeResult;

/**
 * 事件订阅结果EventSubscribeResult
 *
 */
public class SubscribeEventResult extends EventSubscribeResult {
    public SubscribeEventResult(SparseValueMap data) {
        decode(data);
    }

    /**
     * 根据packet解析事件订阅结果
     */
    public void decode(SparseValueMap sparseValueMap) {
        if (sparseValueMap.contains(1)) {
            eventType = sparseValueMap.getInt(1);
        }
        if (sparseValueMap.contains(105)) {
            time = sparseValueMap.getLong(105);
        }
        if (sparseValueMap.contains(102)) {
            publisherAccount = sparseValueMap.getString(102);
        }
        // Expiry arrives under tag 2 here, unlike the publish packet, which carries it under tag
        // 5.
        if (sparseValueMap.contains(2)) {
            expiry = sparseValueMap.getLong(2);
        }
    }
}
