/*
 * Builds one client_info event from the call's config, the Android build, the network type looked
 * up at the moment of the call and the media engine's configuration, then hands it to
 * EventDispatcher.
 */
package com.netease.nrtc.event.report;

import android.content.Context;
import android.os.Build;

import com.netease.nrtc.EventDispatcher;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.event.RtcEvent;
import com.netease.nrtc.internal.NEMediaEngineConfig;
import com.netease.nrtc.utility.network.NetworkUtils;

/**
 * Reports the client of a call: device, network and the media engine's configuration.
 */
public final class ClientInfoReporter {

    private static final class ClientInfoEvent extends RtcEvent {
        @Override
        public String name() {
            return "client_info";
        }
    }

    private ClientInfoReporter() {
    }

    public static void report(Context context, RtcConfig config, String logDir, NEMediaEngineConfig engineConfig) {
        ClientInfoEvent event = new ClientInfoEvent();
        // Without a config the event is still sent, only without cid and uid.
        if (config != null) {
            event.put("cid", config.channel);
            event.put("uid", config.userId);
        }
        event.put("model", Build.MODEL);
        event.put("os", Build.VERSION.RELEASE);
        // The network type is queried when report runs, so it shows the network at that moment.
        event.put("net", NetworkUtils.getNetworkTypeName(NetworkUtils.getNetworkType(context)));
        event.put("log_dir", logDir);
        // String.valueOf turns a null engine config into the text null instead of throwing.
        event.put("engine", String.valueOf(engineConfig));
        EventDispatcher.dispatch(event);
    }
}
