/*
 * Dispatches avchat responses by their q() code. Codes 1, 3, 4, 6, 8, 10, 13 and 14 are completed
 * through the inherited a(packet, result), with null when no result was built. Notifications for
 * incoming call, callee ack, hang-up, control, online ack and uid mapping are published through
 * j.a.a on keys named after AVChatObserver. Along the way call records are kept in step: new
 * records start as Missed, acks move them to Success or Rejected, hang-up may fill in the
 * duration, and each change is passed to com.netease.nimlib.avchat.e.
 */
package com.netease.nimlib.avchat.a.a.a;

import com.netease.nimlib.avchat.AVChatObserver;
import com.netease.nimlib.avchat.a.c.a.h;
import com.netease.nimlib.avchat.a.c.a.l;
import com.netease.nimlib.avchat.a.c.a.o;
import com.netease.nimlib.avchat.b_2;
import com.netease.nimlib.avchat.f;
import com.netease.nimlib.avchat.g;
import com.netease.nimlib.d.b.i;
import com.netease.nimlib.d.e;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class d
  extends i
{
  public final void a(com.netease.nimlib.d.d.a response)
  {
    // each case handles one kind of response
    switch (response.q())
    {
    // Outgoing call reply: the record is built and stored as Missed whatever the outcome, listing
    // this account first and then the request's callees.
    case 1:
      {
        o packet = (o)response;
        com.netease.nimlib.avchat.a.b.a.i request = (com.netease.nimlib.avchat.a.b.a.i)b(packet);
        com.netease.nimlib.avchat.i record = new com.netease.nimlib.avchat.i();
        record.a(AVChatType.typeOfValue(request.e()));
        List accounts = new ArrayList();
        accounts.add(com.netease.nimlib.c.k());
        accounts.addAll(request.d());
        record.a(accounts);
        record.b(System.currentTimeMillis());
        record.a(AVChatRecordState.Missed);
        AVChatNotifyOption option = request.f();
        if (option != null) {
          record.a(option.extendMessage);
        }
        com.netease.nimlib.avchat.c chat = null;
        if (packet.n())
        {
          // When request.h() holds, a d request carrying packet.b() is sent instead of building a
          // chat, so a(packet, chat) gets null.
          if (request.h())
          {
            e.a().a(new com.netease.nimlib.avchat.a.b.a.d(packet.b()));
          }
          else
          {
            chat = new com.netease.nimlib.avchat.c();
            chat.b(packet.a());
            chat.c(packet.d());
            chat.a(packet.b());
            chat.c(packet.g());
            chat.a(packet.c());
            chat.a(packet.e());
            chat.b(packet.f());
            chat.a(false);
            chat.b(false);
            record.b(packet.a());
            record.c(packet.b());
          }
        }
        a(packet, chat);
        com.netease.nimlib.avchat.e.a(record, false);
        return;
      }
    // Incoming call: the chat is marked with a(true), unlike the outgoing case, and the record
    // lists the caller first, then this account.
    case 2:
      {
        com.netease.nimlib.avchat.a.c.a.b packet = (com.netease.nimlib.avchat.a.c.a.b)response;
        com.netease.nimlib.avchat.c chat = new com.netease.nimlib.avchat.c();
        chat.b(packet.e());
        chat.a(AVChatType.typeOfValue(packet.c()));
        chat.a(packet.d());
        chat.a(packet.b());
        chat.c(packet.f());
        chat.c(packet.a());
        chat.a(packet.g());
        chat.b(packet.h());
        chat.a(packet.i());
        chat.a(true);
        chat.b(false);
        // Only when o() is false is the chat handed to g.a.a; the record below is written either
        // way, starting as Missed.
        if (!packet.o())
        {
          g.a.a.a(chat);
          com.netease.nimlib.k.b.c("AVChatResponseHandler", "receive an online incoming call");
        }
        com.netease.nimlib.avchat.i record = new com.netease.nimlib.avchat.i();
        record.a(AVChatRecordState.Missed);
        record.a(AVChatType.typeOfValue(packet.c()));
        record.c(packet.d());
        record.b(packet.e());
        List accounts = new ArrayList();
        accounts.add(packet.b());
        accounts.add(com.netease.nimlib.c.k());
        record.a(accounts);
        record.a(chat.getExtra());
        com.netease.nimlib.avchat.e.a(record, false);
        return;
      }
    // The result is built only when n() holds; otherwise null reaches a(packet, result).
    case 3:
      {
        com.netease.nimlib.avchat.a.c.a.i packet = (com.netease.nimlib.avchat.a.c.a.i)response;
        f result = null;
        if (packet.n()) {
          result = new f(packet.a());
        }
        a(packet, result);
        return;
      }
    // These codes complete with a null result and change no record.
    case 4:
    case 6:
    case 8:
    case 10:
      a((com.netease.nimlib.avchat.a.c.a.d)response, null);
      return;
    // Callee ack: d() chooses agree or reject; the record, found by chat id, becomes Success with
    // an answer time of now, or Rejected, and e.a is flagged only for Rejected.
    case 5:
      {
        com.netease.nimlib.avchat.a.c.a.c packet = (com.netease.nimlib.avchat.a.c.a.c)response;
        AVChatCalleeAckEvent event = new AVChatCalleeAckEvent(packet.d() ? AVChatEventType.CALLEE_ACK_AGREE : AVChatEventType.CALLEE_ACK_REJECT, new com.netease.nimlib.avchat.c(packet.c(), packet.a(), AVChatType.typeOfValue(packet.b())));
        com.netease.nimlib.j.a.a(AVChatObserver.class.getSimpleName() + "/observeCalleeAckNotification", event);
        com.netease.nimlib.avchat.i record = com.netease.nimlib.avchat.d.a(packet.c());
        if (record != null)
        {
          if (packet.d())
          {
            record.a(AVChatRecordState.Success);
            record.d(System.currentTimeMillis());
          }
          else
          {
            record.a(AVChatRecordState.Rejected);
          }
          com.netease.nimlib.avchat.e.a(record, AVChatRecordState.Rejected == record.getState());
        }
        return;
      }
    case 7:
      {
        com.netease.nimlib.avchat.a.c.a.g packet = (com.netease.nimlib.avchat.a.c.a.g)response;
        AVChatCommonEvent event = new AVChatCommonEvent(AVChatEventType.PEER_HANG_UP, new com.netease.nimlib.avchat.c(packet.b(), packet.a(), AVChatType.UNKNOWN, packet.c()));
        com.netease.nimlib.j.a.a(AVChatObserver.class.getSimpleName() + "/observeHangUpNotification", event);
        com.netease.nimlib.avchat.i record = com.netease.nimlib.avchat.d.a(packet.b());
        if (record != null)
        {
          // Duration is filled only once, so a record that already holds one skips this block.
          // When e() is false and c() is positive, seconds are (hang-up time c() minus record.c())
          // / 1000 with integer division, e.g. 75500 - 10000 = 65500 ms gives 65.
          if (record.getDuration() == 0)
          {
            if ((!record.e()) && (record.c() > 0L)) {
              record.a((int)((packet.c() - record.c()) / 1000L));
            }
            com.netease.nimlib.avchat.e.a(record, false);
            com.netease.nimlib.avchat.e.a(record);
          }
          // e.b runs for any record not in Missed state, even when its duration was already set.
          if (record.getState() != AVChatRecordState.Missed) {
            com.netease.nimlib.avchat.e.b(record);
          }
        }
        return;
      }
    // Control notification: carries packet.b() as the control value and changes no record.
    case 9:
      {
        com.netease.nimlib.avchat.a.c.a.e packet = (com.netease.nimlib.avchat.a.c.a.e)response;
        AVChatControlEvent event = new AVChatControlEvent(AVChatEventType.CONTROL_NOTIFICATION, new com.netease.nimlib.avchat.c(packet.c(), packet.a(), AVChatType.UNKNOWN), packet.b());
        com.netease.nimlib.j.a.a(AVChatObserver.class.getSimpleName() + "/observeControlNotification", event);
        return;
      }
    // Online ack: same record handling as code 5, and the event also carries the answering client
    // type from e().
    case 12:
      {
        l packet = (l)response;
        AVChatOnlineAckEvent event = new AVChatOnlineAckEvent(packet.d() ? AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE : AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_REJECT, new com.netease.nimlib.avchat.c(packet.b(), null, AVChatType.typeOfValue(packet.c()), packet.a()), packet.e());
        com.netease.nimlib.j.a.a(AVChatObserver.class.getSimpleName() + "/observeOnlineAckNotification", event);
        com.netease.nimlib.avchat.i record = com.netease.nimlib.avchat.d.a(packet.b());
        if (record != null)
        {
          if (packet.d())
          {
            record.a(AVChatRecordState.Success);
            record.d(System.currentTimeMillis());
          }
          else
          {
            record.a(AVChatRecordState.Rejected);
          }
          com.netease.nimlib.avchat.e.a(record, AVChatRecordState.Rejected == record.getState());
        }
        return;
      }
    // Wraps packet.a() in a b_2 result for the keep-calling request.
    case 13:
      {
        com.netease.nimlib.avchat.a.c.a.f packet = (com.netease.nimlib.avchat.a.c.a.f)response;
        b_2 keepCalling = new b_2();
        keepCalling.a(packet.a());
        a(packet, keepCalling);
        return;
      }
    case 14:
      {
        h packet = (h)response;
        com.netease.nimlib.avchat.a.b.a.e request = (com.netease.nimlib.avchat.a.b.a.e)b(packet);
        com.netease.nimlib.avchat.c chat = null;
        // A chat is built only when n() holds and request.e() is false; otherwise a null result is
        // passed.
        if ((packet.n()) && (!request.e()))
        {
          chat = new com.netease.nimlib.avchat.c();
          chat.b(packet.a());
          // Reads this account's entry from the packet's account map; the Long is unboxed
          // directly, so the map must contain this account.
          chat.c(((Long)packet.c().get(com.netease.nimlib.c.k())).longValue());
          chat.a(packet.b());
          chat.c(packet.d());
          chat.a(packet.c());
          chat.b(packet.e());
          chat.c(packet.d());
          chat.e(packet.f());
          chat.a(false);
          chat.b(true);
        }
        a(packet, chat);
        return;
      }
    // Uid mapping: the map is published unchanged on its observer key.
    case 15:
      {
        Map mapping = ((com.netease.nimlib.avchat.a.c.a.a)response).a();
        com.netease.nimlib.j.a.a(AVChatObserver.class.getSimpleName() + "/observeUserAccountUidMappingNotification", mapping);
        break;
      }
    default:
      break;
    }
  }
}
