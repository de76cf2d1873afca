/*
 * Binds RefreshNotify to command 3#-1 of service id 5, with no added behaviour.
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(sid = 5, cid = "3#-1")
public class SuperTeamMemberListNotify extends com.netease.nimlib.biz.response.notify.RefreshNotify {
}
