package com.ralrivel.player.player;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrivel.player.R$id;
import com.tencent.rtmp.TXLiveConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The player view with controls, laid out from its layout by the decompiled ids: the player's
 * events move its controls, and an error stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerSuperPlayerViewTest {

    private static Bundle event(int progressMs, int durationMs) {
        Bundle param = new Bundle();
        param.putString(TXLiveConstants.EVT_MSG, "event");
        param.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, progressMs);
        param.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, durationMs);
        return param;
    }

    @Test
    public void eventsMoveTheControlsAndAnErrorStopsThePlayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ControllerSuperPlayerView view = new ControllerSuperPlayerView(activity);
        view.onPlayEvent(view.getVodPlayer(), TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, event(0, 0));
        assertEquals(View.VISIBLE, view.findViewById(R$id.video_controller_bottom).getVisibility());
        view.onPlayEvent(view.getVodPlayer(), TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, event(65500, 120000));
        assertEquals("01:05", ((TextView) view.findViewById(R$id.player_progress)).getText().toString());
        assertEquals("02:00", ((TextView) view.findViewById(R$id.player_duration)).getText().toString());
        view.onPlayEvent(view.getVodPlayer(), TXLiveConstants.PLAY_EVT_PLAY_LOADING, event(0, 0));
        assertEquals(3, view.getPlayState());
        assertEquals(View.VISIBLE, view.findViewById(R$id.video_loading).getVisibility());

        view.onPlayEvent(view.getVodPlayer(), TXLiveConstants.PLAY_ERR_NET_DISCONNECT, event(0, 0));
        assertEquals(2, view.getPlayState());
    }

    @Test
    public void theSpinnerGoesWhenLoadingEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ControllerSuperPlayerView view = new ControllerSuperPlayerView(activity);
        view.onPlayEvent(view.getVodPlayer(), TXLiveConstants.PLAY_EVT_PLAY_LOADING, event(0, 0));
        view.onPlayEvent(view.getVodPlayer(), TXLiveConstants.PLAY_EVT_VOD_LOADING_END, event(0, 0));
        assertEquals(View.GONE, view.findViewById(R$id.video_loading).getVisibility());
    }
}
