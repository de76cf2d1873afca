/*
 * Implements the signalling service by turning each operation into a request object, submitting it
 * through j.a().a(...), and passing the server's answer to the caller from an anonymous c subclass
 * that receives the response. Every operation follows the same order: it checks b with its
 * operation name, validates its arguments, obtains a handler from b(), builds the request, then
 * submits it. Each response callback runs super.a(response) first and then branches on
 * response.o(). On the true branch it converts the typed response and hands it to a(handler,
 * value). On the false branch it hands response.s() and a fixed message to a(handler, code,
 * message). Listener registration is passed straight to static methods of
 * com.netease.nimlib.v2.c.d.a.
 */
package com.netease.nimlib.v2.c.h;

import android.text.TextUtils;

import com.netease.nimlib.biz.g.c;
import com.netease.nimlib.biz.j;
import com.netease.nimlib.i.l;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingListener;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingService;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingAcceptInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCancelInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingJoinParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingRejectInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallSetupResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingJoinResult;
import com.netease.nimlib.v2.signalling.request.b;
import com.netease.nimlib.v2.signalling.request.d;
import com.netease.nimlib.v2.signalling.request.e;
import com.netease.nimlib.v2.signalling.request.f;
import com.netease.nimlib.v2.signalling.request.h;
import com.netease.nimlib.v2.signalling.request.i;
import com.netease.nimlib.v2.signalling.request.k;
import com.netease.nimlib.v2.signalling.request.m;
import com.netease.nimlib.v2.q.o;

/**
 * Every public method returns void, so a result can only reach the caller later, through the
 * handler captured before the request was submitted.
 */
public class a extends o implements V2NIMSignallingService {

    /**
     * Tag for the error and success log lines written by every operation.
     */
    private static final String TAG = "V2NIMSignallingService";

    @Override
    public void call(V2NIMSignallingCallParams params, V2NIMSuccessCallback<V2NIMSignallingCallResult> callback, V2NIMFailureCallback failureCallback) {
        // If b("call") is false, the method returns at once; nothing is validated, logged or sent.
        if (!b("call")) {
            return;
        }
        // The null test comes first so that isValid() is never called on a null reference; the ||
        // short-circuits.
        if (params == null || !params.isValid()) {
            com.netease.nimlib.log.b.f(TAG, "call params is null or invalid");
            // The return after reporting the invalid-parameter code stops the method before any
            // handler is obtained or request built.
            a(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        // The handler is taken once, on the calling thread, and captured as final so the
        // asynchronous callback below can deliver to it after this method has returned.
        final l handler = b();
        b request = new b(params);
        // The anonymous c subclass wraps the request; its a(response) override is the only place
        // the outcome of this call is handled.
        j.a().a(new c(request) {
            @Override
            public void a(com.netease.nimlib.biz.e.a response) {
                // The base handling runs before this method branches on the response, in every
                // callback in this class.
                super.a(response);
                // The cast below depends on the response for this request being a
                // com.netease.nimlib.v2.c.g.b; any other type would throw ClassCastException
                // inside the callback.
                if (response.o()) {
                    com.netease.nimlib.v2.c.g.b result = (com.netease.nimlib.v2.c.g.b) response;
                    // The constructor receives c(), a(), b() in that order, so any change to
                    // either side must keep the argument order matching.
                    com.netease.nimlib.v2.c.b.a callResult = new com.netease.nimlib.v2.c.b.a(result.c(), result.a(), result.b());
                    a.this.a(handler, callResult);
                } else {
                    a.this.a(handler, response.s(), "call failed");
                }
            }
        });
    }

    @Override
    public void callSetup(V2NIMSignallingCallSetupParams params, V2NIMSuccessCallback<V2NIMSignallingCallSetupResult> callback, V2NIMFailureCallback failureCallback) {
        if (!b("callSetup")) {
            return;
        }
        if (params == null || !params.isValid()) {
            com.netease.nimlib.log.b.f(TAG, "callSetup params is null or invalid");
            a(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        final l handler = b();
        com.netease.nimlib.v2.c.f.c request = new com.netease.nimlib.v2.c.f.c(params);
        j.a().a(new c(request) {
            @Override
            public void a(com.netease.nimlib.biz.e.a response) {
                super.a(response);
                if (response.o()) {
                    com.netease.nimlib.v2.c.g.c result = (com.netease.nimlib.v2.c.g.c) response;
                    // Built the same way as the call result, from c(), a(), b() of the setup
                    // response.
                    com.netease.nimlib.v2.c.b.b callSetupResult = new com.netease.nimlib.v2.c.b.b(result.c(), result.a(), result.b());
                    a.this.a(handler, callSetupResult);
                } else {
                    a.this.a(handler, response.s(), "callSetup failed");
                }
            }
        });
    }

    @Override
    public void createRoom(V2NIMSignallingChannelType channelType, final String channelName, String uniqueRoomId, V2NIMSuccessCallback<V2NIMSignallingChannelInfo> callback,
            V2NIMFailureCallback failureCallback) {
        if (!b("createRoom")) {
            return;
        }
        // Only channelType is checked; channelName and uniqueRoomId go into the request as given,
        // even if null or empty.
        if (channelType == null) {
            com.netease.nimlib.log.b.f(TAG, "createRoom channelType is null ");
            a(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        final l handler = b();
        f request = new f(channelType, channelName, uniqueRoomId);
        j.a().a(new c(request) {
            @Override
            public void a(com.netease.nimlib.biz.e.a response) {
                super.a(response);
                if (response.o()) {
                    com.netease.nimlib.v2.c.g.f result = (com.netease.nimlib.v2.c.g.f) response;
                    // The channel info is taken directly from result.a() with no wrapping object.
                    a.this.a(handler, result.a());
                } else {
                    a.this.a(handler, response.s(), "createRoom failed");
                }

            }
        });
    }

    @Override
    public void closeRoom(final String channelId, boolean isNotifyMembers, String customInfo, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!b("closeRoom")) {
            return;
        }
        // TextUtils.isEmpty is true for both null and "", so either value is rejected with the
        // invalid-parameter code.
        if (TextUtils.isEmpty(channelId)) {
            com.netease.nimlib.log.b.f(TAG, "closeRoom channelId is empty ");
            a(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        final l handler = b();
        e request = new e(channelId, isNotifyMembers, customInfo);
        j.a().a(new c(request) {
            @Override
            public void a(com.netease.nimlib.biz.e.a response) {
                super.a(response);
                if (response.o()) {
                    // This runs only on the success branch, so a failed close never passes the id
                    // to com.netease.nimlib.v2.c.c.b. channelId is declared final so the anonymous
                    // class can read it.
                    com.netease.nimlib.v2.c.c.b.a().a(channelId);
                    com.netease.nimlib.log.b.d(TAG, "closeRoom success , channel id = " + channelId);
                    // The success type is Void, so null is the only value delivered.
                    a.this.a(handler, null);
                } else {
                    a.this.a(handler, response.s(), "closeRoom failed");
                }
            }
        });
    }

    @Override
    public void joinRoom(V2NIMSignallingJoinParams params, V2NIMSuccessCallback<V2NIMSignallingJoinResult> callback, V2NIMFailureCallback failureCallback) {
        if (!b("joinRoom")) {
            return;
        }
        // Null and invalid join parameters are rejected together, before any request is built.
        if (params == null || !params.isValid()) {
            com.netease.nimlib.log.b.f(TAG, "joinRoom params is null or invalid");
            a(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        final l handler = b();
        com.netease.nimlib.v2.c.f.j request = new com.netease.nimlib.v2.c.f.j(params);
        j.a().a(new c(request) {
            @Override
            public void a(com.netease.nimlib.biz.e.a response) {
                super.a(response);
                if (response.o()) {
                    com.netease.nimlib.v2.c.g.j result = (com.netease.nimlib.v2.c.g.j) response;
                    // Unlike call and callSetup, the join result is built from two values, c() and
                    // a().
                    a.this.a(handler, new com.netease.nimlib.v2.c.b.e(result.c(), result.a()));
                } else {
                    a.this.a(handler, response.s(), "joinRoom failed");
                }
            }
        });
    }

    @Override
    public void leaveRoom(final String channelId, boolean isNotifyMembers, String customInfo, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!b("leaveRoom")) {
            return;
        }
        // An empty or null channelId is rejected before the request is built.
        if (TextUtils.isEmpty(channelId)) {
            com.netease.nimlib.log.b.f(TAG, "leaveRoom channelId is empty ");
            a(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        final l handler = b();
        k request = new k(channelId, isNotifyMembers, customInfo);
        j.a().a(new c(request) {
            @Override
            public void a(com.netease.nimlib.biz.e.a response) {
                super.a(response);
                if (response.o()) {
                    // As in closeRoom, the channel id is passed to the same b.a().a(...) call only
                    // after a successful response, and before the log line and the result
                    // delivery.
                    com.netease.nimlib.v2.c.c.b.a().a(channelId);
                    com.netease.nimlib.log.b.d(TAG, "leaveRoom success , channel id = " + channelId);
                    a.this.a(handler, null);
                } else {
                    a.this.a(handler, response.s(), "leaveRoom failed");
                }
            }
        });
    }

    @Override
    public void invite(V2NIMSignallingInviteParams params, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!b("invite")) {
            return;
        }
        if (params == null || !params.isValid()) {
            com.netease.nimlib.log.b.f(TAG, "invite params is null or invalid");
            a(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        final l handler = b();
        // The request carries the whole params object, so it is validated above and not here.
        i request = new i(params);
        j.a().a(new c(request) {
            @Override
            public void a(com.netease.nimlib.biz.e.a response) {
                super.a(response);
                if (response.o()) {
                    // Invite has no result payload; success is reported with null.
                    a.this.a(handler, null);
                } else {
                    a.this.a(handler, response.s(), "invite failed");
                }
            }
        });
    }

    @Override
    public void cancelInvite(V2NIMSignallingCancelInviteParams params, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!b("cancelInvite")) {
            return;
        }
        if (params == null || !params.isValid()) {
            com.netease.nimlib.log.b.f(TAG, "cancelInvite params is null or invalid");
            a(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        final l handler = b();
        // Cancel uses request type d; the response is not cast, because only its success flag and
        // code are read.
        d request = new d(params);
        j.a().a(new c(request) {
            @Override
            public void a(com.netease.nimlib.biz.e.a response) {
                super.a(response);
                if (response.o()) {
                    a.this.a(handler, null);
                } else {
                    a.this.a(handler, response.s(), "cancelInvite failed");
                }
            }
        });
    }

    @Override
    public void rejectInvite(V2NIMSignallingRejectInviteParams params, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!b("rejectInvite")) {
            return;
        }
        if (params == null || !params.isValid()) {
            com.netease.nimlib.log.b.f(TAG, "rejectInvite params is null or invalid");
            a(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        final l handler = b();
        // Reject follows the same pattern as accept: a params-only request, and a Void result.
        com.netease.nimlib.v2.c.f.l request = new com.netease.nimlib.v2.c.f.l(params);
        j.a().a(new c(request) {
            @Override
            public void a(com.netease.nimlib.biz.e.a response) {
                super.a(response);
                if (response.o()) {
                    a.this.a(handler, null);
                } else {
                    a.this.a(handler, response.s(), "rejectInvite failed");
                }
            }
        });
    }

    @Override
    public void acceptInvite(V2NIMSignallingAcceptInviteParams params, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!b("acceptInvite")) {
            return;
        }
        if (params == null || !params.isValid()) {
            com.netease.nimlib.log.b.f(TAG, "acceptInvite params is null or invalid");
            a(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        final l handler = b();
        // Accept builds com.netease.nimlib.v2.c.f.a from the validated params; the success path
        // delivers null.
        com.netease.nimlib.v2.c.f.a request = new com.netease.nimlib.v2.c.f.a(params);
        j.a().a(new c(request) {
            @Override
            public void a(com.netease.nimlib.biz.e.a response) {
                super.a(response);
                if (response.o()) {
                    a.this.a(handler, null);
                } else {
                    a.this.a(handler, response.s(), "acceptInvite failed");
                }
            }
        });
    }

    @Override
    public void sendControl(String channelId, String accountId, String data, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback) {
        if (!b("sendControl")) {
            return;
        }
        // Only channelId is checked; accountId and data may be null or empty and are passed to m
        // unchanged.
        if (TextUtils.isEmpty(channelId)) {
            com.netease.nimlib.log.b.f(TAG, "sendControl channelId is empty");
            a(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        final l handler = b();
        m request = new m(channelId, accountId, data);
        j.a().a(new c(request) {
            @Override
            public void a(com.netease.nimlib.biz.e.a response) {
                super.a(response);
                if (response.o()) {
                    a.this.a(handler, null);
                } else {
                    a.this.a(handler, response.s(), "sendControl failed");
                }
            }
        });

    }

    @Override
    public void getRoomInfoByChannelName(String channelName, V2NIMSuccessCallback<V2NIMSignallingRoomInfo> callback, V2NIMFailureCallback failureCallback) {
        if (!b("getRoomInfoByChannelName")) {
            return;
        }
        // A null or empty channelName fails fast with the invalid-parameter code.
        if (TextUtils.isEmpty(channelName)) {
            com.netease.nimlib.log.b.f(TAG, "getRoomInfoByChannelName channelName is empty");
            a(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }
        final l handler = b();
        h request = new h(channelName);
        j.a().a(new c(request) {
            @Override
            public void a(com.netease.nimlib.biz.e.a response) {
                super.a(response);
                if (response.o()) {
                    com.netease.nimlib.v2.c.g.h result = (com.netease.nimlib.v2.c.g.h) response;
                    // The room info is read from result.c() of the h-typed response.
                    a.this.a(handler, result.c());
                } else {
                    a.this.a(handler, response.s(), "getRoomInfoByChannelName failed");
                }
            }
        });
    }

    @Override
    public void addSignallingListener(V2NIMSignallingListener listener) {
        // The listener is passed on without a null check in this class.
        com.netease.nimlib.v2.c.d.a.a(listener);
    }

    @Override
    public void removeSignallingListener(V2NIMSignallingListener listener) {
        // Removal goes to b on the same class that add uses for registration, so a listener must
        // be removed through this method to undo addSignallingListener.
        com.netease.nimlib.v2.c.d.a.b(listener);
    }
}
