/*
 * Stand-in for the LiteAV player SDK (com.tencent.rtmp), not served: told of a live player's events.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
