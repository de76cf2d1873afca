package com.netease.nimlib.avsignalling.service;

import android.text.TextUtils;

import com.netease.nimlib.avsignalling.model.CallParams;
import com.netease.nimlib.avsignalling.model.InviteParams;
import com.netease.nimlib.avsignalling.request.AcceptInviteRequest;
import com.netease.nimlib.avsignalling.request.CancelInviteRequest;
import com.netease.nimlib.avsignalling.request.ChannelCloseRequest;
import com.netease.nimlib.avsignalling.request.CreateChannelRequest;
import com.netease.nimlib.avsignalling.request.InviteRequest;
import com.netease.nimlib.avsignalling.request.JoinChannelRequest;
import com.netease.nimlib.avsignalling.request.LeaveChannelRequest;
import com.netease.nimlib.avsignalling.request.QueryChannelRequest;
import com.netease.nimlib.avsignalling.request.RejectInviteRequest;
import com.netease.nimlib.avsignalling.request.SendControlRequest;
import com.netease.nimlib.avsignalling.response.ChannelInfoResponse;
import com.netease.nimlib.invocation.ResultNotifier;
import com.netease.nimlib.invocation.ServiceBase;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.avsignalling.SignallingService;
import com.netease.nimlib.sdk.avsignalling.builder.CallParamBuilder;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;
import com.netease.nimlib.transport.RequestExecutor;
import com.netease.nimlib.transport.callback.RequestCallback;
import com.netease.nimlib.transport.request.Request;
import com.netease.nimlib.transport.response.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Every operation returns null; the outcome is reported through the ResultNotifier obtained from
 * getResultNotifier().
 */
public class SignallingServiceImpl extends ServiceBase implements SignallingService {

    @Override
    public InvocationFuture<ChannelBaseInfo> create(ChannelType channelType, String channelName, String channelExt) {
        // Checked before getValue() so that a null type fails with IllegalArgumentException rather
        // than NullPointerException.
        throwIfTrue(channelType == null, "room type must not be null");
        Request request = new CreateChannelRequest(channelType.getValue(), channelName, channelExt);
        request.setResultNotifier(getResultNotifier());
        RequestExecutor.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> close(String channelId, boolean offlineEnabled, String attachInfo) {
        // TextUtils.isEmpty rejects both a null and an empty channel id.
        throwIfTrue(TextUtils.isEmpty(channelId), "channelId must not be null");
        ChannelCloseRequest request = new ChannelCloseRequest(channelId, offlineEnabled, attachInfo);
        request.setResultNotifier(getResultNotifier());
        RequestExecutor.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<ChannelFullInfo> join(String channelId, long uid, String opt, boolean offlineEnabled) {
        throwIfTrue(TextUtils.isEmpty(channelId), "channelId must not be null");
        // The constructor takes (channelId, opt, uid, offlineEnabled), which is not the order of
        // this method's parameters.
        Request request = new JoinChannelRequest(channelId, opt, uid, offlineEnabled);
        request.setResultNotifier(getResultNotifier());
        RequestExecutor.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> leave(String channelId, boolean offlineEnabled, String attachInfo) {
        throwIfTrue(TextUtils.isEmpty(channelId), "channelId not be null");
        Request request = new LeaveChannelRequest(channelId, offlineEnabled, attachInfo);
        request.setResultNotifier(getResultNotifier());
        RequestExecutor.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> invite(InviteParamBuilder paramBuilder) {
        Request request = new InviteRequest(paramBuilder.build());
        request.setResultNotifier(getResultNotifier());
        RequestExecutor.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> cancelInvite(InviteParamBuilder paramBuilder) {
        Request request = new CancelInviteRequest(paramBuilder.build());
        request.setResultNotifier(getResultNotifier());
        RequestExecutor.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> rejectInvite(InviteParamBuilder paramBuilder) {
        Request request = new RejectInviteRequest(paramBuilder.build());
        request.setResultNotifier(getResultNotifier());
        RequestExecutor.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> acceptInvite(InviteParamBuilder paramBuilder) {
        Request request = new AcceptInviteRequest(paramBuilder.build());
        request.setResultNotifier(getResultNotifier());
        RequestExecutor.getInstance().send(request);
        return null;
    }

    // 接受并加入的操作是串行执行的
    @Override
    public InvocationFuture<ChannelFullInfo> acceptInviteAndJoin(final InviteParamBuilder paramBuilder, final long uid) {
        // Built once and shared by both steps, so the accept and the join use the same channel id,
        // custom info and offline flag.
        final InviteParams p = paramBuilder.build();
        // 接受
        Request r1 = new AcceptInviteRequest(p);
        // Captured before the first request so both steps report to the same notifier. r1 gets no
        // notifier of its own, so only the callbacks decide what is reported.
        final ResultNotifier resultNotifier = getResultNotifier();

        RequestCallback requestCallback = new RequestCallback(r1) {
            @Override
            public void onResponse(Response response) {
                // A failed accept reports its code and the join is never sent.
                if (!response.isSuccess()) {
                    resultNotifier.setResultCode(response.getResponseCode()).notifyResult();
                    return;
                }
                // 加入
                Request r2 = new JoinChannelRequest(p.getChannelId(), p.getCustomInfo(), uid, p.isOfflineEnabled());
                AcceptJoinCallback acceptJoinCallback = new AcceptJoinCallback(SignallingServiceImpl.this, r2, resultNotifier);
                RequestExecutor.getInstance().execute(acceptJoinCallback);
            }
        };
        // Uses execute with a callback rather than send, so the join starts only after the accept
        // response arrives.
        RequestExecutor.getInstance().execute(requestCallback);
        return null;
    }

    @Override
    public InvocationFuture<Void> sendControl(String channelId, String controlType, String controlData) {
        throwIfTrue(TextUtils.isEmpty(channelId), "channelId not be null");
        Request request = new SendControlRequest(channelId, controlType, controlData);
        request.setResultNotifier(getResultNotifier());
        RequestExecutor.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<ChannelFullInfo> call(CallParamBuilder builder) {
        // 创建通道，加入，邀请
        final CallParams p = builder.build();
        final ResultNotifier resultNotifier = getResultNotifier();

        Request r1 = new CreateChannelRequest(p.getChannelType().getValue(), p.getChannelName(), p.getChannelExt());
        RequestCallback createCallback = new RequestCallback(r1) {
            @Override
            public void onResponse(Response response) {
                // If creation fails there is no channel yet, so only the code is reported.
                if (!response.isSuccess()) {
                    resultNotifier.setResultCode(response.getResponseCode()).notifyResult();
                    return;
                }
                // 加入
                String channelId = ((ChannelInfoResponse) response).getChannelInfo().getChannelId();
                Request r2 = new JoinChannelRequest(channelId, p.getCustomInfo(), p.getUid(), p.isOfflineEnabled());
                CallJoinCallback callJoinCallback = new CallJoinCallback(SignallingServiceImpl.this, r2, channelId, resultNotifier, p);
                RequestExecutor.getInstance().execute(callJoinCallback);
            }
        };
        RequestExecutor.getInstance().execute(createCallback);
        return null;
    }

    /**
     * Throws before any request is created, so a rejected argument sends nothing.
     */
    private static void throwIfTrue(boolean condition, String message) {
        if (condition) throw new IllegalArgumentException(message);
    }

    @Override
    public InvocationFuture<ChannelBaseInfo> queryChannelInfo(String channelId) {
        Request request = new QueryChannelRequest(channelId);
        request.setResultNotifier(getResultNotifier());
        RequestExecutor.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<ChannelFullInfo> queryChannelFullInfo(String channelId) {
        // This is the same request as queryChannelInfo; the full info is assembled here from the
        // channel info and the member list.
        Request request = new QueryChannelRequest(channelId);
        final ResultNotifier resultNotifier = getResultNotifier();

        RequestCallback queryCallback = new RequestCallback(request) {
            @Override
            public void onResponse(Response response) {
                // super.onResponse runs first, before this notifier is completed.
                super.onResponse(response);
                if (response.isSuccess()) {
                    ChannelInfoResponse r = (ChannelInfoResponse) response;
                    ChannelFullInfo fullInfo = new ChannelFullInfo(r.getChannelInfo(), r.getMembers());
                    resultNotifier.setSuccessResult(fullInfo).notifyResult();
                } else {
                    resultNotifier.setResultCode(response.getResponseCode()).notifyResult();
                }
            }
        };
        RequestExecutor.getInstance().execute(queryCallback);
        return null;
    }

    @Override
    public InvocationFuture<Integer> queryChannelMemberCount(String channelId) {
        Request request = new QueryChannelRequest(channelId);
        final ResultNotifier resultNotifier = getResultNotifier();

        RequestCallback queryCallback = new RequestCallback(request) {
            @Override
            public void onResponse(Response response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    ChannelInfoResponse r = (ChannelInfoResponse) response;
                    ArrayList<MemberInfo> memberInfos = r != null ? r.getMembers() : null;
                    // A missing member list counts as 0 members.
                    int size = memberInfos != null ? memberInfos.size() : 0;
                    resultNotifier.setSuccessResult(Integer.valueOf(size)).notifyResult();
                } else {
                    resultNotifier.setResultCode(response.getResponseCode()).notifyResult();
                }
            }
        };
        RequestExecutor.getInstance().execute(queryCallback);
        return null;
    }

    @Override
    public InvocationFuture<List<MemberInfo>> queryChannelMemberList(String channelId) {
        Request request = new QueryChannelRequest(channelId);
        final ResultNotifier resultNotifier = getResultNotifier();

        RequestCallback queryCallback = new RequestCallback(request) {
            @Override
            public void onResponse(Response response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    ChannelInfoResponse r = (ChannelInfoResponse) response;
                    // memberInfos can be null here and is passed to the caller as it is.
                    ArrayList<MemberInfo> memberInfos = r != null ? r.getMembers() : null;
                    resultNotifier.setSuccessResult(memberInfos).notifyResult();
                } else {
                    resultNotifier.setResultCode(response.getResponseCode()).notifyResult();
                }
            }
        };
        RequestExecutor.getInstance().execute(queryCallback);
        return null;
    }
}
