/*
 * Refreshes the cached server roles of the current account for the server IDs in the original
 * request. No result is sent to a caller here; the only effect is the QChatCache update and
 * logging.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.qchat.QChatCache;
import com.netease.nimlib.qchat.request.QChatGetMyServerIdentifyRequest;
import com.netease.nimlib.qchat.response2.GetMyServerIdentifyResponse;
import com.netease.nimlib.util.CollectionUtils;

public class GetMyServerIdentifyResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        // An unexpected reply type is only logged and changes no cached state.
        if (!(response instanceof GetMyServerIdentifyResponse)) {
            NimLog.error("QChatGetMyServerIdentifyResponseHandler", "processResponse " + response);
            return;
        }

        GetMyServerIdentifyResponse res = (GetMyServerIdentifyResponse) response;
        QChatGetMyServerIdentifyRequest request = (QChatGetMyServerIdentifyRequest) getRequest(response);

        // On failure, the requested server IDs are updated with null identities.
        if (!response.isSuccess()) {
            QChatCache.getInstance().onServerRolesUpdate(request.getServerIdList(), null);
            return;
        }

        // On success, the identities from the reply are stored for the requested server IDs.
        QChatCache.getInstance().onServerRolesUpdate(request.getServerIdList(), res.getIdentities());
        // Server IDs listed in the reply are logged at debug level as the failed list, and nothing
        // else uses them.
        if (res.getServerIds() != null && res.getServerIds().size() > 0) {
            NimLog.debug("QChatGetMyServerIdentifyResponseHandler", "getFailedList " + CollectionUtils.join(res.getServerIds()));
        }
    }
}
