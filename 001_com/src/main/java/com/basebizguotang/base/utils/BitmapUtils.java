package com.basebizguotang.base.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.Toast;

/**
 * Saves an image into the device's pictures and says whether it worked.
 */
public class BitmapUtils {
    public static void saveBitmap(Activity activity, Bitmap bitmap) {
        String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                "qrcode_" + System.currentTimeMillis(), null);
        Toast.makeText(activity, uri != null ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show();
    }
}
