/*
 * Reads image dimensions and writes video thumbnails through Android's media APIs.
 * getImageSize(File) opens the file, delegates to the stream version and closes the stream
 * afterwards.
 */
package com.netease.nimlib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.netease.nimlib.media.file.util.ImageFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 *
 * 媒体信息获取
 *
 */

public class MediaUtils {


    public static void saveVideoThumbnail(String videoSourcePath, String imageSavedPath) {
        // An existing file at the target path is kept, so repeated calls don't regenerate the
        // thumbnail.
        if (ImageFileUtil.exists(imageSavedPath)) {
            return;
        }

        // createVideoThumbnail returns null when it can't read a frame, and that null goes
        // straight to ImageFileUtil.save.
        Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(videoSourcePath, MediaStore.Video.Thumbnails.MINI_KIND);
        ImageFileUtil.save(videoThumb, imageSavedPath, true);
    }

    /**
     * 获取图片的size
     * @return [宽，高]，文件不存在时返回{0,0}
     */
    public static int[] getImageSize(File img) {
        InputStream in = null;
        try {
            in = new FileInputStream(img);
            return getImageSize(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when the file can't be opened; {0,0} marks that case.
        return new int[]{0,0};
    }

    /**
     * 获取图片的size
     * @return [宽，高]
     */
    public static int[] getImageSize(InputStream is) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Only the header is read, so no pixels are allocated; when decoding fails, BitmapFactory
        // sets both values to -1.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, opt);
        return new int[]{opt.outWidth, opt.outHeight};
    }
}
