/*
 * Static wrappers around Glide for loading images into views, preloading them and fetching a
 * bitmap synchronously. Most loads that take a string pass it through buildModel, which attaches a
 * referer header to any URL containing "http". Overloads that take a Context stop when that
 * context is a finishing Activity. Fragment overloads stop when the fragment is null or has no
 * context. The two nine-patch helpers download the image as a file and decode a NinePatchDrawable
 * from it. They tag the view under chat_frame so a late result is not applied to a view that has
 * since been reused.
 */
package com.prirelia.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class ImageLoader {

    /**
     * Saving the downloaded data to disk lets a later load of the same model be served from the
     * cache.
     */
    public static void preload(Context context, String url) {
        Glide.with(context)
                .load(buildModel(url))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .preload();
    }

    /**
     * 同步返回Bitmap对象
     */
    public static Bitmap loadBitmap(Context context, String url) {
        // submit().get() blocks until decoding ends, so this must run off the main thread.
        // Failures return null. The raw url is loaded, so no referer header is added.
        try {
            FutureTarget<Bitmap> futureTarget =
                    Glide.with(context)
                            .asBitmap()
                            .load(url)
                            .submit();
            return futureTarget.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * http链接加上referer请求头
     */
    public static Object buildModel(String url) {
        // Null or empty input is returned unchanged, and Glide receives it as is.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains("http")) {
            LazyHeaders header = new LazyHeaders.Builder()
                    .addHeader("referer", "http://res.app.example")
                    .build();
            return new GlideUrl(url, header);
        }
        return url;
    }


    public static void load(Context context, int resourceId, ImageView imageView) {
        if (isActivityDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(resourceId)
                .into(imageView);
    }

    @SuppressLint("CheckResult")
    public static void loadNinePatchBackground(final Context context, String url, final View imageView, final int tag) {

        // The tag is set before the download starts, and the callback compares against it at
        // completion. If the view is tagged 5, then retagged 6 for another row, the first result
        // sees 6 != 5 and is dropped.
        imageView.setTag(R$id.chat_frame, tag);
        Glide.with(context)
                .asFile()
                .load(url)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        try {
                            Bitmap bitmap;
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inDensity = DisplayMetrics.DENSITY_XHIGH;
                            bitmap = BitmapFactory.decodeFile(resource.getPath(), opt);
                            // Images without a nine-patch chunk are ignored and the background is
                            // left as it was. If decoding returns null, the exception is caught
                            // and logged.
                            byte[] chunk = bitmap.getNinePatchChunk();
                            if (!NinePatch.isNinePatchChunk(chunk)) {
                                return;
                            }

                            Rect padding = new Rect();
                            // The drawable is given 1px padding on each side.
                            padding.set(1, 1, 1, 1);

                            NinePatchDrawable drawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, padding, null);
                            if (imageView.getTag(R$id.chat_frame) == null) {
                                return;
                            }
                            if (tag != (int) imageView.getTag(R$id.chat_frame)) {
                                return;
                            }
                            imageView.setBackground(drawable);
                        } catch (Exception e) {
                            AppLogger.logError("");
                        }
                    }


                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    @SuppressLint("CheckResult")
    public static void loadNinePatchBackgroundWithError(final Context context, String url, final View imageView, int error, final int tag) {

        // The padding becomes left 10, top 14, right 40, bottom 14 pixels.
        final int offestTen = 10;
        final int offestFour = 40;
        final int offestFourteen = 14;
        imageView.setTag(R$id.chat_frame, tag);
        Glide.with(context)
                .asFile()
                .load(url)
                .error(error)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        try {
                            Bitmap bitmap;
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inDensity = DisplayMetrics.DENSITY_XHIGH;
                            bitmap = BitmapFactory.decodeFile(resource.getPath(), opt);
                            byte[] chunk = bitmap.getNinePatchChunk();
                            // Every path that does not apply the drawable resets the view to
                            // tools_corner_16_alpha_bg, so a stale or failed result never leaves
                            // an old bubble showing.
                            if (NinePatch.isNinePatchChunk(chunk)) {
                                Rect padding = new Rect();
                                padding.set(offestTen, offestFourteen, offestFour, offestFourteen);

                                NinePatchDrawable drawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, padding, null);
                                if (imageView.getTag(R$id.chat_frame) == null) {
                                    imageView.setBackgroundResource(R$drawable.tools_corner_16_alpha_bg);
                                    return;
                                }
                                if (tag != (int) imageView.getTag(R$id.chat_frame)) {
                                    imageView.setBackgroundResource(R$drawable.tools_corner_16_alpha_bg);
                                    return;
                                }
                                imageView.setBackground(drawable);
                            } else {
                                imageView.setBackgroundResource(R$drawable.tools_corner_16_alpha_bg);
                            }
                        } catch (Exception e) {
                            imageView.setBackgroundResource(R$drawable.tools_corner_16_alpha_bg);
                            AppLogger.logError("");
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The default background shows while the download is running.
                        imageView.setBackgroundResource(R$drawable.tools_corner_16_alpha_bg);
                    }
                });
    }

    public static void load(Context context, String url, ImageView imageView) {
        if (isActivityDestroyed(context)) {
            return;
        }
        // A null url is turned into an empty string, which buildModel returns unchanged.
        if (url == null) {
            url = "";
        }
        Glide.with(context)
                .load(buildModel(url))
                .placeholder(R$drawable.tools_bg_pic_loading_place)
                .error(R$drawable.tools_bg_pic_loading_error)
                .into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView, int defaultResId) {
        if (isActivityDestroyed(context)) {
            return;
        }
        if (url == null) {
            url = "";
        }
        Glide.with(context)
                .load(buildModel(url))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(defaultResId)
                .error(defaultResId)
                .into(imageView);
    }

    private static boolean isActivityDestroyed(Context context) {
        // Only Activity contexts are checked, and only with isFinishing. Application and other
        // contexts always go on to load.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return true;
        }
        return false;
    }


    public static void load(Context context, String url, ImageView imageView, RequestOptions options) {
        if (isActivityDestroyed(context)) {
            return;
        }
        if (url == null) {
            url = "";
        }
        Glide.with(context)
                .load(buildModel(url))
                .apply(options)
                .into(imageView);
    }

    //-------------------------------------------------------------------------------
    // Fragment
    //-------------------------------------------------------------------------------
    private static boolean isFragmentInvalid(Fragment fragment) {
        // A fragment with no context is skipped before Glide.with is called.
        if (fragment == null || fragment.getContext() == null) {
            return true;
        }
        return false;
    }

    public static void load(Fragment fragment, int resourceId, ImageView imageView) {
        if (isFragmentInvalid(fragment)) {
            return;
        }
        Glide.with(fragment)
                .load(resourceId)
                .into(imageView);
    }

    public static void load(Fragment fragment, String url, ImageView imageView) {
        if (isFragmentInvalid(fragment)) {
            return;
        }
        if (url == null) {
            url = "";
        }
        Glide.with(fragment)
                .load(buildModel(url))
                .placeholder(R$drawable.tools_bg_pic_loading_place)
                .error(R$drawable.tools_bg_pic_loading_error)
                .into(imageView);
    }

    public static void load(Fragment fragment, String url, ImageView imageView, int defaultResId) {
        load(fragment, url, imageView, defaultResId, defaultResId);
    }

    public static void load(Fragment fragment, String url, ImageView imageView, int width, int height) {
        if (isFragmentInvalid(fragment)) {
            return;
        }
        if (url == null) {
            url = "";
        }
        // override makes Glide decode to the given pixel size instead of the view's measured size.
        Glide.with(fragment)
                .load(buildModel(url))
                .override(width, height)
                .placeholder(R$drawable.tools_bg_pic_loading_place)
                .error(R$drawable.tools_bg_pic_loading_error)
                .into(imageView);
    }

    public static void load(Fragment fragment, String url, ImageView imageView, RequestOptions options) {
        if (isFragmentInvalid(fragment)) {
            return;
        }
        if (url == null) {
            url = "";
        }
        Glide.with(fragment)
                .load(buildModel(url))
                .apply(options)
                .into(imageView);
    }


}
