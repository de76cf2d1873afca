/*
 * Holds one HTTP request's settings in public fields: the method (GET by default), headers, retry
 * count, sorted parameters, files to upload, URL and a typed callback. buildQueryString turns a
 * parameter map into a URL-encoded query string and rethrows any failure as a generic exception.
 */
package com.sdk.http;

import com.sdk.callback.HttpCallback;
import com.sdk.config.Config;
import com.sdk.util.Logger2;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 网络请求信息
 */
public class HttpRequest<T> implements Serializable {
    public static final String logTag = HttpRequest.class.getName();
    public static final Boolean debugFlag = Config.debug;
    // 请求方式，默认为GET请求
    public String method = HttpConstants.HttpMethod.GET.toString();
    // 头
    public HashMap<String, Object> headers;
    // 重试次数，默认为0次
    public int retryCount = 0;
    // 参数值
    public TreeMap<String, Object> params;
    // 上传文件队列
    public ArrayList<File> files;
    // 请求地址
    public String url;
    // 数据回调
    public HttpCallback<T> callback;

    public HttpRequest() {
    }

    /**
     * 获取请求回调对象
     */
    public HttpCallback<T> getCallback() {
        return this.callback;
    }


    /**
     * 构建URL编码的查询字符串
     */
    public String buildQueryString(TreeMap<String, Object> params) throws Exception {
        // Stays null when params is null, so the method then returns null instead of an empty
        // string.
        StringBuilder queryString = null;
        try {
            if (params != null) {
                queryString = new StringBuilder();
                // A TreeMap iterates in key order, so the pairs come out sorted by key whatever
                // the insertion order.
                for (Map.Entry param : params.entrySet()) {
                    String key = (String) param.getKey();
                    Object value = param.getValue();
                    // Entries with a null value or an empty key are left
                    // out. Example: {a=1, b="x y"} gives "a=1&b=x+y".
                    if (value != null && Logger2.isNotEmpty(key)) {
                        // Only the value is UTF-8 form-encoded, so a space becomes '+'; the key is
                        // appended unencoded.
                        String encodeValue = URLEncoder.encode(value.toString(), "UTF-8");
                        queryString.append(key).append("=").append(encodeValue).append("&");
                    }
                }
                // 去掉末尾多余的"&"
                if (queryString.length() > 0) {
                    // Drops the trailing '&' left by the last kept entry; if no entry was kept,
                    // the result is an empty string.
                    int position = queryString.length() - 1;
                    queryString.deleteCharAt(position);
                }
            }
        } catch (Exception ex) {
            // Only the message of the caught exception is logged, and the exception thrown next
            // does not carry it as its cause.
            Logger2.log(logTag, ex.getMessage(), debugFlag);
            throw new Exception("http请求参数出错");
        }
        return queryString == null ? null : queryString.toString();
    }

    /**
     * 获取请求方式
     */
    public String getMethod() {
        return method;
    }

    /**
     * 获取重试次数
     */
    public int getRetryCount() {
        return this.retryCount;
    }

    /**
     * 获取请求地址
     */
    public String getUrl() {
        return this.url;
    }
}
