/*
 * Marks the chatroom core as a request core and adds nothing more.
 */
package com.netease.nimlib.coexist.v2.chatroom;

import com.netease.nimlib.coexist.biz.RequestCore;

public interface V2ChatroomCoreApi extends RequestCore {

}
