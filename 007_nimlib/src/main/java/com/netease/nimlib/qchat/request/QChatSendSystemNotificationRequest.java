/*
 * Builds the tagged field map for sending a system notification, either from a caller-supplied
 * param object, from an existing notification model, or as a ready-made map, and writes that map
 * unchanged as the request body. The two static converters fill mostly the same tags, so a change
 * to one should be checked against the other. Both skip an empty body, attach, push payload, push
 * content and env, and both add the persist flag only when at least one recipient account is
 * listed. The model converter always puts channel id and status and adds a save-local flag, while
 * the param converter skips a null channel id or status and turns the extension map into JSON
 * itself.
 */
package com.netease.nimlib.qchat.request;

import android.text.TextUtils;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.qchat.model.QChatSystemNotificationImpl;
import com.netease.nimlib.session.ExtensionSerializer;
import com.netease.nimlib.sdk.qchat.enums.QChatSystemMessageToType;
import com.netease.nimlib.sdk.qchat.enums.QChatSystemNotificationType;
import com.netease.nimlib.sdk.qchat.param.QChatSendSystemNotificationParam;

import java.util.List;

import org.json.JSONArray;

public class QChatSendSystemNotificationRequest extends BaseRequest {

    /**
     * Built once by the constructor; packRequest writes this same map on every call without
     * rebuilding it.
     */
    private final SparseValueMap property;

    public QChatSendSystemNotificationRequest(SparseValueMap property) {
        this.property = property;
    }

    public QChatSendSystemNotificationRequest(QChatSendSystemNotificationParam param) {
        this.property = toPacketProperties(param);
    }

    public QChatSendSystemNotificationRequest(QChatSystemNotificationImpl notify) {
        this.property = toPacketProperties(notify);
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        writer.put(property);

        NimLog.printLine("************ QChatSendSystemNotificationRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "property", property);
        NimLog.printLine("************ QChatSendSystemNotificationRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 13;
    }

    /**
     * Returns an empty map for a null param instead of failing, so a request built from null sends
     * an empty body. A non-null param needs a non-null toType and type, since both are read
     * without checks.
     */
    public static SparseValueMap toPacketProperties(QChatSendSystemNotificationParam param) {
        SparseValueMap property = new SparseValueMap();
        if (param == null) {
            return property;
        }

        property.put(1, param.getToType().intValue());

        property.put(2, param.getServerId());
        if (param.getChannelId() != null) {
            property.put(3, param.getChannelId());
        }

        List<String> accids = param.getToAccids();
        //accids可能为null、空数组
        if (accids != null && accids.size() > 0) {
            // The account list becomes one JSON array string, for example ["a","b"] for two
            // accounts.
            JSONArray jsonArray = new JSONArray(accids);
            property.put(4, jsonArray.toString());
        }

        property.put(11, param.getType().getValue());
        property.put(12, param.getUuid());

        String body = param.getBody();
        if (!TextUtils.isEmpty(body)) {
            property.put(14, body);
        }

        String attach = param.getAttach();
        if (!TextUtils.isEmpty(attach)) {
            property.put(15, attach);
        }

        if (param.getExtension() != null) {
            property.put(16, ExtensionSerializer.mapToJson(param.getExtension()));
        }

        Integer status = param.getStatus();
        if (status != null) {
            property.put(18, status);
        }

        // The serialized text is tested rather than the payload map itself, so tag 19 is set only
        // when mapToJson yields non-empty text.
        String hookPayload = ExtensionSerializer.mapToJson(param.getPushPayload());
        if (!TextUtils.isEmpty(hookPayload)) {
            property.put(19, hookPayload);
        }

        String hookContent = param.getPushContent();
        if (!TextUtils.isEmpty(hookContent)) {
            property.put(20, hookContent);
        }

        //仅在指定了接收者时设置persistEnable
        if (accids != null && accids.size() > 0) {
            // Booleans travel as the integers 1 or 0; the flags at 101 to 104 below are written
            // whatever the recipients are.
            property.put(100, param.isPersistEnable() ? 1 : 0);
        }

        property.put(101, param.isPushEnable() ? 1 : 0);
        property.put(102, param.isNeedBadge() ? 1 : 0);
        property.put(103, param.isNeedPushNick() ? 1 : 0);
        property.put(104, param.isRouteEnable() ? 1 : 0);

        //只有需要设置env时才将env传给服务器
        if (!TextUtils.isEmpty(param.getEnv())) {
            property.put(21, param.getEnv());
        }
        return property;
    }

    /**
     * Model counterpart of the param converter. It also returns an empty map for null, and it
     * tolerates a null notification type by leaving tag 11 out.
     */
    public static SparseValueMap toPacketProperties(QChatSystemNotificationImpl notify) {
        SparseValueMap property = new SparseValueMap();
        if (notify == null) {
            return property;
        }

        //toType 可能为空
        QChatSystemMessageToType toType = notify.getToType();
        if (toType != null) {
            property.put(1, toType.getValue());
        }

        property.put(2, notify.getServerId());
        // Put without a null check, unlike the param converter, which skips a null channel id.
        property.put(3, notify.getChannelId());

        List<String> accids = notify.getToAccids();
        //accids可能为null、空数组
        if (accids != null && accids.size() > 0) {
            JSONArray jsonArray = new JSONArray(accids);
            property.put(4, jsonArray.toString());
        }

        QChatSystemNotificationType notifyType = notify.getType();
        if (notifyType != null) {
            property.put(11, notifyType.getValue());
        }

        // The client-side message id fills tag 12, the same tag that the param converter fills
        // with the uuid.
        property.put(12, notify.getMsgIdClient());

        String body = notify.getBody();
        if (!TextUtils.isEmpty(body)) {
            property.put(14, body);
        }

        String attach = notify.getAttach();
        if (!TextUtils.isEmpty(attach)) {
            property.put(15, attach);
        }

        if (notify.getExtension() != null) {
            // The extension value is stored as returned, with no JSON conversion, unlike on the
            // param path.
            property.put(16, notify.getExtension());
        }

        // Tag 17 is written only on this path; status at 18 is also put here without a null check.
        property.put(17, notify.isSaveLocal() ? 1 : 0);
        property.put(18, notify.getStatus());

        String hookPayload = notify.getPushPayload();
        if (!TextUtils.isEmpty(hookPayload)) {
            property.put(19, hookPayload);
        }

        String hookContent = notify.getPushContent();
        if (!TextUtils.isEmpty(hookContent)) {
            property.put(20, hookContent);
        }

        //仅在指定了接收者时设置persistEnable
        if (accids != null && accids.size() > 0) {
            property.put(100, notify.isPersistEnable() ? 1 : 0);
        }

        property.put(101, notify.isPushEnable() ? 1 : 0);
        property.put(102, notify.isNeedBadge() ? 1 : 0);
        property.put(103, notify.isNeedPushNick() ? 1 : 0);
        property.put(104, notify.isRouteEnable() ? 1 : 0);

        //只有需要设置env时才将env传给服务器
        if (!TextUtils.isEmpty(notify.getEnv())) {
            property.put(21, notify.getEnv());
        }
        return property;
    }
}
