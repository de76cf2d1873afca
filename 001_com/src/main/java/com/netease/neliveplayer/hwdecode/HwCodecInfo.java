package com.netease.neliveplayer.hwdecode;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's hardware video decoders, as the hardware-decoding white list asks about them.
 */
final class HwCodecInfo {

    private HwCodecInfo() {
    }

    static JSONArray getAvcInfo() {
        return decoders("video/avc");
    }

    static JSONArray getHevcInfo() {
        return decoders("video/hevc");
    }

    /**
     * Each hardware decoder of the type with its largest size; an empty array when there is none.
     */
    private static JSONArray decoders(String mimeType) {
        JSONArray array = new JSONArray();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder() || info.getName().startsWith("OMX.google.") || info.getName().startsWith("c2.android.")) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(mimeType)) {
                    continue;
                }
                try {
                    JSONObject codec = new JSONObject();
                    codec.put("name", info.getName());
                    MediaCodecInfo.VideoCapabilities video = info.getCapabilitiesForType(type).getVideoCapabilities();
                    if (video != null) {
                        codec.put("maxwidth", video.getSupportedWidths().getUpper());
                        codec.put("maxheight", video.getSupportedHeights().getUpper());
                    }
                    array.put(codec);
                } catch (JSONException | IllegalArgumentException ignored) {
                }
            }
        }
        return array;
    }

    static String getRomInfo() {
        return Build.MANUFACTURER + " " + Build.DISPLAY;
    }

    /**
     * What the white-list server is asked with: the device and its decoders.
     */
    static String buildRequestInfo(Context context) {
        return HwDecodeChecker.buildInfoJson().toString();
    }
}
