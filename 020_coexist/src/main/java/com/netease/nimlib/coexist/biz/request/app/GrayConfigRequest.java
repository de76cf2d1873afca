package com.netease.nimlib.coexist.biz.request.app;

import com.netease.nimlib.coexist.biz.request.Request;
import com.netease.nimlib.push.packet.stream.PackWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SID 6, CID 27: asks for the app's gray config for this device. The body is one JSON text with
 * the device's model and Android version under the names the caller logs them by.
 */
public class GrayConfigRequest extends Request {

    private final String phoneModel;

    private final String versionRelease;

    public GrayConfigRequest(String phoneModel, String versionRelease) {
        this.phoneModel = phoneModel;
        this.versionRelease = versionRelease;
    }

    @Override
    public byte getServiceId() {
        return 6;
    }

    @Override
    public byte getCommandId() {
        return 27;
    }

    @Override
    public PackWriter packRequest() {
        JSONObject body = new JSONObject();
        try {
            body.put("phoneModel", phoneModel);
            body.put("versionRelease", versionRelease);
        } catch (JSONException e) {
            // names are never null
        }
        PackWriter writer = new PackWriter();
        writer.putString(body.toString());
        return writer;
    }
}
