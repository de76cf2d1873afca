/*
 * Reacts to an online-client ack for a call: access$000 runs for the chat id whether the client
 * agreed or rejected, unlike g$17. The event then goes via access$200 to the manager's u field.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.k.b;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;

final class g$18
implements Observer<AVChatOnlineAckEvent>
{
    final g this$0;
    
    g$18(g manager)
    {
        this$0 = manager;
    }
    
    @Override
    public final void onEvent(AVChatOnlineAckEvent event)
    {
        g.access$000(this$0, event.getChatId());
        g.access$200(this$0.u, event);
        String result = event.getEvent() == AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE ? "agree" : "reject";
        b.c("AVChatManager", "received online client " + event.getClientType() + " ack " + result);
    }
}
