package com.netease.nimlib.sdk.ai;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIUser;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelStreamCallStopParams;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMProxyAIModelCallParams;

import java.util.List;

/**
 * The V1 AI service: the app's AI accounts, and calls to an AI account's model, whose replies
 * reach the AI listeners. Its accounts and parameters are the V2 API's.
 */
public interface NIMAIService {

    InvocationFuture<List<V2NIMAIUser>> getAIUserList();

    InvocationFuture<Void> proxyAIModelCall(V2NIMProxyAIModelCallParams params);

    InvocationFuture<Void> stopAIModelStreamCall(V2NIMAIModelStreamCallStopParams params);

    void addAIListener(NIMAIListener listener);

    void removeAIListener(NIMAIListener listener);
}
