/*
 * Completes an accept of the chat with id val$c. A request failure or exception runs access$000
 * for that id and reports the code or throwable to the callback. Success must pass access$500 and
 * then the join via b().
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.k.b;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;

final class g$11
implements RequestCallback<Void>
{
    final g this$0;
    final c val$a;
    final AVChatCallback val$b;
    final long val$c;
    
    g$11(g manager, c chat, AVChatCallback callback, long chatId)
    {
        this$0 = manager;
        val$a = chat;
        val$b = callback;
        val$c = chatId;
    }
    
    public final void onFailed(int code)
    {
        g.access$000(this$0, val$c);
        g.access$600(val$b, code);
        b.c("AVChatManager", "accept failed " + code);
    }
    
    public final void onException(Throwable throwable)
    {
        g.access$000(this$0, val$c);
        g.access$1200(val$b, throwable);
        b.c("AVChatManager", "accept exception " + throwable.getMessage());
    }
    
    public final void onSuccess(Void result)
    {
        // If access$500 rejects the chat, the callback gets code 9; a join failure from b() gets
        // -1 after access$000.
        if (!g.access$500(this$0, val$a))
        {
            g.access$600(val$b, 9);
            b.e("AVChatManager", "accept2 chat failed!");
            return;
        }
        boolean joined = this$0.b();
        b.c("AVChatManager", "joinChannel " + joined);
        if (joined)
        {
            // Success reports a null result.
            g.access$1100(val$b, null);
            b.c("AVChatManager", "accept success");
        }
        else
        {
            g.access$000(this$0, val$c);
            g.access$600(val$b, -1);
            b.c("AVChatManager", "accept failed");
        }
    }
}
