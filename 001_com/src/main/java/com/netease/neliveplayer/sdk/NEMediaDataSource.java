package com.netease.neliveplayer.sdk;

import com.netease.neliveplayer.misc.IMediaDataSource;

/**
 * Media data the app gives the player itself (from memory or its own store).
 */
public interface NEMediaDataSource extends IMediaDataSource {
}
