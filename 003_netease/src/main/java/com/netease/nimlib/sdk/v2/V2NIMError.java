package com.netease.nimlib.sdk.v2;

import java.util.Map;

/**
 * Why a V2 call failed: the code, its description and any details.
 */
public interface V2NIMError {

    int getCode();

    String getDesc();

    Map<String, Object> getDetail();
}
