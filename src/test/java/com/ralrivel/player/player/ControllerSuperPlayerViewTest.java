/*
 * Drives ControllerSuperPlayerView directly through its onPlayEvent and gesture callbacks inside a
 * plain Robolectric activity, then reads its controls back by resource id. event() builds the
 * bundle each player event carries, with progress and duration in milliseconds. The tests cover
 * control visibility and time labels, the play state on loading and on error, the loading spinner,
 * and the first brightness drag.
 */
package com.ralrivel.player.player;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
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

    /**
     * Every event gets a message plus progress and duration. Events that ignore the timing are
     * given 0 for both.
     */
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
        // The prepared event must show the bottom control bar.
        view.onPlayEvent(view.getVodPlayer(), TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, event(0, 0));
        assertEquals(View.VISIBLE, view.findViewById(R$id.video_controller_bottom).getVisibility());
        view.onPlayEvent(view.getVodPlayer(), TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, event(65500, 120000));
        // 65500 ms is 65.5 s, shown as 01:05, so part seconds are dropped. 120000 ms is shown as
        // 02:00.
        assertEquals("01:05", ((TextView) view.findViewById(R$id.player_progress)).getText().toString());
        assertEquals("02:00", ((TextView) view.findViewById(R$id.player_duration)).getText().toString());
        view.onPlayEvent(view.getVodPlayer(), TXLiveConstants.PLAY_EVT_PLAY_LOADING, event(0, 0));
        // Loading moves the play state to 3 and shows the spinner, and the network error below
        // moves it to 2.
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
        // The spinner shown by the loading event becomes GONE, not just invisible, once loading
        // ends.
        view.onPlayEvent(view.getVodPlayer(), TXLiveConstants.PLAY_EVT_VOD_LOADING_END, event(0, 0));
        assertEquals(View.GONE, view.findViewById(R$id.video_loading).getVisibility());
    }

    @Test
    public void aFirstBrightnessDragStartsFromTheScreensBrightness() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Manual mode with a screen brightness of 128 out of 255 gives the drag a known starting
        // value.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        ControllerSuperPlayerView view = new ControllerSuperPlayerView(activity);
        // A 1000x1000 layout fixes the height the drag is measured against and puts x=100 in the
        // left half.
        view.layout(0, 0, 1000, 1000);
        // a drag up a tenth of the height on the left half
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 500, 0);
        view.onDown(down);
        // The move goes from y=500 to y=400, a 100-pixel rise and one tenth of the height. The
        // distance passed is 100.
        view.onScroll(down, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 400, 0), 0, 100);
        // The window's brightness must end at 153/255, that is 0.6, within 0.001.
        assertEquals(153 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }
}
