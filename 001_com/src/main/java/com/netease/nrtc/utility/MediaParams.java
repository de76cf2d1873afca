package com.netease.nrtc.utility;

import android.content.Context;
import android.os.Handler;
import android.view.OrientationEventListener;

import com.netease.nrtc.stats.EncodeStatInfo;
import com.netease.yunxin.base.trace.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The call's media state beside the engines: while started, the device's orientation (0 to 3,
 * quarter turns) handed to onOrientationChanged on the given handler; and, for the whole process,
 * the remote users whose video is subscribed, the local stream types remote users subscribe, and
 * the last frame drop reported per stream type.
 */
public abstract class MediaParams {
    private static final Map<Long, Integer> videoSubscribed = new HashMap<>();
    private static final Set<Integer> remoteSubscribedTypes = new HashSet<>();
    private static final Map<Integer, int[]> dropFrames = new HashMap<>();

    private final Handler handler;
    private final OrientationEventListener orientationListener;
    private int orientation = -1;

    public MediaParams(Context context, Handler handler) {
        this.handler = handler;
        this.orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees != ORIENTATION_UNKNOWN) {
                    post(((degrees + 45) / 90) % 4);
                }
            }
        };
    }

    public abstract void onOrientationChanged(int orientation);

    public void start() {
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    public void stop() {
        orientationListener.disable();
        orientation = -1;
    }

    private void post(final int quarter) {
        if (quarter == orientation) {
            return;
        }
        orientation = quarter;
        handler.post(new Runnable() {
            @Override
            public void run() {
                onOrientationChanged(quarter);
            }
        });
    }

    public static synchronized void notifyVideoSubscribed(long uid, int type) {
        videoSubscribed.put(uid, type);
    }

    public static synchronized boolean isVideoReceiving(long uid) {
        return videoSubscribed.containsKey(uid);
    }

    public static synchronized void setRemoteAudioSubscribe(boolean subscribed, int type) {
        if (subscribed) {
            remoteSubscribedTypes.add(type);
        } else {
            remoteSubscribedTypes.remove(type);
        }
    }

    public static synchronized void recordDropFrame(int dropFrame, int longTimeDrop, int type) {
        dropFrames.put(type, new int[]{dropFrame, longTimeDrop});
        Trace.i("MediaParams", "drop frame " + dropFrame + "/" + longTimeDrop + " type " + type);
    }

    /**
     * No encoder reports its statistics here, so there are none to give.
     */
    public static EncodeStatInfo getEncodeStat(int id) {
        return null;
    }

    public static synchronized void reset() {
        videoSubscribed.clear();
        remoteSubscribedTypes.clear();
        dropFrames.clear();
    }
}
