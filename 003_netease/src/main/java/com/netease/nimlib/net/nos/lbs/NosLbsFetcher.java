package com.netease.nimlib.net.nos.lbs;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * 负责访问 IM NOS LBS 并返回原始 JSON。
 */
public interface NosLbsFetcher {

    /**
     * 拉取指定地址，返回 JSON 根对象。
     *
     * @throws Exception 网络或格式异常。
     */
    @NonNull
    JSONObject fetch(@NonNull UploadContext uploadContext, @NonNull String lbsUrl, long timeoutMillis) throws Exception;
}
