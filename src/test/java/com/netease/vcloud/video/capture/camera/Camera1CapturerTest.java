/*
 * Runs Camera1Capturer against Robolectric's camera shadow with a single camera, which faces
 * front. An observer records start and stop reports as strings. The test starts capture and waits
 * for the start report, then checks the chosen format and the camera's facing. It asks for a
 * switch and expects the no-second-camera error, and finally stops and disposes the capturer.
 */
package com.netease.vcloud.video.capture.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;

import com.netease.vcloud.video.capture.CameraVideoCapturer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Camera1CapturerTest {

    @Test
    public void capturesFromTheFrontCameraAndSwitchingNeedsASecondOne() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Only camera 0 is registered, and it faces front, so a switch has no other camera to go
        // to.
        ShadowCamera.addCameraInfo(0, front);
        List<String> events = new ArrayList<>();
        CameraVideoCapturer.CapturerObserver observer = new CameraVideoCapturer.CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean success) {
                events.add("started " + success);
            }

            @Override
            public void onTextureFrameCaptured(int textureId, SurfaceTexture texture, int width, int height,
                                               int orientation, int rotation, boolean frontFacing, long timestampMs) {
            }

            @Override
            public void onCapturerStopped() {
                events.add("stopped");
            }
        };
        Camera1Capturer capturer = new Camera1Capturer(true, null);
        capturer.initialize(RuntimeEnvironment.getApplication(), observer);

        capturer.startCapture(640, 480, 15);
        // The start report arrives asynchronously, so the test polls up to 50 times at 20 ms,
        // about one second.
        for (int i = 0; i < 50 && events.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("started true", events.get(0));
        assertTrue(capturer.captureFormat.width > 0);
        assertTrue(CameraUtils.isFrontFacing(capturer.cameraInfo));

        List<String> switchErrors = new ArrayList<>();
        capturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean isFrontCamera) {
                switchErrors.add("done");
            }

            @Override
            public void onCameraSwitchError(String errorDescription) {
                switchErrors.add(errorDescription);
            }
        });
        // The switch error is read right after the call with no wait, so it must be reported
        // before switchCamera returns.
        assertEquals("No camera to switch to.", switchErrors.get(0));

        capturer.stopCapture();
        // The stop report is likewise expected by the time stopCapture returns.
        assertEquals("stopped", events.get(1));
        capturer.dispose();
        // Runs any tasks still queued on the main looper, such as work posted by dispose, before
        // the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
