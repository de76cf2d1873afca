/*
 * Decides whether an auto-login report should be filtered because the network was down. It takes
 * the report in either of two forms: as an event object or as a raw map with a JSON extension
 * array. Each check returns true as soon as it finds a negative net-connect flag, and false
 * otherwise.
 */
package com.netease.nimlib.report.filter;

import com.netease.nimlib.report.extension.AutoLoginEventExtension;
import com.netease.nimlib.report.filter.rule.api.AutoLoginEventFilter;
import com.netease.nimlib.report.model.AutoLoginEvent;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoLoginNetFilter implements AutoLoginEventFilter {

    @Override
    public boolean filterEventByNetConnect(AutoLoginEvent event) {
        if (event == null) {
            return true;
        }

        if (event.isFailed()) {
            // Boolean.FALSE.equals treats a null flag as not false, so an unknown state goes on to
            // the extension check.
            if (Boolean.FALSE.equals(event.getNetConnect())) {
                return true;
            }
            List<AutoLoginEventExtension> extensionList = event.getExtension();
            for (AutoLoginEventExtension autoLoginEventExtension : extensionList) {
                if (Boolean.FALSE.equals(autoLoginEventExtension.getNetConnect())) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean filterAutoLoginMap(Map<String, Object> item) {
        try {
            if (Objects.equals(item.get("action"), "auto_login")) {
                Object extensionJsonArrayObj = item.get("extension");
                if (!(extensionJsonArrayObj instanceof JSONArray)) {
                    return false;
                }

                JSONArray extension = (JSONArray) extensionJsonArrayObj;
                for (int index = 0; index < extension.length(); index++) {
                    JSONObject jsonObject = extension.optJSONObject(index);
                    // Only a JSON boolean false matches; the string "false" or a missing key does
                    // not.
                    if (Boolean.FALSE.equals(jsonObject.opt("net_connect"))) {
                        return true;
                    }
                }
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }
}
