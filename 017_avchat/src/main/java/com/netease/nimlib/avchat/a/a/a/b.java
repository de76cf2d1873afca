/*
 * Handles a response: unless n() holds it returns; otherwise it rebuilds a record from value 10 of
 * the response body, calls d() on it and passes it to e.a, flagged when Missed.
 */
package com.netease.nimlib.avchat.a.a.a;

import com.netease.nimlib.avchat.a.c.a.m;
import com.netease.nimlib.avchat.e;
import com.netease.nimlib.d.b.i;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;

public final class b
  extends i
{
  public final void a(com.netease.nimlib.d.d.a response)
  {
    if (!response.n()) {
      return;
    }
    com.netease.nimlib.avchat.i record = com.netease.nimlib.avchat.i.b(((m)response).a().c(10));
    if (record == null) {
      return;
    }
    record.d();
    e.a(record, AVChatRecordState.Missed == record.getState());
  }
}
