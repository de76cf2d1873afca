package com.basebizguotang.base.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

/**
 * Packaged media, read in place.
 */
public class AssetUtil {
    /**
     * The raw resource's byte range in the package; the asset of the given name where the raw
     * resource cannot be read in place.
     */
    public static AssetFileDescriptor getRawFileDescriptor(Context context, int rawId, String assetName) throws IOException {
        try {
            return context.getResources().openRawResourceFd(rawId);
        } catch (RuntimeException e) {
            return context.getAssets().openFd(assetName);
        }
    }
}
