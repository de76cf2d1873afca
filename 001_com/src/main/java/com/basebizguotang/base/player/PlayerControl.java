package com.basebizguotang.base.player;

/**
 * A page with a video or voice player that its host pauses when it goes out of sight.
 */
public interface PlayerControl {
    void resumePlayer();

    void pausePlayer();
}
