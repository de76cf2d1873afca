/*
 * Response type bound by its annotation to service 21, command 101; its behaviour comes from
 * TeamResponse.
 */
package com.netease.nimlib.superteam.request;

import com.netease.nimlib.biz.response.ResponseType;
import com.netease.nimlib.biz.response.team.TeamResponse;

@ResponseType(service = 21, commands = "101")
public class TeamServiceBase extends TeamResponse {
}
