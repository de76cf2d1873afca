/*
 * Decodes one QChat system notification either from a packet map, tag by tag in fromProperty, or
 * from an app's send param in from, filling the same fields either way. Recipients arrive as a
 * JSON array and are turned into a list by toList, and the extension and push payload maps of a
 * param are serialized to JSON text by toJson. Four push and route flags start true or false by
 * default and keep that default unless the packet carries their tag.
 */
package com.netease.nimlib.qchat.model;

import android.text.TextUtils;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.enums.QChatSystemMessageToType;
import com.netease.nimlib.sdk.qchat.enums.QChatSystemNotificationType;
import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatSystemNotificationAttachment;
import com.netease.nimlib.sdk.qchat.param.QChatSendSystemNotificationParam;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A system notification, read from its packet (the tags QChatSendSystemNotificationRequest
 * writes: 1 to-type, 2 server, 3 channel, 4 recipients as a JSON array, 5 to 10 sender and
 * times, 11 type, 12 client id, 13 server id, 14 body, 15 attach, 16 extension, 18 status, 19 and
 * 20 push payload and content, 21 env, 100 to 104 flags) or built from a send param.
 */
public class QChatSystemNotificationImpl implements QChatSystemNotification {

    private long serverId;
    private long channelId;
    /**
     * From a packet this is never null, since toList always returns a list; from a param it is
     * whatever list the param holds.
     */
    private List<String> toAccids;
    private QChatSystemMessageToType toType;
    private String fromAccount;
    private int fromClientType;
    private String fromDeviceId;
    private String fromNick;
    private long time;
    private long updateTime;
    private QChatSystemNotificationType type;
    private String msgIdClient;
    private long msgIdServer;
    private String body;
    private String attach;
    /**
     * Not filled by either factory; it stays null until setAttachment is called.
     */
    private QChatSystemNotificationAttachment attachment;
    private String extension;
    private int status;
    private String pushPayload;
    private String pushContent;
    private boolean persistEnable;
    private boolean pushEnable;
    /**
     * These three flags default to true and pushEnable to false; fromProperty overrides each only
     * when its tag, 101 to 104, is present.
     */
    private boolean needBadge = true;
    private boolean needPushNick = true;
    private boolean routeEnable = true;
    private String env;
    private boolean saveLocal;
    private boolean resend;

    /**
     * Expects a non-null map; every read goes straight to it.
     */
    public static QChatSystemNotificationImpl fromProperty(SparseValueMap property) {
        QChatSystemNotificationImpl n = new QChatSystemNotificationImpl();
        // Without tag 1 the to-type stays null rather than being mapped from a default number.
        if (property.has(1)) {
            n.toType = QChatSystemMessageToType.typeOfValue(property.getInteger(1));
        }
        n.serverId = property.getLong(2);
        n.channelId = property.getLong(3);
        n.toAccids = toList(property.getString(4));
        n.fromAccount = property.getString(5);
        // Tag 6 is the sender's client type, kept as a raw int with no enum mapping.
        n.fromClientType = property.getInteger(6);
        n.fromDeviceId = property.getString(7);
        n.fromNick = property.getString(8);
        n.time = property.getLong(9);
        n.updateTime = property.getLong(10);
        n.type = QChatSystemNotificationType.typeOfValue(property.getInteger(11));
        n.msgIdClient = property.getString(12);
        n.msgIdServer = property.getLong(13);
        n.body = property.getString(14);
        n.attach = property.getString(15);
        n.extension = property.getString(16);
        n.status = property.getInteger(18);
        n.pushPayload = property.getString(19);
        n.pushContent = property.getString(20);
        n.env = property.getString(21);
        // Persistence is read unconditionally: any nonzero tag-100 value means true, so 2 counts
        // as enabled as well as 1.
        n.persistEnable = property.getInteger(100) != 0;
        // The remaining flags read their tag only when present, so a packet without tag 102 keeps
        // needBadge true while one holding 0 turns it off.
        if (property.has(101)) {
            n.pushEnable = property.getInteger(101) != 0;
        }
        if (property.has(102)) {
            n.needBadge = property.getInteger(102) != 0;
        }
        if (property.has(103)) {
            n.needPushNick = property.getInteger(103) != 0;
        }
        if (property.has(104)) {
            n.routeEnable = property.getInteger(104) != 0;
        }
        return n;
    }

    public static QChatSystemNotificationImpl from(QChatSendSystemNotificationParam param) {
        QChatSystemNotificationImpl n = new QChatSystemNotificationImpl();
        // The param carries the to-type as a number, mapped with typeOfValue just like tag 1 of a
        // packet.
        n.toType = QChatSystemMessageToType.typeOfValue(param.getToType());
        n.serverId = param.getServerId();
        // A null channel id in the param becomes 0, as does a null status below.
        n.channelId = param.getChannelId() == null ? 0 : param.getChannelId();
        n.toAccids = param.getToAccids();
        n.type = param.getType();
        // The param's uuid becomes the client-side message id.
        n.msgIdClient = param.getUuid();
        n.body = param.getBody();
        n.attach = param.getAttach();
        // Extension and push payload are maps on the param but text here; toJson writes them as
        // JSON object text, leaving null maps null.
        n.extension = toJson(param.getExtension());
        n.status = param.getStatus() == null ? 0 : param.getStatus();
        n.pushPayload = toJson(param.getPushPayload());
        n.pushContent = param.getPushContent();
        n.persistEnable = param.isPersistEnable();
        n.pushEnable = param.isPushEnable();
        n.needBadge = param.isNeedBadge();
        n.needPushNick = param.isNeedPushNick();
        n.routeEnable = param.isRouteEnable();
        n.env = param.getEnv();
        return n;
    }

    /**
     * Parses the recipient text as a JSON array of strings: empty or null text gives an empty
     * list, and text that fails to parse, such as a bare account "acc1", becomes a one-item list
     * holding that text unchanged.
     */
    private static List<String> toList(String json) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
            } catch (Exception e) {
                list.add(json);
            }
        }
        return list;
    }

    private static String toJson(Map<String, Object> map) {
        return map == null ? null : new JSONObject(map).toString();
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public long getChannelId() {
        return channelId;
    }

    @Override
    public List<String> getToAccids() {
        return toAccids;
    }

    @Override
    public QChatSystemMessageToType getToType() {
        return toType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public int getFromClientType() {
        return fromClientType;
    }

    @Override
    public String getFromDeviceId() {
        return fromDeviceId;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public QChatSystemNotificationType getType() {
        return type;
    }

    @Override
    public String getMsgIdClient() {
        return msgIdClient;
    }

    @Override
    public long getMsgIdServer() {
        return msgIdServer;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public String getAttach() {
        return attach;
    }

    @Override
    public QChatSystemNotificationAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(QChatSystemNotificationAttachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getPushPayload() {
        return pushPayload;
    }

    @Override
    public String getPushContent() {
        return pushContent;
    }

    @Override
    public boolean isPersistEnable() {
        return persistEnable;
    }

    @Override
    public boolean isPushEnable() {
        return pushEnable;
    }

    @Override
    public boolean isNeedBadge() {
        return needBadge;
    }

    @Override
    public boolean isNeedPushNick() {
        return needPushNick;
    }

    @Override
    public boolean isRouteEnable() {
        return routeEnable;
    }

    @Override
    public String getEnv() {
        return env;
    }

    public boolean isSaveLocal() {
        return saveLocal;
    }

    /**
     * resend is false from both factories; only setResend changes it.
     */
    public boolean isResend() {
        return resend;
    }

    public void setResend(boolean resend) {
        this.resend = resend;
    }

    /**
     * Shows only type, ids and sender, leaving body, attach and push text out of the string.
     */
    @Override
    public String toString() {
        return "QChatSystemNotification{type=" + type + ", serverId=" + serverId + ", channelId=" + channelId
                + ", msgIdServer=" + msgIdServer + ", fromAccount='" + fromAccount + "'}";
    }
}
