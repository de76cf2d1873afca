/*
 * Immutable result that pairs a media URL with the headers needed to fetch it, returning exactly
 * what the constructor received.
 */
package com.netease.nimlib.v2.cache.attachment.resource;

import com.netease.nimlib.sdk.v2.storage.result.V2NIMGetMediaResourceInfoResult;

import java.io.Serializable;
import java.util.Map;

public class MediaResourceInfoImpl implements V2NIMGetMediaResourceInfoResult, Serializable {

    private final String url;

    private final Map<String, String> authHeaders;

    public MediaResourceInfoImpl(String url, Map<String, String> authHeaders) {
        this.url = url;
        // The map is kept by reference, so later changes to the caller's map show through
        // getAuthHeaders, and serializing needs a serializable map.
        this.authHeaders = authHeaders;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Map<String, String> getAuthHeaders() {
        return authHeaders;
    }

    @Override
    public String toString() {
        return "V2NIMGetMediaResourceInfoResultImpl{" +
                "url='" + url + '\'' +
                ", authHeaders=" + authHeaders +
                '}';
    }
}
