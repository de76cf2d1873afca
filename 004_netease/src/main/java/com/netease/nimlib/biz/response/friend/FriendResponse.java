package com.netease.nimlib.biz.response.friend;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;

/**
 * The reply to adding, deleting or updating a friend (service 12, commands 1, 2 and 3): its code
 * alone. FriendResponseHandler takes it.
 */
@ResponseId(service = 12, command = {"1", "2", "3"})
public class FriendResponse extends Response {
}
