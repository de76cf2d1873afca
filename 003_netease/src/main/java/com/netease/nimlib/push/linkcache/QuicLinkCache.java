/*
 * Gives the QUIC link type a single shared cache whose entries are parsed as QUIC addresses. Only
 * entries that report themselves valid are kept.
 */
package com.netease.nimlib.push.linkcache;

import androidx.annotation.NonNull;

import com.netease.nimlib.push.net.lbs.LbsLink;
import com.netease.nimlib.push.quic.QuicLinkAddress;

public class QuicLinkCache extends LbsLinkCache {

    private static QuicLinkCache instance;

    /**
     * Lazy creation under the class lock ensures only one instance registers an LBS callback.
     */
    public synchronized static QuicLinkCache getInstance() {
        if (instance == null) {
            instance = new QuicLinkCache();
        }
        return instance;
    }

    private QuicLinkCache() {
    }

    @NonNull
    @Override
    protected LbsLink.LbsLinkType getLinkType() {
        return LbsLink.LbsLinkType.QUIC;
    }

    @Override
    protected LbsLink createLink(String link) {
        return new QuicLinkAddress(link);
    }

    @Override
    protected boolean isValidLink(LbsLink link) {
        return link instanceof QuicLinkAddress && link.isValid();
    }
}
