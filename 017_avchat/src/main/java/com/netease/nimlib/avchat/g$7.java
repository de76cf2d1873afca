/*
 * Keeps the keep-calling notification repeating, and ignores failures. On success, if access$2800
 * confirms a current chat, a true result.a() stores result.b() on it and schedules O again in 5000
 * ms, while a false one cancels pending O.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.RequestCallback;

final class g$7
implements RequestCallback<f>
{
    final g val$a;
    
    g$7(g manager)
    {
        val$a = manager;
    }
    
    public final void onFailed(int code) {}
    
    public final void onException(Throwable throwable) {}
    
    public final void onSuccess(f result)
    {
        if (g.access$2800(val$a, "current chat info is null when send keep calling notify has response"))
        {
            if (result.a())
            {
                val$a.g_3.a(result.b());
                val$a.f.postDelayed(val$a.O, 5000L);
                return;
            }
            val$a.f.removeCallbacks(val$a.O);
        }
    }
}
