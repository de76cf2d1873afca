package com.netease.nrtc.engine.impl;

/**
 * A user in the channel as the engine keeps it (the local user too): the protocol version it
 * speaks, its client type and energy mode, and when it joined.
 */
class PeerInfo {
    long uid;
    int protocolVersion;
    int clientType;
    int energyMode;
    long joinTime;
}
