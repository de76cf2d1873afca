package com.netease.nrtc.debug;

import java.util.Collection;

/**
 * Asks the local renderer which frame tags it has seen; the answer comes to the callback.
 */
public class SenderRendererAvailableReq {

    public interface Callback {
        void onResult(Result result);
    }

    public static class Result {
        public final Collection<String> tags;
        public final String current;

        public Result(Collection<String> tags, String current) {
            this.tags = tags;
            this.current = current;
        }
    }

    private final Callback callback;

    public SenderRendererAvailableReq(Callback callback) {
        this.callback = callback;
    }

    public void resp(Result result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
