/*
 * Implements every PlayerActionListener method as a no-op, so a subclass overrides only the
 * callbacks it needs.
 */
package com.ralrivel.player.callback;

public class PlayerActionAdapter implements PlayerActionListener {

    @Override
    public void onPlayReset() {

    }

    @Override
    public void onGestureEnd(int scrollMode) {

    }

    @Override
    public void onPlayStop() {

    }
} //end of class
