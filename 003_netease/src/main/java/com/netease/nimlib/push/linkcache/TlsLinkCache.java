/*
 * Gives the TLS link type a single shared cache whose entries are parsed as TLS addresses. An
 * entry is kept only if it is valid and has a positive port.
 */
package com.netease.nimlib.push.linkcache;

import androidx.annotation.NonNull;

import com.netease.nimlib.push.net.lbs.LbsLink;
import com.netease.nimlib.push.tls.TlsLinkAddress;

public class TlsLinkCache extends LbsLinkCache {

    private static TlsLinkCache instance;

    public synchronized static TlsLinkCache getInstance() {
        if (instance == null) {
            instance = new TlsLinkCache();
        }
        return instance;
    }

    private TlsLinkCache() {
    }

    @NonNull
    @Override
    protected LbsLink.LbsLinkType getLinkType() {
        return LbsLink.LbsLinkType.TLS;
    }

    @Override
    protected LbsLink createLink(String link) {
        return new TlsLinkAddress(link);
    }

    @Override
    protected boolean isValidLink(LbsLink link) {
        // Entries with a zero or negative port are dropped even if otherwise valid.
        return link instanceof TlsLinkAddress && link.isValid() && link.port > 0;
    }
}
