/*
 * Applies relay settings fetched after a relogin. When the response passes n(), the work is posted
 * to the manager's f handler. There the returned config is parsed, and any non-empty turn, proxy
 * and reproxy values are merged into both the captured config and the manager's A config. The
 * captured config then goes to B.setNewLoginConfig. A reply for a channel other than the current
 * chat is only logged.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.d.c.a;
import com.netease.nimlib.k.b;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.netease.nrtc.engine.rawapi.RtcConfig;

/**
 * Relogin后请求配置的回调
 */
final class g$10 extends com.netease.nimlib.d.f.c
{
    final g val$c;
    /**
     * The config captured when the request was made; its channel identifies which chat the reply
     * belongs to.
     */
    final RtcConfig val$a;
    final int val$b;
    
    g$10(g manager, a request, RtcConfig config, int reason)
    {
        super(request);
        val$c = manager;
        val$a = config;
        val$b = reason;
    }
    
    public final void a(final com.netease.nimlib.d.d.a response)
    {
        if (!response.n()) {
            return;
        }
        val$c.f.post(new Runnable()
        {
            @Override
            public final void run()
            {
                // Checked when the task runs on the handler, because the current chat may have
                // ended or changed while the request was in flight.
                if ((val$c.g_3 != null) && (val$a.channel == val$c.g_3.getChatId()))
                {
                    com.netease.nimlib.avchat.a.c.a.k configResponse = (com.netease.nimlib.avchat.a.c.a.k)response;
                    com.netease.nimlib.avchat.b.a parser = new com.netease.nimlib.avchat.b.a();
                    parser.a(configResponse.a());
                    RtcConfig newConfig = parser.b();
                    if ((!NIMUtil.isEmpty(newConfig.turn)) || (!NIMUtil.isEmpty(newConfig.proxy)) || (!NIMUtil.isEmpty(newConfig.reproxy)))
                    {
                        b.b("AVChatManager", "relogin new config :" + configResponse.a());
                        // Each field is copied only if non-empty, so an empty proxy keeps the old
                        // proxy while a new turn still replaces the old turn.
                        if (!NIMUtil.isEmpty(newConfig.turn))
                        {
                            val$a.turn = newConfig.turn;
                            val$c.A.turn = newConfig.turn;
                        }
                        if (!NIMUtil.isEmpty(newConfig.proxy))
                        {
                            val$a.proxy = newConfig.proxy;
                            val$c.A.proxy = newConfig.proxy;
                        }
                        if (!NIMUtil.isEmpty(newConfig.reproxy))
                        {
                            val$a.reproxy = newConfig.reproxy;
                            val$c.A.reproxy = newConfig.reproxy;
                        }
                        val$c.B.setNewLoginConfig(val$a);
                        return;
                    }
                    b.e("AVChatManager", "relogin request config success , but all empty");
                    return;
                }
                b.e("AVChatManager", "relogin request config success , but not current , reason : " + val$b);
            }
        });
    }
}
