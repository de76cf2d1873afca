/*
 * Public static entry point that passes a session id to the receipt manager's singleton and
 * returns its received-receipt time.
 */
package com.netease.nimlib.coexist.session;

import com.netease.nimlib.coexist.annotation.PublicApi;

@PublicApi
public class MessageReceiptHelper {

    @PublicApi
    public static long getReceivedReceiptTime(String sessionId) {
        return com.netease.nimlib.p.MessageReceiptManager.getInstance().getReceivedReceiptTime(sessionId);
    }
}
