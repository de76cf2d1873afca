/*
 * Queue-change notification attachment. After the base parse, it decodes a queueChange value that
 * is itself a JSON object encoded as a string. From that object it takes the change type and
 * gathers queue elements from up to three sources in a fixed order: a single key/content pair, a
 * kvObject map, then an elements array. All three append to one list. Without queueChange,
 * elements stays null rather than becoming empty.
 */
package com.netease.nimlib.coexist.v2.chatroom.notification;

import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.msg.constant.ChatRoomQueueChangeType;
import com.netease.nimlib.coexist.sdk.v2.chatroom.attachment.V2NIMChatroomQueueNotificationAttachment;
import com.netease.nimlib.coexist.sdk.v2.chatroom.enums.V2NIMChatroomQueueChangeType;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;
import com.netease.nimlib.util.JsonUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueueNotification extends ChatroomNotification implements V2NIMChatroomQueueNotificationAttachment {

    private List<V2NIMChatroomQueueElement> elements;
    private V2NIMChatroomQueueChangeType queueChangeType;

    @Override
    public List<V2NIMChatroomQueueElement> getElements() {
        return elements;
    }

    @Override
    public V2NIMChatroomQueueChangeType getQueueChangeType() {
        return queueChangeType;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json.has("queueChange")) {
            JSONObject jsonObject = JsonUtils2.parseObject(JsonUtils2.getString(json, "queueChange"));
            if (jsonObject.has("_e")) {
                // The "_e" string must exactly name a ChatRoomQueueChangeType constant, because
                // Enum.valueOf throws IllegalArgumentException otherwise. That constant's numeric
                // value then selects the V2 change type.
                queueChangeType = V2NIMChatroomQueueChangeType.typeOfValue(ChatRoomQueueChangeType.valueOf(JsonUtils2.getString(jsonObject, "_e")).getValue());
            }
            elements = new ArrayList<>();
            if (jsonObject.has("key")) {
                String key = JsonUtils2.getString(jsonObject, "key");
                // An empty key skips the single element even when content is present.
                if (!TextUtils.isEmpty(key)) {
                    if (jsonObject.has("content")) {
                        String value = JsonUtils2.getString(jsonObject, "content");
                        V2NIMChatroomQueueElement element = new V2NIMChatroomQueueElement(key, value);
                        elements.add(element);
                    }
                }
            }
            if (jsonObject.has("kvObject")) {
                // kvObject is another string-encoded object. Its entries are cast to String, so
                // each key and value pair becomes one element, added in the map's iteration order.
                Map<?, ?> kvObject = JsonUtils2.toStringMap(JsonUtils2.parseObject(JsonUtils2.getString(jsonObject, "kvObject")));
                if (kvObject != null) {
                    Iterator<? extends Map.Entry<?, ?>> it = kvObject.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<?, ?> entry = it.next();
                        V2NIMChatroomQueueElement element = new V2NIMChatroomQueueElement((String) entry.getKey(), (String) entry.getValue());
                        elements.add(element);
                    }
                }
            }
            if (jsonObject.has("elements")) {
                JSONArray array = JsonUtils2.parseArray(JsonUtils2.getString(jsonObject, "elements"));
                // Returning here keeps any elements already gathered from key/content or kvObject.
                if (array == null) {
                    return;
                }
                int cnt = array.length();
                JSONObject el;
                // A JSONException, such as a slot that is not an object, ends the loop and is
                // logged. Elements read before the bad slot are kept.
                try {
                    for (int i = 0; i < cnt; i++) {
                        el = array.getJSONObject(i);
                        V2NIMChatroomQueueElement element = new V2NIMChatroomQueueElement(JsonUtils2.getString(el, "key"), JsonUtils2.getString(el, "value"));
                        element.setNick(JsonUtils2.getString(el, "nick"));
                        element.setAccountId(JsonUtils2.getString(el, "accid"));
                        elements.add(element);
                    }
                } catch (JSONException e) {
                    NimLog.error("parse elements error", e);
                }
            }
        }
    }
}
