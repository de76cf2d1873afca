package com.netease.nimlib.sdk.search;

import com.netease.nimlib.apt.annotation.NIMService;

/**
 * 属于SearchSDK部分（搜索SDK）
 */
@NIMService("搜索服务")
public interface SearchService {
}
