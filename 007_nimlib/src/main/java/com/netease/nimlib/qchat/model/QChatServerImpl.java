/*
 * Holds one quan-group server's attributes and builds them from either a SparseValueMap packet or
 * a JSON object. Both builders use numeric tags, 1 and 3 to 17, for the same fields; the JSON
 * builder uses the tag written as a string key, and neither reads tag 2. Name, icon, custom,
 * modes, validity, search type and search switch have setters; owner, counts, times and reorder
 * weight are filled only by the builders. A missing validity or search-switch entry counts as true
 * in both builders, while missing search type or reorder weight stays null.
 */
package com.netease.nimlib.qchat.model;

import androidx.annotation.NonNull;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.enums.QChatApplyJoinMode;
import com.netease.nimlib.sdk.qchat.enums.QChatInviteMode;
import com.netease.nimlib.sdk.qchat.model.QChatServer;
import com.netease.nimlib.util.StringUtils;

import org.json.JSONObject;

/**
 * 圈组
 */
public class QChatServerImpl implements QChatServer {

    /**
     * 圈组ID
     */
    private long serverId;
    /**
     * 名称
     */
    private String name;
    /**
     * 头像
     */
    private String icon;
    /**
     * 服务器自定义属性
     */
    private String custom;
    /**
     * 圈主
     */
    private String owner;
    /**
     * 服务器成员数
     */
    private int memberNumber;
    /**
     * 邀请方式
     */
    private QChatInviteMode inviteMode = QChatInviteMode.AGREE_NEED;
    /**
     * 申请入圈方式
     */
    private QChatApplyJoinMode applyMode = QChatApplyJoinMode.AGREE_NEED_NOT;
    /**
     * 是否有效
     */
    private boolean valid;
    /**
     * 创建时间
     */
    private long createTime;
    /**
     * 更新时间
     */
    private long updateTime;
    /**
     * 频道个数
     */
    private int channelNum;
    /**
     * 频道分类个数
     */
    private int channelCategoryNum;

    /**
     * 搜索类型
     */
    private Integer searchType;

    /**
     * 服务器搜索入口开关
     */
    private boolean searchEnable = true;

    /**
     * 排序权重
     */
    private Long reorderWeight;

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String getCustom() {
        return custom;
    }

    @Override
    public void setCustom(String custom) {
        this.custom = custom;
    }

    @Override
    public String getOwner() {
        return owner;
    }

    @Override
    public int getMemberNumber() {
        return memberNumber;
    }

    @Override
    public QChatInviteMode getInviteMode() {
        return inviteMode;
    }

    @Override
    public void setInviteMode(QChatInviteMode inviteMode) {
        this.inviteMode = inviteMode;
    }

    @Override
    public QChatApplyJoinMode getApplyMode() {
        return applyMode;
    }

    @Override
    public void setApplyMode(QChatApplyJoinMode applyMode) {
        this.applyMode = applyMode;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public int getChannelNum() {
        return channelNum;
    }

    @Override
    public int getChannelCategoryNum() {
        return channelCategoryNum;
    }

    @Override
    public Integer getSearchType() {
        return searchType;
    }

    @Override
    public void setSearchType(Integer searchType) {
        this.searchType = searchType;
    }

    @Override
    public boolean getSearchEnable() {
        return searchEnable;
    }

    @Override
    public void setSearchEnable(boolean enable) {
        this.searchEnable = enable;
    }

    @Override
    public Long getReorderWeight() {
        return reorderWeight;
    }

    /**
     * Returns null for a null map. Otherwise tags 1 to 14, apart from 10, are read without a has
     * check, so whatever the map's getters return for an absent tag is stored as it is. Tags 10,
     * 15, 16 and 17 are checked first.
     */
    public static QChatServerImpl fromProperty(SparseValueMap packet) {
        if (packet == null) {
            return null;
        }

        QChatServerImpl info = new QChatServerImpl();
        info.serverId = packet.getLong(1);
        info.name = packet.getString(3);
        info.icon = packet.getString(4);
        info.custom = packet.getString(5);
        info.owner = packet.getString(6);
        info.memberNumber = packet.getInteger(7);
        // The raw integers for the invite and apply modes go through typeOfValue and replace the
        // field defaults, AGREE_NEED and AGREE_NEED_NOT.
        info.inviteMode = QChatInviteMode.typeOfValue(packet.getInteger(8));
        info.applyMode = QChatApplyJoinMode.typeOfValue(packet.getInteger(9));
        // An absent tag 10 means valid. A present tag is valid when nonzero: 1 gives true and 0
        // gives false.
        if (packet.has(10)) {
            info.valid = packet.getInteger(10) != 0;
        } else {
            info.valid = true;
        }
        info.createTime = packet.getLong(11);
        info.updateTime = packet.getLong(12);
        info.channelNum = packet.getInteger(13);
        info.channelCategoryNum = packet.getInteger(14);
        // searchType stays null when tag 15 is absent, so an unset search type can be told apart
        // from a real value.
        if (packet.has(15)) {
            info.searchType = packet.getInteger(15);
        }
        // Same rule as validity: absent means enabled, and 0 turns the search entrance off.
        if (packet.has(16)) {
            info.searchEnable = packet.getInteger(16) != 0;
        } else {
            info.searchEnable = true;
        }
        // reorderWeight is boxed and stays null unless tag 17 is present.
        if (packet.has(17)) {
            info.reorderWeight = packet.getLong(17);
        }
        return info;
    }

    /**
     * Each tag is read in its own try block, so a missing key or an unparsable number leaves only
     * that field at its default and never stops the others. Numeric tags are fetched with
     * getString and then parsed. The result is never null, even for an empty object.
     */
    public static QChatServerImpl fromJson(@NonNull JSONObject jsonObject) {
        QChatServerImpl info = new QChatServerImpl();
        try {
            info.serverId = Long.parseLong(jsonObject.getString(String.valueOf(1)));
        } catch (Exception ignored) {
        }
        try {
            info.name = jsonObject.getString(String.valueOf(3));
        } catch (Exception ignored) {
        }
        try {
            info.icon = jsonObject.getString(String.valueOf(4));
        } catch (Exception ignored) {
        }
        try {
            info.custom = jsonObject.getString(String.valueOf(5));
        } catch (Exception ignored) {
        }
        try {
            info.owner = jsonObject.getString(String.valueOf(6));
        } catch (Exception ignored) {
        }
        try {
            info.memberNumber = Integer.parseInt(jsonObject.getString(String.valueOf(7)));
        } catch (Exception ignored) {
        }
        try {
            info.inviteMode = QChatInviteMode.typeOfValue(Integer.parseInt(jsonObject.getString(String.valueOf(8))));
        } catch (Exception ignored) {
        }
        try {
            info.applyMode = QChatApplyJoinMode.typeOfValue(Integer.parseInt(jsonObject.getString(String.valueOf(9))));
        } catch (Exception ignored) {
        }
        // Unlike the other catches, this one assigns a value: a missing or non-numeric tag 10
        // counts as valid, matching fromProperty. "0" gives false, and "2" gives true.
        try {
            info.valid = Integer.parseInt(jsonObject.getString(String.valueOf(10))) != 0;
        } catch (Exception ignored) {
            info.valid = true;
        }
        try {
            info.createTime = Long.parseLong(jsonObject.getString(String.valueOf(11)));
        } catch (Exception ignored) {
        }
        try {
            info.updateTime = Long.parseLong(jsonObject.getString(String.valueOf(12)));
        } catch (Exception ignored) {
        }
        try {
            info.channelNum = Integer.parseInt(jsonObject.getString(String.valueOf(13)));
        } catch (Exception ignored) {
        }
        try {
            info.channelCategoryNum = Integer.parseInt(jsonObject.getString(String.valueOf(14)));
        } catch (Exception ignored) {
        }
        // An empty string for tag 15 leaves searchType null without reaching the catch. A
        // non-empty non-number such as "x" throws, is swallowed and also leaves null.
        try {
            String value = jsonObject.getString(String.valueOf(15));
            if (StringUtils.isNotEmpty(value)) {
                info.searchType = Integer.parseInt(value);
            }
        } catch (Exception ignored) {
        }
        // No fallback is written here because the field initializer already makes searchEnable
        // true when tag 16 is missing or unparsable.
        try {
            info.searchEnable = Integer.parseInt(jsonObject.getString(String.valueOf(16))) != 0;
        } catch (Exception ignored) {
        }
        // A failed parse leaves reorderWeight null, the same as an absent tag 17 in fromProperty.
        try {
            info.reorderWeight = Long.parseLong(jsonObject.getString(String.valueOf(17)));
        } catch (Exception ignored) {
        }
        return info;
    }

    /**
     * Prints every field, including null strings and null boxed values, which appear as "null".
     */
    @Override
    public String toString() {
        return "QChatServerImpl{" +
                "serverId=" + serverId +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", custom='" + custom + '\'' +
                ", owner='" + owner + '\'' +
                ", memberNumber=" + memberNumber +
                ", inviteMode=" + inviteMode +
                ", applyMode=" + applyMode +
                ", valid=" + valid +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", channelNum=" + channelNum +
                ", channelCategoryNum=" + channelCategoryNum +
                ", searchType=" + searchType +
                ", searchEnable=" + searchEnable +
                ", reorderWeight=" + reorderWeight +
                '}';
    }
}
