package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Vivo push SDK (not served): a notification and its parameters.
 */
public class UPSNotificationMessage {

    private final Map<String, String> params = new HashMap<>();

    public Map<String, String> getParams() {
        return params;
    }
}
