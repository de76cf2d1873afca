/*
 * Handles a batch response listing records. Each item that parses into a record is passed to e.a,
 * flagged when the record is not Missed. A Missed record also has its stored message, looked up by
 * the record's b() id, passed to j.b.b, and then goes through e.a(record). Value 12 of each parsed
 * item is collected, and when any were collected they are sent back in one request built with
 * bytes 9 and 11.
 */
package com.netease.nimlib.avchat.a.a.a;

import com.netease.nimlib.avchat.a.c.a.n;
import com.netease.nimlib.avchat.e;
import com.netease.nimlib.d.b.i;
import com.netease.nimlib.p.h;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class c
  extends i
{
  public final void a(com.netease.nimlib.d.d.a response)
  {
    if (!response.n()) {
      return;
    }
    List records = ((n)response).a();
    // Sized for every item, though items that fail to parse add no id.
    ArrayList recordIds = new ArrayList(records.size());
    Iterator iterator = records.iterator();
    while (iterator.hasNext())
    {
      com.netease.nimlib.push.packet.b.c item = (com.netease.nimlib.push.packet.b.c)iterator.next();
      com.netease.nimlib.avchat.i record = com.netease.nimlib.avchat.i.b(item.c(10));
      if (record != null)
      {
        e.a(record, AVChatRecordState.Missed != record.getState());
        if (AVChatRecordState.Missed == record.getState())
        {
          com.netease.nimlib.p.a message = (com.netease.nimlib.p.a)h.a(String.valueOf(record.b()));
          if (message != null)
          {
            ArrayList messages = new ArrayList();
            messages.add(message);
            com.netease.nimlib.j.b.b((List)messages);
          }
          e.a(record);
        }
        recordIds.add(Long.valueOf(item.e(12)));
      }
    }
    // send the ids of the handled records
    if (!recordIds.isEmpty())
    {
      com.netease.nimlib.d.c.d.a request = new com.netease.nimlib.d.c.d.a();
      request.a((byte)9);
      request.b((byte)11);
      request.a(recordIds);
      com.netease.nimlib.d.e.a().a(request, com.netease.nimlib.d.f.b.d);
    }
  }
}
