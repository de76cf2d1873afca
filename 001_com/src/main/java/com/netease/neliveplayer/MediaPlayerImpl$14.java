/*
 * Receives the result of a GSLB lookup and applies it to the owning player, unless the lookup has
 * already been settled.
 */
package com.netease.neliveplayer;

import android.os.Handler;

import com.netease.neliveplayer.proxy.gslb.GslbManager.GslbCallback;
import com.netease.neliveplayer.proxy.gslb.NEGslbOutParam;
import com.netease.neliveplayer.util.log.Logger2;

final class MediaPlayerImpl$14 implements GslbCallback {
    final MediaPlayerImpl this$0;

    MediaPlayerImpl$14(final MediaPlayerImpl this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onResult(final NEGslbOutParam param) {
        Logger2.log("NEMediaPlayer", "GslbTask onResponse not time out");
        // compareAndSet lets this body run at most once; it cancels the pending timeoutTask before
        // storing and applying the result.
        if (this.this$0.gslbResponded.compareAndSet(false, true)) {
            ((Handler) this.this$0.timeoutHandler).removeCallbacks(this.this$0.timeoutTask);
            this.this$0.gslbResult = param;
            this.this$0.applyGslbResult();
        }
    }
}
