/*
 * Sends one captured frame end to end through the video path. A capturer the test controls feeds
 * frames to VideoSenderManager, whose sink records each outgoing packet's bytes along with its
 * length, video type and frame type. The first recorded packet is then delivered to
 * RemoteVideoManager, which must decode it and hand a frame to a renderer. Engine and renderer
 * callbacks are dynamic proxies that answer by method name or return type. The sending manager is
 * released before the receiving side is built.
 */
package com.netease.nrtc.video.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.video.RemoteVideoManager;
import com.netease.nrtc.video.render.IVideoRender;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.video.engine.CodecPolicy;
import com.netease.nrtc.video.engine.VideoEngineListener;
import com.netease.nrtc.video.frame.JavaI420Buffer;
import com.netease.nrtc.video.gl.SurfaceTextureHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoSenderManagerTest {

    /**
     * A capturer the test drives: its frames go to the observer the manager hands it.
     */
    private static class TestCapturer implements IVideoCapturer {
        /**
         * Filled in only by initialize; the test never calls that itself, and relies on it having
         * run once the manager holds the capturer.
         */
        VideoCapturerObserver observer;

        @Override
        public void initialize(Context context, SurfaceTextureHelper helper, VideoCapturerObserver observer) {
            this.observer = observer;
        }

        @Override
        public void startCapture(int width, int height, int frameRate) {
            // Reports a successful start at once, so isCapturing can already be true when
            // setCaptureConfig returns.
            observer.onCapturerStarted(true);
        }

        @Override
        public void stopCapture() {
            observer.onCapturerStopped();
        }

        @Override
        public void changeCaptureFormat(int width, int height, int frameRate) {
        }

        @Override
        public void dispose() {
        }

        @Override
        public Type getType() {
            return Type.EXTERNAL;
        }
    }

    @Test
    public void capturedFramesAreSentOnThePublishedProfileAndShownByTheReceiver() throws Exception {
        // The codec policy is initialised before any manager is built.
        CodecPolicy.init();
        LinkedBlockingQueue<int[]> sent = new LinkedBlockingQueue<>();
        LinkedBlockingQueue<byte[]> packets = new LinkedBlockingQueue<>();
        // Every boolean-returning listener method answers false and every other method answers
        // null, so void callbacks do nothing.
        VideoEngineListener listener = (VideoEngineListener) Proxy.newProxyInstance(
                VideoEngineListener.class.getClassLoader(), new Class<?>[]{VideoEngineListener.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        VideoSenderManager manager = new VideoSenderManager(RuntimeEnvironment.getApplication(),
                (data, length, videoType, frameType, cost, interval) -> {
                    packets.add(Arrays.copyOf(data, length));
                    sent.add(new int[]{length, videoType, frameType});
                },
                listener);
        TestCapturer capturer = new TestCapturer();
        manager.attachCapturer(capturer);
        manager.setQosEnabled(true);
        manager.enablePublish(true, VideoSenderManager.VideoProfileType.High);
        manager.setCaptureConfig(320, 240, 320, 240, 15);
        assertTrue(manager.isCapturing());

        int[] packet = null;
        // Feeds at most 50 frames, each followed by a wait of up to 100 ms, so the loop gives up
        // after about five seconds. It stops at the first packet sent.
        for (int i = 0; i < 50 && packet == null; i++) {
            // Timestamps step by 66 ms, about one frame every 1000 / 15 ms, matching the 15 fps in
            // the capture config.
            VideoFrame frame = new VideoFrame(JavaI420Buffer.allocate(320, 240), 0, i * 66L);
            capturer.observer.onFrameCaptured(frame, 15, false);
            // The test drops its own reference to each frame right after handing it over.
            frame.release();
            packet = sent.poll(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("a frame was sent", packet != null);
        // The whole picture (the encoder stand-in sends it raw) goes out on the high stream.
        assertTrue(packet[0] >= 320 * 240 * 3 / 2);
        assertEquals(VideoSenderManager.VideoProfileType.High.videoType(), packet[1]);
        manager.release();

        // The remote side, on the protocol version the engine gives it: the packet is unpacked,
        // decoded and shown on the user's renderer.
        LinkedBlockingQueue<VideoFrame> shown = new LinkedBlockingQueue<>();
        // The renderer proxy queues each frame it is asked to render and reports session 7.
        // hashCode and equals are answered explicitly: the default branch would return null for
        // hashCode, which cannot become an int, and true for any equals.
        IVideoRender view = (IVideoRender) Proxy.newProxyInstance(IVideoRender.class.getClassLoader(),
                new Class<?>[]{IVideoRender.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "renderFrame": shown.add((VideoFrame) args[0]); return null;
                        case "getAttachedSession": return 7L;
                        case "isAttachedToSession": return false;
                        case "hashCode": return 1;
                        case "equals": return proxy == args[0];
                        default: return method.getReturnType() == boolean.class ? true : null;
                    }
                });
        RemoteVideoManager remote = new RemoteVideoManager(RuntimeEnvironment.getApplication(), listener);
        // Session 7 matches the session the renderer proxy reports as attached.
        remote.setProtocolVersion(7, 2);
        remote.setupRenderer(7, view, false, 0);
        remote.startReceiving(7);
        remote.startRendering(7);
        // Takes the first packet the sender recorded and delivers it as received data for session
        // 7.
        byte[] data = packets.poll();
        remote.deliverReceivedFrame(7, 1, data, 0, true);
        VideoFrame frame = shown.poll(5, TimeUnit.SECONDS);
        assertTrue("the remote frame was shown", frame != null);
        // The frame shown on the remote side keeps the 240-pixel capture height.
        assertEquals(240, frame.getBuffer().getHeight());
        remote.dispose();
    }
}
