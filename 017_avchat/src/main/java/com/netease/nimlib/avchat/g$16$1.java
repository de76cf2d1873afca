/*
 * Calls Q.onUserJoined for the uid, checking Q when the task runs rather than when it was posted.
 */
package com.netease.nimlib.avchat;

final class g$16$1
implements Runnable
{
    final long val$a;
    final g$16 this$1;
    
    g$16$1(g$16 observer, long uid)
    {
        this$1 = observer;
        val$a = uid;
    }
    
    @Override
    public final void run()
    {
        if (this$1.this$0.Q != null) {
            this$1.this$0.Q.onUserJoined(val$a);
        }
    }
}
