package com.basebizguotang.base.network.request;

import java.util.HashMap;

/**
 * The form fields of a request, filled by the caller.
 */
public class RequestParams extends HashMap<String, Object> {
    public static RequestParams create() {
        return new RequestParams();
    }
}
