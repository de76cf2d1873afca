package com.netease.nimlib.biz.response.user;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;

/**
 * The server took the own profile's change (UpdateUserInfoRequest); the reply has no body.
 */
@ResponseId(service = 3, command = "10")
public class UpdateUserInfoResponse extends Response {
}
