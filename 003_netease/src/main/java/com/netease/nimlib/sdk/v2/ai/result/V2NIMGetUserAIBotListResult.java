/*
 * Serializable result holding a list of user AI bots, plus a has-more flag and a next token.
 */
package com.netease.nimlib.sdk.v2.ai.result;

import com.netease.nimlib.sdk.v2.ai.model.V2NIMUserAIBot;

import java.io.Serializable;
import java.util.List;

public interface V2NIMGetUserAIBotListResult extends Serializable {
  List<V2NIMUserAIBot> getBots();
  boolean hasMore();
  String getNextToken();
}
