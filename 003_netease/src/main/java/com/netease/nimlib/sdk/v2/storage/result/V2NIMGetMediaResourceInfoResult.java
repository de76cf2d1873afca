package com.netease.nimlib.sdk.v2.storage.result;

import java.util.Map;

/**
 * Requests to getUrl() may need the getAuthHeaders() entries as request headers.
 */
public interface V2NIMGetMediaResourceInfoResult {

    /**
     * 获取资源 URL
     *
     * @return 资源 URL
     */
    String getUrl();

    /**
     * 获取鉴权信息，访问资源时可携带在请求头中
     *
     * @return 请求头
     */
    Map<String, String> getAuthHeaders();
}
