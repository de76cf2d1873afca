/*
 * Robolectric tests drive PictureIndex through a full round trip with the system picker. Setup
 * starts the activity, and its shadow captures the intent it launched for a result. receiveResult
 * then feeds back either a chosen ClipData or a cancel. The tests check that the page finishes,
 * its result code, and the paths it returns.
 */
package com.luck.picture.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PictureIndexTest {

    /**
     * Writes a blank PNG of the given size into the activity's cache directory and returns a file
     * Uri, which stands in for a picked image the activity can decode.
     */
    private Uri picture(Activity activity, String name, int width, int height) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void picksImagesThroughTheSystemPickerAndReturnsTheirCroppedCompressedPaths() throws Exception {
        // Type 1 with a maximum of two images: three images are picked below, but only two paths
        // are expected back.
        Intent start = new Intent().putExtra("type", 1).putExtra("enable_select_image_max_num", 2);
        ActivityController<PictureIndex> controller = Robolectric.buildActivity(PictureIndex.class, start).setup();
        PictureIndex page = controller.get();

        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(188, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // newRawUri with an empty label carries the first Uri; addItem appends the second and
        // third, so the clip holds three items in order.
        ClipData clip = ClipData.newRawUri("", picture(page, "a.png", 40, 20));
        clip.addItem(new ClipData.Item(picture(page, "b.png", 10, 30)));
        clip.addItem(new ClipData.Item(picture(page, "c.png", 10, 10)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, picked);

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        ArrayList<String> paths = shadowOf(page).getResultIntent().getStringArrayListExtra("extra_result_selection_path");
        assertEquals(2, paths.size());
        // The single-path extra must equal the first entry of the list extra.
        assertEquals(paths.get(0), shadowOf(page).getResultIntent().getStringExtra("extra_result_selection_path_first"));
        // Each result is a square of the source's shorter side: a.png at 40x20 comes back 20x20,
        // and b.png at 10x30 comes back 10x10; c.png falls past the limit of two.
        int[][] sizes = {{20, 20}, {10, 10}};
        for (int i = 0; i < 2; i++) {
            assertTrue(paths.get(i).endsWith(".jpg"));
            Bitmap shown = BitmapFactory.decodeFile(paths.get(i));
            assertEquals(sizes[i][0], shown.getWidth());
            assertEquals(sizes[i][1], shown.getHeight());
        }
    }

    @Test
    public void aCancelledPickClosesWithoutAResult() {
        // Built without extras; a cancel with no data must finish the page with RESULT_CANCELED
        // and set no result intent.
        PictureIndex page = Robolectric.buildActivity(PictureIndex.class).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertNull(shadowOf(page).getResultIntent());
    }
}
