/*
 * Drives VideoPlayerManager under Robolectric. ShadowMediaPlayer is told about a URL, play
 * attaches a view to the container, and advancing the main looper's clock with idle moves the
 * shadow player through preparation and playback. Every event code the listener receives is
 * appended to events in order, so the assertions compare sequences and the last code. JUnit builds
 * a new instance for each test, so the activity, container, player and events list start fresh in
 * both tests.
 */
package com.ralrivel.player.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list's preview player: plays a video in a row's container, pauses, resumes and seeks, and tells
 * its listener of the player's events; a video that can't be opened ends in an error event.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerManagerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout container = new FrameLayout(activity);
    private final VideoPlayerManager player = new VideoPlayerManager(activity);
    private final List<Integer> events = new ArrayList<>();

    /**
     * Advances the main looper's clock by the given seconds and runs each callback that falls due
     * in that time; without it no player event reaches the listener.
     */
    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void playsPausesResumesAndSeeksToTheEnd() {
        String url = "http://127.0.0.1/video/1001.mp4";
        // Registers the URL with ShadowMediaPlayer as a 10000 ms clip with a 100 ms preparation
        // delay. The second test shows that a URL left unregistered ends in a negative code
        // instead.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 100));
        activity.setContentView(container);
        player.setPlayEventListener((event, param) -> events.add(event));
        player.play(container, url);
        idle(2);
        // The first five codes must arrive in exactly this order. 2005 is only checked with
        // contains, so its position after them is free.
        assertEquals(Arrays.asList(2007, 2013, 2014, 2004, 2003), events.subList(0, 5));
        assertTrue(events.contains(2005));
        // play adds exactly one child view to the container, and release must remove it again.
        assertEquals(1, container.getChildCount());
        assertEquals(url, player.getVideoUrl());

        player.pause();
        // The position is captured right after pause; two seconds of idle must leave it within
        // 0.01, and one second after resume it must have grown.
        float pausedAt = player.getPlayer().getCurrentPlaybackTime();
        idle(2);
        assertEquals(pausedAt, player.getPlayer().getCurrentPlaybackTime(), 0.01f);
        player.resume();
        idle(1);
        assertTrue(player.getPlayer().getCurrentPlaybackTime() > pausedAt);

        // Seeks near the end of the 10000 ms clip; after 2 s of idle the last recorded code must
        // be 2006, so no other event may follow it.
        player.getPlayer().seek(9);
        idle(2);
        assertEquals(2006, (int) events.get(events.size() - 1));
        player.release();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aVideoThatCantBeOpenedEndsInAnErrorEvent() {
        player.setPlayEventListener((event, param) -> events.add(event));
        player.play(container, "http://127.0.0.1/video/missing.mp4");
        idle(1);
        // Only the sign is checked: any negative code as the last event passes.
        assertTrue(events.get(events.size() - 1) < 0);
    }
}
