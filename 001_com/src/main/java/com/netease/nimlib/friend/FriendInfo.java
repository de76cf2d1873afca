/*
 * Holds one friend relationship record, built either from a tag-keyed packet or, with fixed
 * defaults, from just an account. Numeric fields are boxed and may be null. The relationship and
 * source getters translate the stored codes into enum values, and the extension map is derived
 * from the JSON string whenever that string is set. toV2Friend hands the same data to the V2
 * model, replacing null numbers with 0.
 */
package com.netease.nimlib.friend;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.friend.constant.FriendRelationship;
import com.netease.nimlib.sdk.friend.constant.FriendSource;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.session.ExtensionSerializer;
import com.netease.nimlib.v2.friend.application.FriendImpl;

import java.util.Map;

/**
 * 关系信息实现
 */
public class FriendInfo implements Friend {

    private String account;
    private Integer relationshipValue;
    private Integer flags;
    private Byte source;
    private String alias;
    private Long createTime;
    /**
     * Parsed form of extensionJson, kept in step only through setExtensionJson; it has no setter
     * of its own.
     */
    private Map<String, Object> extension;

    /**
     * 服务端扩展字段
     */
    private String serverExtension;

    /**
     * 终端用户自定义扩展字段
     */
    private String extensionJson;
    private Long updateTime;
    private Long serverTime;

    /**
     * 根据packet解析好友数据
     */
    public static final FriendInfo fromPacket(SparseValueMap sparseValueMap) {
        FriendInfo friend = new FriendInfo();
        // Every tag from 4 to 13 is read without a presence check, unlike the event decoders, so
        // what a missing tag yields depends on SparseValueMap's getters.
        friend.setAccount(sparseValueMap.getString(4));
        friend.setRelationshipValue(sparseValueMap.getInt(5));
        friend.setFlags(sparseValueMap.getInt(6));
        // The cast keeps only the low eight bits, so a value of 300 would become 44.
        friend.setSource((byte) sparseValueMap.getInt(7));
        friend.setAlias(sparseValueMap.getString(8));
        friend.setCreateTime(sparseValueMap.getLong(9));
        // Going through the setter also fills the extension map from this JSON.
        friend.setExtensionJson(sparseValueMap.getString(10));
        friend.setUpdateTime(sparseValueMap.getLong(11));
        friend.setServerTime(sparseValueMap.getLong(12));
        friend.setServerExtension(sparseValueMap.getString(13));
        return friend;
    }

    public static final FriendInfo fromAccount(String account) {
        FriendInfo friend = new FriendInfo();
        friend.setAccount(account);
        // Defaults for a record known only by account are relationship value 1, flags 1 and source
        // 0. Alias, times and extensions stay null.
        friend.setRelationshipValue(1);
        friend.setFlags(1);
        friend.setSource((byte) 0);
        return friend;
    }

    public FriendRelationship getRelationship() {
        // Maps the stored integer code to its enum; what a null or unknown code yields depends on
        // RelationshipOfValue.
        return FriendRelationship.RelationshipOfValue(relationshipValue);
    }

    public void setSource(Byte source) {
        this.source = source;
    }

    public void setRelationshipValue(Integer relationshipValue) {
        this.relationshipValue = relationshipValue;
    }

    public void setServerTime(Long serverTime) {
        this.serverTime = serverTime;
    }

    public FriendSource getSource() {
        return FriendSource.friendSourceOfValue(source);
    }

    public void setFlags(Integer flags) {
        this.flags = flags;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Integer getRelationshipValue() {
        return relationshipValue;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Integer getFlags() {
        return flags;
    }

    public void setExtensionJson(String extensionJson) {
        this.extensionJson = extensionJson;
        // Recomputed on every call, so a later call replaces the previous map.
        extension = ExtensionSerializer.jsonToMap(extensionJson);
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public Long getServerTime() {
        return serverTime;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    public String getExtensionJson() {
        return extensionJson;
    }

    /**
     * The V2 API's view of this record: the relationship and its reverse flag as the friend's flag
     * and beflag, the JSON extension (tag 10) as its server extension and tag 13's as its own.
     */
    public FriendImpl toV2Friend() {
        // Null create and update times become 0, as do a null source, relationship value and
        // flags. The last argument is always passed as 0.
        return new FriendImpl(account, alias, extensionJson, serverExtension, createTime == null ? 0 : createTime,
                updateTime == null ? 0 : updateTime, source == null ? (byte) 0 : source, relationshipValue == null ? 0 : relationshipValue,
                flags == null ? 0 : flags, 0);
    }
}
