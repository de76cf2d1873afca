package com.netease.nimlib.coexist.v2.login;

import com.netease.nimlib.coexist.v2.link.NetworkKeeper;
import com.netease.nimlib.push.net.lbs.LbsLink;

/**
 * The login state machine's way to the server: it opens and closes the link, and after a broken
 * link calls the listener back to connect again, later.
 */
public interface ServicePort {

    void connect(LbsLink address);

    void disconnect();

    void reconnectLater();

    void stopReconnect();

    /**
     * The machine's side: it opens and closes the link the port asks for.
     */
    interface Listener extends NetworkKeeper.Config {
    }
}
