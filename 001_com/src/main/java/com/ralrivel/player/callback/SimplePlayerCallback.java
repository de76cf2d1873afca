/*
 * Playback start and end hooks that ControllerSuperPlayerView calls on the VOD begin and end
 * events.
 */
package com.ralrivel.player.callback;

public class SimplePlayerCallback implements SimplePlayerCallbackBase {

    public void onPlayEnd() {
        throw null;
    }

    public void onPlayStart() {
        throw null;
    }

}//end of class
