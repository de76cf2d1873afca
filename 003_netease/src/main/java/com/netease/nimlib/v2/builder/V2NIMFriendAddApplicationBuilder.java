/*
 * Gathers the data of a friend add application through chained setters and produces a
 * FriendAddApplicationImpl in build(). Most fields go straight into the impl's constructor. The
 * update timestamp and the postscript history are applied afterwards through setters on the
 * created object. Setters can be called in any order and none is required; unset fields reach the
 * impl as null, 0 or false.
 */
package com.netease.nimlib.v2.builder;

import com.netease.nimlib.sdk.v2.common.V2NIMPostscript;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;
import com.netease.nimlib.v2.friend.application.FriendAddApplicationImpl;

import java.util.List;

/**
 * 好友申请构建器
 */
public class V2NIMFriendAddApplicationBuilder {

    private String applicantAccountId;

    private String recipientAccountId;

    private String operatorAccountId;

    private String postscript;

    private V2NIMFriendAddApplicationStatus status;

    private long timestamp;

    private boolean read;

    private String messageServerId;

    private long updateTimestamp;

    private List<V2NIMPostscript> postscriptHistory;

    private V2NIMFriendAddApplicationBuilder() {
    }

    public static V2NIMFriendAddApplicationBuilder builder() {
        return new V2NIMFriendAddApplicationBuilder();
    }

    public V2NIMFriendAddApplicationBuilder setApplicantAccountId(String applicantAccountId) {
        this.applicantAccountId = applicantAccountId;
        return this;
    }

    public V2NIMFriendAddApplicationBuilder setRecipientAccountId(String recipientAccountId) {
        this.recipientAccountId = recipientAccountId;
        return this;
    }

    public V2NIMFriendAddApplicationBuilder setMessageServerId(String messageServerId) {
        this.messageServerId = messageServerId;
        return this;
    }

    public V2NIMFriendAddApplicationBuilder setOperatorAccountId(String operatorAccountId) {
        this.operatorAccountId = operatorAccountId;
        return this;
    }

    public V2NIMFriendAddApplicationBuilder setPostscript(String postscript) {
        this.postscript = postscript;
        return this;
    }

    public V2NIMFriendAddApplicationBuilder setStatus(V2NIMFriendAddApplicationStatus status) {
        this.status = status;
        return this;
    }

    public V2NIMFriendAddApplicationBuilder setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public V2NIMFriendAddApplicationBuilder setRead(boolean read) {
        this.read = read;
        return this;
    }

    public V2NIMFriendAddApplicationBuilder setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
        return this;
    }

    /**
     * Only the list reference is stored and the builder makes no copy, so changes the caller makes
     * to the list before build() are carried into the application.
     */
    public V2NIMFriendAddApplicationBuilder setPostscriptHistory(List<V2NIMPostscript> postscriptHistory) {
        this.postscriptHistory = postscriptHistory;
        return this;
    }

    public V2NIMFriendAddApplication build() {
        // The last constructor argument is always -1L here and has no setter in this builder.
        FriendAddApplicationImpl application = new FriendAddApplicationImpl(applicantAccountId,
                recipientAccountId,
                operatorAccountId,
                postscript,
                status,
                timestamp,
                read,
                messageServerId,
                -1L);
        // updateTimestamp is not a constructor argument, so it is set on the created object; when
        // it was never set, 0 is passed.
        application.setUpdateTimestamp(updateTimestamp);
        // A null or empty history is skipped, so the application keeps whatever history its
        // constructor gave it; for example, an empty list from the caller leads to no
        // setPostscriptHistory call at all.
        if (postscriptHistory != null && !postscriptHistory.isEmpty()) {
            application.setPostscriptHistory(postscriptHistory);
        }
        return application;
    }
}
