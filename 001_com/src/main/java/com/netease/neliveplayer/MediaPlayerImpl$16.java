/*
 * Runnable that passes an info event with the given what code and an extra of 0 to the owner's
 * notifyInfo, discarding its return value.
 */
package com.netease.neliveplayer;

final class MediaPlayerImpl$16 implements Runnable {
    final int what;
    final int extra;
    final MediaPlayerImpl this$0;

    MediaPlayerImpl$16(final MediaPlayerImpl this$0, int what) {
        this.this$0 = this$0;
        this.what = what;
        this.extra = 0;
    }

    @Override
    public final void run() {
        this.this$0.notifyInfo(what, extra);
    }
}
