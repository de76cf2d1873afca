/*
 * Unlike PictureSelector's own gallery activity, which hands cropping to uCrop and compression to
 * Luban, this code only fills a system picker or camera intent and does its own crop and JPEG
 * compression when obtainResult reads the answer.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector 2.x's PictureSelectionModel (the library isn't served): the options
 * of one pick. forResult asks the system picker (or camera) for the media; the result is copied into
 * the app's cache, cut to the aspect ratio and compressed to JPEG when asked, and cut down to the
 * most that may be picked. The system picker has no grid, camera tile, least count or video length
 * filter, so imageSpanCount, isCamera, minSelectNum and the video lengths are only kept.
 */
public class PictureSelectionModel {

    private static final int MULTIPLE = 2;
    private static PictureSelectionModel pending;

    private final Activity activity;
    private final int mimeType;
    private final boolean camera;
    private boolean enableCrop;
    private boolean compress;
    private boolean isCamera;
    private int aspectRatioX;
    private int aspectRatioY;
    private int minSelectNum;
    private int maxSelectNum = 9;
    private int maxVideoSelectNum = 1;
    private int imageSpanCount = 4;
    private int videoMaxSecond;
    private int videoMinSecond;
    private int recordVideoSecond;
    private int selectionMode = MULTIPLE;

    PictureSelectionModel(Activity activity, int mimeType, boolean camera) {
        this.activity = activity;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        this.isCamera = isCamera;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        this.aspectRatioX = x;
        this.aspectRatioY = y;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel maxVideoSelectNum(int maxVideoSelectNum) {
        this.maxVideoSelectNum = maxVideoSelectNum;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        this.imageSpanCount = imageSpanCount;
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int videoMaxSecond) {
        this.videoMaxSecond = videoMaxSecond;
        return this;
    }

    public PictureSelectionModel videoMinSecond(int videoMinSecond) {
        this.videoMinSecond = videoMinSecond;
        return this;
    }

    public PictureSelectionModel recordVideoSecond(int recordVideoSecond) {
        this.recordVideoSecond = recordVideoSecond;
        return this;
    }

    /**
     * 1: one item; 2: several.
     */
    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent;
        if (camera) {
            intent = new Intent(mimeType == PictureMimeType.ofVideo() ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
            if (recordVideoSecond > 0) {
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, recordVideoSecond);
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(mimeType == PictureMimeType.ofImage() ? "image/*" : mimeType == PictureMimeType.ofVideo() ? "video/*" : "*/*");
            if (mimeType == PictureMimeType.ofAll()) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            }
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == MULTIPLE && Math.max(maxSelectNum, maxVideoSelectNum) > 1);
        }
        pending = this;
        activity.startActivityForResult(intent, requestCode);
    }

    static List<LocalMedia> obtainResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        PictureSelectionModel model = pending;
        if (data == null || model == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int images = 0;
        int videos = 0;
        try {
            if (uris.isEmpty() && data.getParcelableExtra("data") instanceof Bitmap) {
                // the camera's own picture, when no file was asked for
                File shot = model.cacheFile(".jpg");
                model.writeJpeg((Bitmap) data.getParcelableExtra("data"), shot, 100);
                uris.add(Uri.fromFile(shot));
            }
            for (Uri uri : uris) {
                String type = model.activity.getContentResolver().getType(uri);
                boolean video = type != null ? type.startsWith("video/") : String.valueOf(uri).matches("(?i).*\\.(mp4|3gp|mkv|webm)$");
                // Picks past the limit are dropped silently here, with images and videos counted
                // apart, whereas PictureSelector's own grid refuses the extra selection as it is
                // made.
                if (video ? ++videos > model.maxVideoSelectNum : ++images > model.maxSelectNum) {
                    continue;
                }
                result.add(model.toLocalMedia(uri, video));
                if (model.selectionMode != MULTIPLE) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private LocalMedia toLocalMedia(Uri uri, boolean video) throws Exception {
        File file = "file".equals(uri.getScheme()) ? new File(uri.getPath()) : copyToCache(uri, video ? ".mp4" : ".jpg");
        if (video) {
            return new LocalMedia(file.getPath(), null, null);
        }
        String cutPath = null;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (enableCrop && aspectRatioX > 0 && aspectRatioY > 0 && bitmap != null) {
            // The crop is fixed here rather than chosen by the user as on PictureSelector's crop
            // screen: it takes the widest centred rectangle of the ratio, so 4000x3000 at 1:1
            // gives a 3000x3000 cut from x=500, y=0.
            int width = Math.min(bitmap.getWidth(), bitmap.getHeight() * aspectRatioX / aspectRatioY);
            int height = width * aspectRatioY / aspectRatioX;
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
            File cut = cacheFile(".jpg");
            writeJpeg(bitmap, cut, 100);
            cutPath = cut.getPath();
        }
        String compressPath = null;
        if (compress && bitmap != null) {
            File small = cacheFile(".jpg");
            writeJpeg(bitmap, small, 60);
            compressPath = small.getPath();
        }
        return new LocalMedia(file.getPath(), cutPath, compressPath);
    }

    private File copyToCache(Uri uri, String suffix) throws Exception {
        File file = cacheFile(suffix);
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    private File cacheFile(String suffix) throws Exception {
        File dir = new File(activity.getCacheDir(), "picture");
        dir.mkdirs();
        return File.createTempFile("pick", suffix, dir);
    }

    private void writeJpeg(Bitmap bitmap, File file, int quality) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }
}
