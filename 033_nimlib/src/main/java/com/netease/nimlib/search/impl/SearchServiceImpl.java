/*
 * Implements the search service interface on the shared service base and adds no members.
 */
package com.netease.nimlib.search.impl;

import com.netease.nimlib.invocation.BaseService;
import com.netease.nimlib.sdk.search.SearchService;

public class SearchServiceImpl extends BaseService implements SearchService {
  
}
