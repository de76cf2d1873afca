package com.basebizguotang.base.page;

import com.basebizguotang.base.player.PlayerControl;

/**
 * A page shown as one tab of a home page. The host pauses and resumes the players of its pages as the
 * tabs change; a page without a player, or one that drives its player itself, keeps these as they are.
 */
public interface ChildPage extends PlayerControl {
    @Override
    default void resumePlayer() {
    }

    @Override
    default void pausePlayer() {
    }

    default void onViewStateReset() {
    }

    default void onLoadFinished() {
    }
}
