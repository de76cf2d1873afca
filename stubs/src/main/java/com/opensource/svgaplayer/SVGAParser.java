/*
 * Stand-in for the SVGA player's parser (com.opensource.svgaplayer), which no registry here
 * serves. An animation file here is a plain placeholder: one image (PNG or JPEG) that stands for
 * every frame. The parser reads it from the app's assets or from a URL on a worker thread and
 * answers on the main thread; a file that is missing or not an image ends in onError.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext();
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    /** Reads the animation from the app's assets. */
    public void parse(String assetsName, ParseCompletion callback) {
        decode(() -> context.getAssets().open(assetsName), callback);
    }

    /** Reads the animation from a URL. */
    public void parse(URL url, ParseCompletion callback) {
        decode(url::openStream, callback);
    }

    private interface Source {
        InputStream open() throws IOException;
    }

    private void decode(Source source, ParseCompletion callback) {
        new Thread(() -> {
            Bitmap frame = null;
            try (InputStream in = source.open()) {
                frame = BitmapFactory.decodeStream(in);
            } catch (IOException ignored) {
                // answered below as an error
            }
            final Bitmap image = frame;
            main.post(() -> {
                if (image == null) {
                    callback.onError();
                } else {
                    callback.onComplete(new SVGAVideoEntity(image));
                }
            });
        }, "svga-parser").start();
    }
}
