/*
 * Holds the result of entering a room: the room's info, the caller's own member record and an
 * optional raw property map named cdnInfoProperty. All three are fixed in the constructor, and the
 * map has no getter, so it shows only in toString.
 */
package com.netease.nimlib.coexist.v2.chatroom.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomInfo;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomEnterResult;

public class EnterResult implements V2NIMChatroomEnterResult {
    @Nullable
    private final SparseValueMap cdnInfoProperty;
    @NonNull
    private final V2NIMChatroomInfo chatroom;
    @NonNull
    private final V2NIMChatroomMember selfMember;

    /**
     * The nullness annotations are hints for tools only; no argument is checked, so passing null
     * still builds the object.
     */
    public EnterResult(@NonNull V2NIMChatroomInfo chatroom, @NonNull V2NIMChatroomMember selfMember, @Nullable SparseValueMap cdnInfoProperty) {
        this.chatroom = chatroom;
        this.selfMember = selfMember;
        this.cdnInfoProperty = cdnInfoProperty;
    }

    @Override
    @NonNull
    public V2NIMChatroomInfo getChatroom() {
        return this.chatroom;
    }

    @Override
    @NonNull
    public V2NIMChatroomMember getSelfMember() {
        return this.selfMember;
    }

    @Override
    public String toString() {
        return "V2NIMChatroomEnterResultImpl{chatroom=" + this.chatroom + ", selfMember=" + this.selfMember + ", cdnInfoProperty=" + this.cdnInfoProperty + '}';
    }
}
