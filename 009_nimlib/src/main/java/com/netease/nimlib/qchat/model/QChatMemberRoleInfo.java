package com.netease.nimlib.qchat.model;

import android.text.TextUtils;

import com.netease.nimlib.push.packet.field.SparseValueMap;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.Set;

/**
 * The roles the account holds in one server, from its packet: 1 server id, 2 the role ids as a
 * JSON array.
 */
public class QChatMemberRoleInfo {

    private long serverId;

    private final Set<Long> roleIds = new HashSet<>();

    public static QChatMemberRoleInfo fromProperty(SparseValueMap property) {
        QChatMemberRoleInfo info = new QChatMemberRoleInfo();
        info.serverId = property.getLong(1);
        String roles = property.getString(2);
        if (!TextUtils.isEmpty(roles)) {
            try {
                JSONArray array = new JSONArray(roles);
                for (int i = 0; i < array.length(); i++) {
                    info.roleIds.add(array.getLong(i));
                }
            } catch (Exception ignored) {
                // no readable role ids
            }
        }
        return info;
    }

    public long getServerId() {
        return serverId;
    }

    public Set<Long> getRoleIds() {
        return roleIds;
    }
}
