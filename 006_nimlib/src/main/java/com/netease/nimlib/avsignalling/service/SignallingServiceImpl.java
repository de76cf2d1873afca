/*
 * Implements the signalling operations by turning each call into one or more server requests
 * dispatched through RequestDispatcher. Single-step operations attach the current Transaction to
 * one request and send it, so the reply completes that Transaction directly. Multi-step operations
 * and the reshaping queries instead wrap requests in RequestTask callbacks and execute them. Each
 * step's onResponse starts the next step and passes the same Transaction along, until the last
 * step or the first failure submits it. Some arguments are checked up front with throwIfTrue
 * before anything is dispatched.
 */
package com.netease.nimlib.avsignalling.service;

import android.text.TextUtils;

import com.netease.nimlib.avsignalling.model.CallParams;
import com.netease.nimlib.avsignalling.data.InviteParams;
import com.netease.nimlib.avsignalling.request.CallRequest;
import com.netease.nimlib.avsignalling.request.ChannelCloseRequest;
import com.netease.nimlib.avsignalling.request.ChannelCreateRequest;
import com.netease.nimlib.avsignalling.request.ChannelJoinRequest;
import com.netease.nimlib.avsignalling.request.ChannelLeaveRequest;
import com.netease.nimlib.avsignalling.request.ChannelOpenRequest;
import com.netease.nimlib.avsignalling.request.ChannelStateRequest;
import com.netease.nimlib.avsignalling.request.CreateChannelRequest;
import com.netease.nimlib.avsignalling.request.JoinAndAcceptRequest;
import com.netease.nimlib.avsignalling.request.JoinChannelRequest;
import com.netease.nimlib.avsignalling.request.QueryChannelRequest;
import com.netease.nimlib.avsignalling.request.SendControlRequest;
import com.netease.nimlib.avsignalling.response.ChannelInfoResponse;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.avsignalling.SignallingService;
import com.netease.nimlib.sdk.avsignalling.builder.CallParamBuilder;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.model.CallExParam;
import com.netease.nimlib.sdk.avsignalling.model.CallExResult;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.sdk.avsignalling.model.JoinAndAcceptParam;
import com.netease.nimlib.sdk.avsignalling.model.JoinAndAcceptResult;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Every operation returns null; the outcome is reported through the Transaction obtained from
 * getTransaction().
 */
public class SignallingServiceImpl extends InvocationContext implements SignallingService {

    @Override
    public InvocationFuture<ChannelBaseInfo> create(ChannelType channelType, String channelName, String channelExt) {
        // channelType is dereferenced for getValue, so it is rejected first; channelName and
        // channelExt pass through unchecked.
        throwIfTrue(channelType == null, "room type must not be null");
        BaseRequest request = new CreateChannelRequest(channelType.getValue(), channelName, channelExt);
        // Attaching the Transaction to the request lets the reply complete the caller's invocation
        // without a callback task.
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> close(String channelId, boolean offlineEnabled, String attachInfo) {
        // TextUtils.isEmpty rejects both null and the empty string.
        throwIfTrue(TextUtils.isEmpty(channelId), "channelId must not be null");
        ChannelCloseRequest request = new ChannelCloseRequest(channelId, offlineEnabled, attachInfo);
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<ChannelFullInfo> join(String channelId, long uid, String opt, boolean offlineEnabled) {
        throwIfTrue(TextUtils.isEmpty(channelId), "channelId must not be null");
        // The last three constructor arguments are null here, so this join carries no NERTC
        // channel name or token lifetime; the seven-argument overload fills two of those slots.
        BaseRequest request = new JoinChannelRequest(channelId, opt, uid, offlineEnabled, null, null, null);
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null;
    }

    /**
     * The join request has no field for ackInfo; it is not sent.
     */
    @Override
    public InvocationFuture<ChannelFullInfo> join(String channelId, long selfUid, String customInfo, boolean offlineEnable,
                                                  String ackInfo, Long nertcTokenTtl) {
        // Delegates with a null nrtcChannelName; validation and sending happen in the overload.
        return join(channelId, selfUid, customInfo, offlineEnable, ackInfo, nertcTokenTtl, null);
    }

    @Override
    public InvocationFuture<ChannelFullInfo> join(String channelId, long selfUid, String customInfo, boolean offlineEnable,
                                                  String ackInfo, Long tokenTtl, String nrtcChannelName) {
        throwIfTrue(TextUtils.isEmpty(channelId), "channelId must not be null");
        // customInfo fills the same constructor slot that opt fills in the four-argument join, and
        // the last argument is null in every JoinChannelRequest built in this class.
        BaseRequest request = new JoinChannelRequest(channelId, customInfo, selfUid, offlineEnable, nrtcChannelName, tokenTtl, null);
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> leave(String channelId, boolean offlineEnabled, String attachInfo) {
        throwIfTrue(TextUtils.isEmpty(channelId), "channelId not be null");
        // Builds a ChannelJoinRequest from the channel id, offline flag and attach info; the
        // empty-id check matches close.
        BaseRequest request = new ChannelJoinRequest(channelId, offlineEnabled, attachInfo);
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> invite(InviteParamBuilder paramBuilder) {
        // build() runs synchronously on the caller's thread, so any exception it throws reaches
        // the caller before anything is sent.
        BaseRequest request = new ChannelCreateRequest(paramBuilder.build());
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> cancelInvite(InviteParamBuilder paramBuilder) {
        // Same shape as invite, but with a ChannelOpenRequest built from the same kind of invite
        // parameters.
        BaseRequest request = new ChannelOpenRequest(paramBuilder.build());
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> rejectInvite(InviteParamBuilder paramBuilder) {
        // Same shape as invite, with a ChannelLeaveRequest.
        BaseRequest request = new ChannelLeaveRequest(paramBuilder.build());
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> acceptInvite(InviteParamBuilder paramBuilder) {
        // This only accepts; acceptInviteAndJoin below reuses the same ChannelStateRequest as its
        // first step.
        BaseRequest request = new ChannelStateRequest(paramBuilder.build());
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null;
    }

    // 接受并加入的操作是串行执行的
    @Override
    public InvocationFuture<ChannelFullInfo> acceptInviteAndJoin(final InviteParamBuilder paramBuilder, final long uid) {
        // Built once and captured by the anonymous task, so both steps use the same channel id,
        // custom info and offline flag.
        final InviteParams p = paramBuilder.build();
        // 接受
        BaseRequest r1 = new ChannelStateRequest(p);
        // Captured before any request is dispatched. Either the accept callback or
        // AcceptJoinCallback submits this single Transaction, depending on whether the accept
        // succeeded.
        final Transaction resultNotifier = getTransaction();

        RequestTask requestCallback = new RequestTask(r1) {
            @Override
            public void onResponse(Response response) {
                // A failed accept stops the sequence: no join is sent, and the caller gets the
                // accept's code.
                if (!response.isSuccess()) {
                    resultNotifier.setResultCode(response.getResCode()).submit();
                    return;
                }
                // 加入
                BaseRequest r2 = new JoinChannelRequest(p.getChannelId(), p.getCustomInfo(), uid, p.isOfflineEnabled(), null, null, null);
                AcceptJoinCallback acceptJoinCallback = new AcceptJoinCallback(SignallingServiceImpl.this, r2, resultNotifier);
                RequestDispatcher.getInstance().execute(acceptJoinCallback);
            }
        };
        // execute rather than send: r1 carries no transaction, and its reply goes to onResponse
        // above.
        RequestDispatcher.getInstance().execute(requestCallback);
        return null;
    }

    /**
     * Accepts, then joins with the custom info and token lifetime given here.
     */
    @Override
    public InvocationFuture<ChannelFullInfo> acceptInviteAndJoin(InviteParamBuilder paramBuilder, final long selfUid,
                                                                 final String customInfo, final Long nertcTokenTtl) {
        final InviteParams p = paramBuilder.build();
        final Transaction transaction = getTransaction();
        RequestDispatcher.getInstance().execute(new RequestTask(new ChannelStateRequest(p)) {
            @Override
            public void onResponse(Response response) {
                if (!response.isSuccess()) {
                    transaction.setResultCode(response.getResCode()).submit();
                    return;
                }
                // Unlike the two-argument overload, this join takes customInfo and nertcTokenTtl
                // from the method arguments instead of from the invite; only the channel id and
                // offline flag come from the invite.
                BaseRequest join = new JoinChannelRequest(p.getChannelId(), customInfo, selfUid, p.isOfflineEnabled(),
                        null, nertcTokenTtl, null);
                RequestDispatcher.getInstance().execute(new AcceptJoinCallback(SignallingServiceImpl.this, join, transaction));
            }
        });
        return null;
    }

    /**
     * One request that joins and accepts; the reply's code is the call status.
     */
    @Override
    public InvocationFuture<JoinAndAcceptResult> joinAndAccept(JoinAndAcceptParam param) {
        // A single request replaces the accept-then-join pair, so there is only one reply to
        // handle and no intermediate step that can fail.
        final Transaction transaction = getTransaction();
        RequestDispatcher.getInstance().execute(new RequestTask(new JoinAndAcceptRequest(param)) {
            @Override
            public void onResponse(Response response) {
                if (!response.isSuccess()) {
                    transaction.setResultCode(response.getResCode()).submit();
                    return;
                }
                ChannelInfoResponse r = (ChannelInfoResponse) response;
                // Unlike the step-by-step flows, success is reported with setSuccessResult, and
                // the reply's code travels inside the result object.
                transaction.setSuccessResult(new JoinAndAcceptResult(r.getChannelInfo(), r.getMembers(), response.getResCode()))
                        .submit();
            }
        });
        return null;
    }

    @Override
    public InvocationFuture<Void> sendControl(String channelId, String controlType, String controlData) {
        throwIfTrue(TextUtils.isEmpty(channelId), "channelId not be null");
        // controlType and controlData are passed through without checks; only the channel id is
        // validated.
        BaseRequest request = new SendControlRequest(channelId, controlType, controlData);
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<ChannelFullInfo> call(CallParamBuilder builder) {
        // 创建通道，加入，邀请
        final CallParams p = builder.build();
        final Transaction resultNotifier = getTransaction();

        // This is the first of three steps. The create reply supplies the channel id that the join
        // and the invite need, so the steps run strictly one after another.
        BaseRequest r1 = new CreateChannelRequest(p.getChannelType().getValue(), p.getChannelName(), p.getChannelExt());
        RequestTask createCallback = new RequestTask(r1) {
            @Override
            public void onResponse(Response response) {
                if (!response.isSuccess()) {
                    resultNotifier.setResultCode(response.getResCode()).submit();
                    return;
                }
                // 加入
                String channelId = ((ChannelInfoResponse) response).getChannelInfo().getChannelId();
                BaseRequest r2 = new JoinChannelRequest(channelId, p.getCustomInfo(), p.getUid(), p.isOfflineEnabled(),
                        p.getNertcChannelName(), p.getNertcTokenTtl(), null);
                // CallJoinCallback receives the same Transaction and the whole CallParams, which
                // it needs to build the invite and pass the final result on.
                CallJoinCallback callJoinCallback = new CallJoinCallback(SignallingServiceImpl.this, r2, channelId, resultNotifier, p);
                RequestDispatcher.getInstance().execute(callJoinCallback);
            }
        };
        RequestDispatcher.getInstance().execute(createCallback);
        return null;
    }

    /**
     * One request that creates the channel, joins it and invites; the reply's code is the call
     * status.
     */
    @Override
    public InvocationFuture<CallExResult> callEx(CallExParam param) {
        final Transaction transaction = getTransaction();
        RequestDispatcher.getInstance().execute(new RequestTask(new CallRequest(param)) {
            @Override
            public void onResponse(Response response) {
                if (!response.isSuccess()) {
                    transaction.setResultCode(response.getResCode()).submit();
                    return;
                }
                ChannelInfoResponse r = (ChannelInfoResponse) response;
                // As in joinAndAccept, the success code is kept inside CallExResult instead of
                // being set as the result code.
                transaction.setSuccessResult(new CallExResult(r.getChannelInfo(), r.getMembers(), response.getResCode()))
                        .submit();
            }
        });
        return null;
    }

    /**
     * Throws IllegalArgumentException before any request is built, so a rejected call sends
     * nothing and submits no Transaction.
     */
    private static void throwIfTrue(boolean condition, String message) {
        if (condition) throw new IllegalArgumentException(message);
    }

    @Override
    public InvocationFuture<ChannelBaseInfo> queryChannelInfo(String channelId) {
        // The reply completes the attached Transaction directly. The full-info, count and list
        // queries below send the same kind of request but reshape the reply in a callback.
        BaseRequest request = new QueryChannelRequest(channelId);
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<ChannelFullInfo> queryChannelFullInfo(String channelId) {
        BaseRequest request = new QueryChannelRequest(channelId);
        final Transaction resultNotifier = getTransaction();

        RequestTask queryCallback = new RequestTask(request) {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    ChannelInfoResponse r = (ChannelInfoResponse) response;
                    // Members from the reply are combined with the base channel info into one
                    // result object.
                    ChannelFullInfo fullInfo = new ChannelFullInfo(r.getChannelInfo(), r.getMembers());
                    resultNotifier.setSuccessResult(fullInfo).submit();
                } else {
                    resultNotifier.setResultCode(response.getResCode()).submit();
                }
            }
        };
        RequestDispatcher.getInstance().execute(queryCallback);
        return null;
    }

    @Override
    public InvocationFuture<Integer> queryChannelMemberCount(String channelId) {
        BaseRequest request = new QueryChannelRequest(channelId);
        final Transaction resultNotifier = getTransaction();

        RequestTask queryCallback = new RequestTask(request) {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    ChannelInfoResponse r = (ChannelInfoResponse) response;
                    // Both null checks make a missing member list count as zero; for example, a
                    // reply with three members submits 3, and a reply with no list submits 0.
                    ArrayList<MemberInfo> memberInfos = r != null ? r.getMembers() : null;
                    int size = memberInfos != null ? memberInfos.size() : 0;
                    resultNotifier.setSuccessResult(Integer.valueOf(size)).submit();
                } else {
                    resultNotifier.setResultCode(response.getResCode()).submit();
                }
            }
        };
        RequestDispatcher.getInstance().execute(queryCallback);
        return null;
    }

    @Override
    public InvocationFuture<List<MemberInfo>> queryChannelMemberList(String channelId) {
        BaseRequest request = new QueryChannelRequest(channelId);
        final Transaction resultNotifier = getTransaction();

        RequestTask queryCallback = new RequestTask(request) {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    ChannelInfoResponse r = (ChannelInfoResponse) response;
                    ArrayList<MemberInfo> memberInfos = r != null ? r.getMembers() : null;
                    // The list is submitted as the reply returned it, so it may be null in a case
                    // where the count query would report 0.
                    resultNotifier.setSuccessResult(memberInfos).submit();
                } else {
                    resultNotifier.setResultCode(response.getResCode()).submit();
                }
            }
        };
        RequestDispatcher.getInstance().execute(queryCallback);
        return null;
    }
}
