/*
 * Turns a message into one JSON line tagged with an app key, and turns such a line back into a
 * message. toLine and fromLine use the same field names, so a field added to one must be added to
 * the other. Enum fields are stored as their int values and mapped back through each enum's value
 * lookup. Both methods return null on failure, and fromLine also returns null when the line's app
 * key differs.
 */
package com.netease.nimlib.migration;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.session.IMMessageImpl;

import org.json.JSONObject;

import java.util.Objects;

/**
 * One message of an export file as one line: its stored fields as JSON, with the app key of the
 * app that wrote it; a line of another app's key, or that can't be read, gives no message.
 */
public final class MessageSerializer {

    private static final String TAG = "MessageSerializer";

    private MessageSerializer() {
    }

    public static String toLine(IMMessage message, String appKey) {
        // The message must be an IMMessageImpl. This cast sits outside the try, so a
        // ClassCastException reaches the caller instead of giving null.
        IMMessageImpl msg = (IMMessageImpl) message;
        try {
            JSONObject json = new JSONObject();
            // putOpt skips a null key, so a line written with no app key has no app_key field.
            // fromLine reads that as null and accepts it only when its own appKey is null too.
            json.putOpt("app_key", appKey);
            json.put("uuid", msg.getUuid());
            json.put("server_id", msg.getServerId());
            json.put("session_id", msg.getSessionId());
            // A null enum here throws NullPointerException, which the catch logs and turns into a
            // null line.
            json.put("session_type", msg.getSessionType().getValue());
            json.put("from", msg.getFromAccount());
            json.put("type", msg.getMsgType().getValue());
            json.put("direct", msg.getDirect().getValue());
            json.put("status", msg.getStatus().getValue());
            json.put("attach_status", msg.getAttachStatus().getValue());
            json.put("time", msg.getTime());
            json.putOpt("content", msg.getContent());
            json.putOpt("attach", msg.getAttachStr());
            json.putOpt("remote_ext", msg.getRemoteExtensionStr());
            json.putOpt("local_ext", msg.getLocalExtensionStr());
            json.put("subtype", msg.getSubtype());
            json.putOpt("reply_uuid", msg.getReplyUuid());
            return json.toString();
        } catch (Exception e) {
            NimLog.e(TAG, "toLine error, uuid=" + msg.getUuid(), e);
            return null;
        }
    }

    public static IMMessageImpl fromLine(String line, String appKey) {
        try {
            JSONObject json = new JSONObject(line);
            if (!Objects.equals(json.optString("app_key", null), appKey)) {
                return null;
            }
            IMMessageImpl msg = new IMMessageImpl();
            // uuid, session_id, time and the five enum ints are required, since getString, getInt
            // and getLong throw on a missing key and the line then yields null. server_id and
            // subtype fall back to 0.
            msg.setUuid(json.getString("uuid"));
            msg.setServerId(json.optLong("server_id"));
            msg.setSessionId(json.getString("session_id"));
            msg.setSessionType(SessionTypeEnum.typeOfValue(json.getInt("session_type")));
            msg.setFromAccount(json.optString("from", null));
            msg.setMsgType(MsgTypeEnum.typeOfValue(json.getInt("type")));
            msg.setDirect(MsgDirectionEnum.directionOfValue(json.getInt("direct")));
            msg.setStatus(MsgStatusEnum.statusOfValue(json.getInt("status")));
            msg.setAttachStatus(AttachStatusEnum.statusOfValue(json.getInt("attach_status")));
            msg.setTime(json.getLong("time"));
            msg.setContent(json.optString("content", null));
            msg.setAttachStr(json.optString("attach", null));
            msg.setRemoteExtensionStr(json.optString("remote_ext", null));
            msg.setLocalExtensionStr(json.optString("local_ext", null));
            msg.setSubtype(json.optInt("subtype"));
            msg.setReplyUuid(json.optString("reply_uuid", null));
            return msg;
        } catch (Exception e) {
            NimLog.e(TAG, "fromLine error", e);
            return null;
        }
    }
}
