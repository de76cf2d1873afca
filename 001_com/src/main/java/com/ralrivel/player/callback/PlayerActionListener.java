/*
 * Callbacks for playback reset, for playback stop, and for the end of a touch gesture with its
 * scroll mode.
 */
package com.ralrivel.player.callback;

public interface PlayerActionListener {
    void onPlayReset();
    void onGestureEnd(int scrollMode);
    void onPlayStop();
} //end of interface
