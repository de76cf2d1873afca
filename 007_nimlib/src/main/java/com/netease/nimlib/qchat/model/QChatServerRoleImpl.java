/*
 * Implements QChatServerRole as a plain holder for one server role. It is filled either from a
 * binary SparseValueMap or from a JSON object that uses the same numbered tags as string keys.
 * Both paths read tags 1 to 11 in the same order. Both turn the JSON text in tag 6 into a
 * resource-to-option map with QChatMessageConverter, and both map the number in tag 7 to a
 * QChatRoleType.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.QChatMessageConverter;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleType;
import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.util.Map;

import org.json.JSONObject;

public class QChatServerRoleImpl implements QChatServerRole {

    /**
     * 所属服务器id
     */
    private long serverId;

    /**
     * 身份组id
     */
    private long roleId;

    /**
     * 身份组名称
     */
    private String name;

    /**
     * 头像url
     */
    private String icon;

    /**
     * 身份组扩展字段
     */
    private String extension;

    /**
     * 身份组操作权限
     */
    private Map<QChatRoleResource, QChatRoleOption> resourceAuths;

    /**
     * 身份组类型
     */
    private QChatRoleType type;


    /**
     * 成员数量
     */
    private long memberCount;

    /**
     * 优先级
     */
    private long priority;

    /**
     * 创建时间
     */
    private long createTime;

    /**
     * 更新时间
     */
    private long updateTime;

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public long getRoleId() {
        return roleId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    /**
     * Returns the map held by this object, not a copy.
     */
    @Override
    public Map<QChatRoleResource, QChatRoleOption> getResourceAuths() {
        return resourceAuths;
    }

    @Override
    public QChatRoleType getType() {
        return type;
    }

    @Override
    public long getMemberCount() {
        return memberCount;
    }

    @Override
    public long getPriority() {
        return priority;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setType(QChatRoleType type) {
        this.type = type;
    }

    public void setMemberCount(long memberCount) {
        this.memberCount = memberCount;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setResourceAuths(Map<QChatRoleResource, QChatRoleOption> resourceAuths) {
        this.resourceAuths = resourceAuths;
    }

    /**
     * Returns null for a null map. Fields are assigned directly rather than through the setters.
     */
    public static QChatServerRoleImpl fromProperty(SparseValueMap packet) {
        if (packet == null) {
            return null;
        }
        QChatServerRoleImpl role = new QChatServerRoleImpl();
        role.serverId = packet.getLong(1);
        role.roleId = packet.getLong(2);
        role.name = packet.getString(3);
        role.icon = packet.getString(4);
        role.extension = packet.getString(5);
        String resourceAuthsJson = packet.getString(6);
        role.resourceAuths = QChatMessageConverter.toResourceAuths(resourceAuthsJson);
        int type = packet.getInt(7);
        // Only the QChatRoleType that typeOfValue returns is kept, not the raw number.
        role.type = QChatRoleType.typeOfValue(type);
        role.memberCount = packet.getLong(8);
        role.priority = packet.getLong(9);
        role.createTime = packet.getLong(10);
        role.updateTime = packet.getLong(11);

        return role;
    }

    /**
     * Reads keys "1" to "11" with defaults, so absent keys give 0 or an empty string instead of
     * failing. An absent key 6 passes an empty string to toResourceAuths, and an absent key 7
     * passes 0 to typeOfValue. For example, {"2":5,"3":"admin"} yields roleId 5, name "admin",
     * serverId 0 and icon "". Member count and priority are read as ints and widened to long.
     */
    public static QChatServerRoleImpl fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        QChatServerRoleImpl role = new QChatServerRoleImpl();
        role.setServerId(json.optLong(String.valueOf(1), 0));
        role.setRoleId(json.optLong(String.valueOf(2), 0));
        role.setName(json.optString(String.valueOf(3), ""));
        role.setIcon(json.optString(String.valueOf(4), ""));
        role.setExtension(json.optString(String.valueOf(5), ""));
        String resourceAuthsJson = json.optString(String.valueOf(6), "");
        role.setResourceAuths(QChatMessageConverter.toResourceAuths(resourceAuthsJson));
        role.setType(QChatRoleType.typeOfValue(json.optInt(String.valueOf(7), 0)));
        role.setMemberCount(json.optInt(String.valueOf(8), 0));
        role.setPriority(json.optInt(String.valueOf(9), 0));
        role.setCreateTime(json.optLong(String.valueOf(10), 0));
        role.setUpdateTime(json.optLong(String.valueOf(11), 0));

        return role;
    }
}
