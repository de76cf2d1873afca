/*
 * Translates user-status subscription calls to and from the numeric-tag maps of the wire protocol.
 * The to...Params methods build outgoing maps from option objects, and toUserStatus and the
 * to...Result methods read reply maps into model objects. Every method returns null for null
 * input, and readers fall back to defaults for absent tags.
 */
package com.netease.nimlib.v2.subscription;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientType;
import com.netease.nimlib.sdk.v2.subscription.model.V2NIMUserStatus;
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMSubscribeUserStatusOption;
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMUnsubscribeUserStatusOption;
import com.netease.nimlib.sdk.v2.subscription.params.V2NIMCustomUserStatusParams;
import com.netease.nimlib.sdk.v2.subscription.result.V2NIMCustomUserStatusPublishResult;
import com.netease.nimlib.sdk.v2.subscription.result.V2NIMUserStatusSubscribeResult;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.v2.subscription.model.CustomUserStatusPublishResultImpl;
import com.netease.nimlib.v2.subscription.model.UserStatusSubscribeResultImpl;

public class UserStatusCodec {
    /**
     * 将订阅参数转换为底层协议格式
     */
    public static SparseValueMap toSubscribeParams(V2NIMSubscribeUserStatusOption option) {
        if (option == null) {
            return null;
        }
        SparseValueMap reader = new SparseValueMap();
        // Tag 1 is set to 1 here, as in the unsubscribe and publish maps.
        reader.put(1, 1);
        reader.put(2, option.getDuration());
        // Booleans go out as 1 or 0.
        reader.put(3, option.isImmediateSync() ? 1 : 0);
        return reader;
    }

    /**
     * 将取消订阅参数转换为底层协议格式
     */
    public static SparseValueMap toUnsubscribeParams(V2NIMUnsubscribeUserStatusOption option) {
        if (option == null) {
            return null;
        }
        SparseValueMap reader = new SparseValueMap();
        // Beyond the null check the option adds nothing, so a non-null option yields just tag 1 =
        // 1.
        reader.put(1, 1);
        return reader;
    }

    /**
     * 将发布参数转换为底层协议格式
     */
    public static SparseValueMap toPublishParams(V2NIMCustomUserStatusParams params) {
        if (params == null) {
            return null;
        }
        SparseValueMap reader = new SparseValueMap();
        reader.put(1, 1);
        reader.put(2, params.getStatusType());
        // A fresh UUID is drawn on each call, so publishing the same params twice sends two
        // different values in tag 3.
        reader.put(3, StringUtils.generateUuid());
        reader.put(4, params.getExtension());
        reader.put(5, params.getDuration());
        // Unlike tag 7, false here is sent as 2, not 0.
        reader.put(6, params.isOnlineOnly() ? 1 : 2);
        reader.put(7, params.isMultiSync() ? 1 : 0);
        return reader;
    }

    /**
     * 将返回结果转换为用户状态信息
     */
    public static V2NIMUserStatus toUserStatus(SparseValueMap reader) {
        if (reader == null) {
            return null;
        }

        // Reply tags are numbered apart from request tags; each field is read only if present,
        // leaving null for strings and 0 for numbers, and tag 12 goes through typeOfValue to a
        // client type.
        String accountId = reader.has(103) ? reader.getString(103) : null;
        int statusType = reader.has(2) ? reader.getInteger(2) : 0;
        V2NIMLoginClientType clientType = reader.has(12) ? V2NIMLoginClientType.typeOfValue(reader.getInteger(12)) : null;
        long eventTime = reader.has(10) ? reader.getLong(10) : 0;
        String extension = reader.has(3) ? reader.getString(3) : null;
        String deviceId = reader.has(14) ? reader.getString(14) : null;
        String os = reader.has(13) ? reader.getString(13) : null;

        return new V2NIMUserStatus(
                accountId,
                statusType,
                clientType,
                eventTime,
                extension,
                deviceId,
                os
        );
    }

    /**
     * 将返回结果转换为发布结果
     */
    public static V2NIMCustomUserStatusPublishResult toPublishResult(SparseValueMap reader) {
        if (reader == null) {
            return null;
        }
        long eventTime = reader.has(10) ? reader.getLong(10) : 0;
        String extension = reader.has(3) ? reader.getString(3) : null;
        // The device id comes from tag 11 here but from tag 14 in toUserStatus.
        String deviceId = reader.has(11) ? reader.getString(11) : null;

        return new CustomUserStatusPublishResultImpl(extension, deviceId, eventTime);
    }

    /**
     * 将返回结果转换为订阅结果
     */
    public static V2NIMUserStatusSubscribeResult toSubscribeResult(SparseValueMap reader) {
        if (reader == null) {
            return null;
        }

        String accountId = reader.has(102) ? reader.getString(102) : null;
        // A missing duration defaults to 60 rather than 0, while a missing expiry stays 0.
        long duration = reader.has(2) ? reader.getLong(2) : 60L;
        long expiresAt = reader.has(105) ? reader.getLong(105) : 0;

        return new UserStatusSubscribeResultImpl(accountId, duration, expiresAt);
    }
}
