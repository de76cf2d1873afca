/*
 * Completes the joinRoom2 request. A failure or exception runs access$1400 and reports to the
 * callback. Success sets the requested type and account on the returned chat and joins via b(),
 * reporting the chat if the join works, or -1 after access$000 if it fails.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.k.b;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

final class g$14
implements RequestCallback<c>
{
    final g this$0;
    final AVChatCallback val$a;
    final AVChatType val$b;
    final String val$c;
    
    g$14(g manager, AVChatCallback callback, AVChatType type, String account)
    {
        this$0 = manager;
        val$a = callback;
        val$b = type;
        val$c = account;
    }
    
    public final void onFailed(int code)
    {
        g.access$1400(this$0);
        g.access$600(val$a, code);
        b.c("AVChatManager", "joinRoom2 failed " + code);
    }
    
    public final void onException(Throwable throwable)
    {
        g.access$1400(this$0);
        g.access$1200(val$a, throwable);
        b.e("AVChatManager", "joinRoom2 failed " + throwable.getMessage());
    }
    
    public final void onSuccess(c chat)
    {
        b.c("AVChatManager", "joinRoom2 onSuccess");
        // When e_2 is null, e.g. the user left the room before the reply, the callback is never
        // called and access$1400 is skipped.
        if (this$0.e_2 == null)
        {
            b.c("AVChatManager", "User has leave room");
            return;
        }
        g.access$1400(this$0);
        if (!g.access$500(this$0, chat))
        {
            // Code 9 marks a chat refused by access$500, distinct from the -1 join failure below.
            g.access$600(val$a, 9);
            b.c("AVChatManager", "joinRoom2 failed");
            return;
        }
        chat.a(val$b);
        chat.d(val$c);
        if (this$0.b())
        {
            g.access$800(this$0);
            g.access$1100(val$a, chat);
            b.c("AVChatManager", "joinRoom2 success");
            return;
        }
        g.access$000(this$0, chat.getChatId());
        g.access$600(val$a, -1);
        b.c("AVChatManager", "joinRoom2 failed");
    }
}
