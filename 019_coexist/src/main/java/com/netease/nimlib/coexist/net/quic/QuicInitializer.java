/*
 * Marker type passed to QuicChannel; it declares no methods.
 */
package com.netease.nimlib.coexist.net.quic;

public interface QuicInitializer {

}
