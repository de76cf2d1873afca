/*
 * Static entry point whose accessor fetches the search service through NIMClient's service lookup;
 * the private constructor prevents instances, and main only prints a greeting.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.search.SearchService;

/**
 * NIM Search SDK入口类，搜索API由Service组织
 */

public final class NIMSearchSDK {
  
  private NIMSearchSDK() {}
  
  /**
   * 获取搜索服务
   * @return 搜索服务
   */
  public static SearchService getSearchService() {
    return NIMClient.getService(SearchService.class);
  }

  public static void main(String[] args) {
    System.out.println("Hello, NIM Android SDK!");
  }
  
}
