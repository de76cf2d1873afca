/*
 * Pairs GET, POST and PUT with codes 1 to 3 and maps codes back through typeOfValue.
 */
package com.netease.nimlib.sdk.v2.passthrough.enums;

/**
 * HTTP method of a proxied request.
 */
public enum V2NIMProxyRequestMethod {
    V2NIM_PROXY_REQUEST_METHOD_GET(1),
    V2NIM_PROXY_REQUEST_METHOD_POST(2),
    V2NIM_PROXY_REQUEST_METHOD_PUT(3);

    private final int value;

    V2NIMProxyRequestMethod(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * No method has code 0, so typeOfValue(0) returns null, as does any code above 3.
     */
    public static V2NIMProxyRequestMethod typeOfValue(int value) {
        for (V2NIMProxyRequestMethod type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
