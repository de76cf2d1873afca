package com.netease.nimlib.coexist.biz.type;

import com.netease.nimlib.coexist.biz.task.RetryPolicy;

/**
 * How a chat room's business requests are sent: the retry policy of each kind.
 */
public final class ChatroomBizType {

    /**
     * A room message: sent once, its reply waited for as long as any request's.
     */
    public static final RetryPolicy SEND_MESSAGE = RetryPolicy.DEFAULT;

    private ChatroomBizType() {
    }
}
