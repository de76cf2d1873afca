/*
 * Holds the new content of an updated QChat message, parsed from a JSON string whose keys are
 * numeric tags: content, remote extension, server status and subtype. Each field is set only when
 * its key is present, so absent keys leave it null.
 */
package com.netease.nimlib.qchat.model;

import android.text.TextUtils;

import com.netease.nimlib.sdk.qchat.model.QChatMsgUpdateContent;
import com.netease.nimlib.session.ExtensionSerializer;

import java.util.Map;

import org.json.JSONObject;

/**
 * 消息更新内容实体
 *
 */

public class QChatMsgUpdateContentImpl implements QChatMsgUpdateContent {

    private Integer serverStatus; // status in server
    private String content; // 消息内容，用户数据
    private String remoteExtension; // 消息远端拓展
    private Integer subType;

    @Override
    public Integer getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(Integer serverStatus) {
        this.serverStatus = serverStatus;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        // The remote extension is stored as a JSON string and parsed into a map on each call.
        return ExtensionSerializer.jsonToMap(remoteExtension);
    }

    public void setRemoteExtension(String remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    /**
     * Empty input, or a string that is not valid JSON, gives null. Example: {"10":"hi","16":2}
     * gives content hi, server status 2, and a null extension and subtype.
     */
    public static QChatMsgUpdateContentImpl fromProperty(String property) {
        if (TextUtils.isEmpty(property)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(property);

            QChatMsgUpdateContentImpl target = new QChatMsgUpdateContentImpl();
            if (json.has("10")) {
                target.setContent(json.optString("10"));
            }
            if (json.has("12")) {
                target.setRemoteExtension(json.optString("12"));
            }
            if (json.has("16")) {
                target.serverStatus = json.optInt("16");
            }
            if (json.has("61")) {
                target.subType = json.optInt("61");
            }

            return target;
        } catch (Throwable th) {
            // ignore
        }

        return null;
    }
}
