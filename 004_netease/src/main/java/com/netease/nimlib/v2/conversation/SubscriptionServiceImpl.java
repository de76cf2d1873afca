/*
 * Implements the V2 user-status subscription service: subscribe, unsubscribe, publish a custom
 * status and query existing subscriptions, with listener registration passed on to
 * SubscriptionNotificationCenter. Each call first passes checkV2ModeAndLogin and a parameter
 * check, reporting any failure on the current transaction. It then builds a protocol request with
 * UserStatusCodec, marks it V2 and sends it through RequestDispatcher. A query without account IDs
 * goes out as one request answered by handleQueryResponse. A query with IDs is split into batches
 * of 100, sent one after another by querySubscriptionsInBatches, and the collected results are
 * dispatched on the captured transaction.
 */
package com.netease.nimlib.v2.conversation;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.callback.RequestCallback2;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.subscription.V2NIMSubscribeListener;
import com.netease.nimlib.sdk.v2.subscription.V2NIMSubscriptionService;
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMSubscribeUserStatusOption;
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMUnsubscribeUserStatusOption;
import com.netease.nimlib.sdk.v2.subscription.params.V2NIMCustomUserStatusParams;
import com.netease.nimlib.sdk.v2.subscription.result.V2NIMCustomUserStatusPublishResult;
import com.netease.nimlib.sdk.v2.subscription.result.V2NIMUserStatusSubscribeResult;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.dispatch.SubscriptionNotificationCenter;
import com.netease.nimlib.v2.protocol.request.subscription.PublishCustomUserStatusRequest;
import com.netease.nimlib.v2.protocol.request.subscription.QueryUserStatusSubscriptionsRequest;
import com.netease.nimlib.v2.protocol.request.subscription.SubscribeUserStatusRequest;
import com.netease.nimlib.v2.protocol.request.subscription.UnsubscribeUserStatusRequest;
import com.netease.nimlib.coexist.v2.subscribe.event.response.QuerySubscribeResponse;
import com.netease.nimlib.v2.subscription.UserStatusCodec;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionServiceImpl extends BaseV2Service implements V2NIMSubscriptionService {

    private static final String TAG = "V2NIMSubscriptionService";

    @Override
    public void subscribeUserStatus(V2NIMSubscribeUserStatusOption option, final V2NIMSuccessCallback<List<String>> success, final V2NIMFailureCallback failure) {
        String tag = "subscribeUserStatus";
        // The check has already reported the failure, so returning is enough.
        if (!checkV2ModeAndLogin(tag)) {
            return;
        }
        // A null or invalid option fails with the invalid-parameter code and description, and no
        // request is sent.
        if (option == null || !option.isValid()) {
            NimLog.error(TAG, tag + "subscribeUserStatus option is invalid");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        SubscribeUserStatusRequest publicUserStatusRequest = new SubscribeUserStatusRequest(option.getAccountIds(), UserStatusCodec.toSubscribeParams(option));
        publicUserStatusRequest.setV2(true);
        // Binds the request to this call's transaction; no callback object is passed to send here.
        publicUserStatusRequest.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(publicUserStatusRequest);
    }

    @Override
    public void unsubscribeUserStatus(V2NIMUnsubscribeUserStatusOption option, final V2NIMSuccessCallback<List<String>> success, final V2NIMFailureCallback failure) {
        String tag = "unsubscribeUserStatus";
        if (!checkV2ModeAndLogin(tag)) {
            return;
        }
        if (option == null || !option.isValid()) {
            NimLog.error(TAG, tag + "unsubscribeUserStatus option is invalid");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // Same flow as subscribeUserStatus, using the unsubscribe codec and request.
        UnsubscribeUserStatusRequest publicUserStatusRequest = new UnsubscribeUserStatusRequest(option.getAccountIds(), UserStatusCodec.toUnsubscribeParams(option));
        publicUserStatusRequest.setV2(true);
        publicUserStatusRequest.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(publicUserStatusRequest);
    }

    @Override
    public void publishCustomUserStatus(V2NIMCustomUserStatusParams params, V2NIMSuccessCallback<V2NIMCustomUserStatusPublishResult> success, V2NIMFailureCallback failure) {
        String tag = "publishCustomUserStatus";
        if (!checkV2ModeAndLogin(tag)) {
            return;
        }
        if (params == null || !params.isValid()) {
            NimLog.error(TAG, tag + "publishCustomUserStatus option is invalid");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(),
                    V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        PublishCustomUserStatusRequest customStatusRequest =
                new PublishCustomUserStatusRequest(UserStatusCodec.toPublishParams(params));
        customStatusRequest.setV2(true);
        customStatusRequest.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(customStatusRequest);
    }

    @Override
    public void queryUserStatusSubscriptions(List<String> list, final V2NIMSuccessCallback<List<V2NIMUserStatusSubscribeResult>> success, final V2NIMFailureCallback failure) {
        String tag = "queryUserStatusSubscriptions";
        if (!checkV2ModeAndLogin(tag)) {
            return;
        }
        // A null list passes and means all subscriptions. More than 3000 IDs is rejected: 3001
        // fails with invalid-parameter, while 3000 goes on to batching.
        if (list != null && list.size() > 3000) {
            NimLog.error(TAG, tag + "queryUserStatusSubscriptions accountIds size > " + 3000);
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // Held in a local so the asynchronous callbacks below report on this call's transaction.
        TransactionImpl transaction = currentTransaction();
        SparseValueMap params = new SparseValueMap();
        params.put(1, 1);
        QueryUserStatusSubscriptionsRequest queryRequest = new QueryUserStatusSubscriptionsRequest(list, params);
        queryRequest.setV2(true);

        // 未指定账号时一次查询全部订阅，否则分批查询
        if (CollectionUtils.isNullOrEmpty(list)) {

            // Null or empty list: one request for all subscriptions. The base onResponse runs
            // first, then handleQueryResponse converts the response and dispatches it.
            RequestDispatcher.getInstance().send(new RequestCallback2(queryRequest) {
                @Override
                public void onResponse(Response response) {
                    super.onResponse(response);
                    handleQueryResponse(transaction, (QuerySubscribeResponse) response);
                }
            });
        } else {
            // Non-empty list: starts the batch chain with a fresh accumulator. This callback turns
            // the final outcome into a success reply, a bare result code or an error on the
            // captured transaction.
            querySubscriptionsInBatches(list, new ArrayList<>(), new RequestCallback<List<V2NIMUserStatusSubscribeResult>>() {
                @Override
                public void onSuccess(List<V2NIMUserStatusSubscribeResult> param) {
                    if (transaction != null) {
                        transaction.setSuccessReply(param).dispatch();
                    }
                }

                @Override
                public void onFailed(int code) {
                    if (transaction != null) {
                        transaction.setCode(code).dispatch();
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    if (transaction != null) {
                        transaction.setError(exception).dispatch();
                    }
                }

            });
        }

    }


    @Override
    public void addSubscribeListener(V2NIMSubscribeListener listener) {
        // Registration is a static call on SubscriptionNotificationCenter, not state held by this
        // service instance.
        SubscriptionNotificationCenter.addListener(listener);
    }

    @Override
    public void removeSubscribeListener(V2NIMSubscribeListener listener) {
        SubscriptionNotificationCenter.removeListener(listener);
    }

    /**
     * Sends the first 100 IDs or fewer, waits for the response, appends the converted results to
     * allResult and recurses on the rest. Batches therefore go strictly one at a time and share
     * one list. For example, 250 IDs go out as 100, 100 and 50, and only the third response, with
     * hasMore false, calls onSuccess with everything collected. A failed response stops the chain
     * and reports its result code without the results gathered so far.
     */
    private void querySubscriptionsInBatches(List<String> list, List<V2NIMUserStatusSubscribeResult> allResult, final RequestCallback<List<V2NIMUserStatusSubscribeResult>> callback) {
        // Returns without calling the callback; queryUserStatusSubscriptions only calls this with
        // a non-empty list.
        if (list == null || list.isEmpty()) {
            return;
        }


        final int batchSize = 100;
        final boolean hasMore = list.size() > batchSize;
        final int size = hasMore ? batchSize : list.size();
        // subList returns a view, so each recursive call slices a view of the previous list
        // instead of copying it.
        final List<String> subList = list.subList(0, size);
        SparseValueMap params = new SparseValueMap();
        params.put(1, 1);
        QueryUserStatusSubscriptionsRequest queryRequest = new QueryUserStatusSubscriptionsRequest(subList, params);
        queryRequest.setV2(true);

        RequestDispatcher.getInstance().send(new RequestCallback2(queryRequest) {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    List<SparseValueMap> packetResultList = ((QuerySubscribeResponse) response).getSubscribeResults();
                    // A successful batch with no results adds nothing but still moves on to the
                    // next batch.
                    if (CollectionUtils.isNotEmpty(packetResultList)) {

                        List<V2NIMUserStatusSubscribeResult> retList = new ArrayList<>(packetResultList.size());
                        for (SparseValueMap result : packetResultList) {
                            retList.add(UserStatusCodec.toSubscribeResult(result));
                        }
                        allResult.addAll(retList);
                    }
                    if (hasMore) {
                        // Recursing from inside the response callback means the next batch is sent
                        // only after this one succeeded.
                        querySubscriptionsInBatches(list.subList(batchSize, list.size()), allResult, callback);
                    } else {
                        if (callback != null) {
                            callback.onSuccess(allResult);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(response.getResultCode());
                    }
                }
            }
        });

    }

    /**
     * Converts the single all-subscriptions reply. A failed response fails the given transaction
     * with the server's result code. A missing or empty result list succeeds with an empty list.
     * Otherwise each entry is decoded in order with UserStatusCodec.
     */
    private void handleQueryResponse(TransactionImpl transaction, QuerySubscribeResponse query) {

        if (!query.isSuccess()) {
            failWithCodeOn(transaction, query.getResultCode(), "queryUserStatusSubscriptions failed");
            return;
        }
        List<SparseValueMap> packetResultList = query.getSubscribeResults();
        if (packetResultList == null || packetResultList.isEmpty()) {
            succeedOn(transaction, new ArrayList<>());
            return;
        }
        List<V2NIMUserStatusSubscribeResult> retList = new ArrayList<>(packetResultList.size());
        for (SparseValueMap result : packetResultList) {
            retList.add(UserStatusCodec.toSubscribeResult(result));
        }
        succeedOn(transaction, retList);
    }
}
