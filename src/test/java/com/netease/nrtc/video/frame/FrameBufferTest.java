/*
 * Checks the pixel operations of the Java frame buffers on one tiny NV21 frame whose bytes are all
 * distinct, so each output byte shows where it came from. bytes() flattens any buffer into planar
 * order: all luma, then U, then V. Each test compares that order after conversion to I420,
 * rotation, crop-and-scale and mirroring.
 */
package com.netease.nrtc.video.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.netease.nrtc.sdk.video.VideoFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameBufferTest {

    /**
     * A 4x2 NV21 frame: luma 0..7 row by row, one chroma pair per 2x2 block (V then U).
     */
    private static JavaNV21Buffer frame() {
        byte[] nv21 = {0, 1, 2, 3, 4, 5, 6, 7, /* V,U */ 50, 60, 51, 61};
        return JavaNV21Buffer.wrap(nv21, 4, 2);
    }

    private static byte[] bytes(VideoFrame.Buffer buffer) {
        int w = buffer.getWidth(), h = buffer.getHeight();
        // Size is w*h luma plus two chroma planes of ceil(w/2) by ceil(h/2). For the 4x2 frame
        // that is 8 + 2*2*1 = 12, and for a 2x1 result it is 2 + 2*1*1 = 4.
        byte[] out = new byte[w * h + ((w + 1) / 2) * ((h + 1) / 2) * 2];
        buffer.toBytes(out);
        return out;
    }

    @Test
    public void nv21TurnsIntoI420AndRotatesAQuarterClockwise() {
        VideoFrame.I420Buffer i420 = frame().toI420();
        // NV21 interleaves V then U, while I420 keeps all U first, so 60,61 now come before 50,51.
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 60, 61, 50, 51}, bytes(i420));

        // A quarter turn swaps the sides: 4x2 becomes 2x4.
        VideoFrame.Buffer turned = frame().rotate(90);
        assertEquals(2, turned.getWidth());
        assertEquals(4, turned.getHeight());
        // the left column, bottom up, becomes the top row
        assertArrayEquals(new byte[]{4, 0, 5, 1, 6, 2, 7, 3, 60, 61, 50, 51}, bytes(turned));
    }

    @Test
    public void cropScaleAndMirrorKeepThePixelsTheyCover() {
        VideoFrame.I420Buffer i420 = frame().toI420();
        // Crops the 2x2 right half at x=2 with no scaling: luma 2,3,6,7, and the right chroma
        // block's U 61 and V 51.
        VideoFrame.Buffer right = i420.cropAndScale(2, 0, 2, 2, 2, 2);
        assertArrayEquals(new byte[]{2, 3, 6, 7, 61, 51}, bytes(right));
        // Shrinks the whole 4x2 frame to 2x1: luma keeps 0 and 2 from the top row unaveraged, and
        // the first chroma block gives U 60 and V 50.
        VideoFrame.Buffer half = i420.cropAndScale(0, 0, 4, 2, 2, 1);
        assertArrayEquals(new byte[]{0, 2, 60, 50}, bytes(half));
        // With the second flag, each row is reversed. With the first flag, the two luma rows swap,
        // while the single chroma row stays as it was.
        VideoFrame.Buffer mirrored = i420.mirror(false, true);
        assertArrayEquals(new byte[]{3, 2, 1, 0, 7, 6, 5, 4, 61, 60, 51, 50}, bytes(mirrored));
        VideoFrame.Buffer flipped = i420.mirror(true, false);
        assertArrayEquals(new byte[]{4, 5, 6, 7, 0, 1, 2, 3, 60, 61, 50, 51}, bytes(flipped));
    }
}
