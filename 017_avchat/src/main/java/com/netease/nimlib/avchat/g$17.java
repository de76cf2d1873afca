/*
 * Reacts to the callee's answer to a call: access$1900 runs for the chat id on either answer and
 * access$000 runs only on reject. The event is then forwarded via access$200 to the manager's x
 * field.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.k.b;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;

final class g$17
implements Observer<AVChatCalleeAckEvent>
{
    final g this$0;
    
    g$17(g manager)
    {
        this$0 = manager;
    }
    
    @Override
    public final void onEvent(AVChatCalleeAckEvent event)
    {
        boolean agree = event.getEvent() == AVChatEventType.CALLEE_ACK_AGREE;
        if (agree) {
            b.c("AVChatManager", "callee agree");
        } else {
            b.c("AVChatManager", "callee not agree");
        }
        g.access$1900(this$0, event.getChatId());
        if (!agree) {
            g.access$000(this$0, event.getChatId());
        }
        g.access$200(this$0.x, event);
        b.c("AVChatManager", "received callee ack " + (agree ? "agree" : "reject"));
    }
}
