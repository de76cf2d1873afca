package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

/**
 * A member left the team; the member is the notification's sender.
 */
public class LeaveTeamAttachment extends NotificationAttachment {
}
