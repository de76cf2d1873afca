package com.netease.nimlib.protocol.response.teamnotify;

import com.netease.nimlib.biz.response.message.SendMessageResponse;

/**
 * The reply to a team message sent: the server id and time, as for a one-to-one message.
 */
public abstract class BaseTeamResponse2 extends SendMessageResponse {
}
