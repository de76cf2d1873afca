package com.netease.nimlib.quic;

import com.netease.nimlib.push.net.lbs.LbsLink;

/**
 * Gives the security config a QUIC connection to the link uses.
 */
public interface QuicSecurityResolver {

    QuicSecurityConfig resolve(LbsLink link);
}
