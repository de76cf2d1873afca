package com.ralrivel.player.callback;

/**
 * Marker interface with no methods.
 */
public interface SimplePlayerCallbackBase {

} // end of interface
