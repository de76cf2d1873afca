/*
 * Runs message sending, local history, custom notifications and local anti-spam checks for the
 * app. A sent message is stored as sending first. If it carries a local file with no URL, the file
 * is uploaded, and the send request goes out only after the upload succeeds. Every outcome is
 * written back through MsgDBHelper, told to observers under OBSERVE-prefixed keys, and submitted
 * on the transaction taken when the call began. The message filter and the sensitive-word map are
 * shared static state: the filter is set by the app, and the word map is replaced whenever
 * fetchAntiSpamWords succeeds.
 */
package com.netease.nimlib.session;

import android.text.TextUtils;

import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.message.GetAntiSpamWordsRequest;
import com.netease.nimlib.biz.request.message.RevokeMessageRequest;
import com.netease.nimlib.biz.request.message.SendCustomNotificationRequest;
import com.netease.nimlib.biz.request.message.SendMessageRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.message.AntiSpamWordsResponse;
import com.netease.nimlib.biz.response.message.SendMessageResponse;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.net.download.cache.DownloadTask;
import com.netease.nimlib.net.download.cache.DownloadTaskListener;
import com.netease.nimlib.net.download.cache.DownloadTaskManager;
import com.netease.nimlib.net.upload.UploadKeyBuilder;
import com.netease.nimlib.net.upload.UploadListener;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.superteam.request.TeamMessageRequest;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages: sending on the link (an attached file uploaded first), the local history through
 * MsgDBHelper, custom notifications, and the app's parser, filter and the sensitive words the
 * server gives at login.
 */
public class MsgServiceImpl extends InvocationContext implements MsgService {

    /**
     * Observer keys are this prefix plus an event name, so the status event key is
     * "MsgServiceObserve/observeMsgStatus".
     */
    static final String OBSERVE = MsgServiceObserve.class.getSimpleName() + "/";

    /**
     * The upload scene of the files messages carry.
     */
    private static final String NOS_SCENE = "nim_default_im";

    /**
     * Volatile, so a filter set through either setter is seen by any thread that later reads it,
     * as MsgHelper.isPersist does.
     */
    private static volatile IMMessageFilter messageFilter;

    /**
     * Word to operator (1 replace, 2 refuse, 3 leave to the server), from the last login.
     */
    private static volatile Map<String, Integer> antiSpamWords = Collections.emptyMap();

    /**
     * Null means no filter is set, and then MsgHelper.isPersist keeps every message.
     */
    public static IMMessageFilter getMessageFilter() {
        return messageFilter;
    }

    public static void setMessageFilter(IMMessageFilter filter) {
        messageFilter = filter;
    }

    /**
     * The contact is read back from the store, so observers see the stored unread count and last
     * message; nothing is told when the session has no stored contact.
     */
    public static void notifyRecentContact(String sessionId, SessionTypeEnum sessionType) {
        RecentContact recent = MsgDBHelper.queryRecentContact(sessionId, sessionType);
        if (recent != null) {
            TransactionManager.notifyObservers(OBSERVE + "observeRecentContact", Collections.singletonList(recent));
        }
    }

    private static String selfAccount() {
        return NimConfig.getAccount();
    }

    /**
     * Returns a null future; the outcome is submitted later on the transaction captured here, from
     * the upload or send callbacks.
     */
    @Override
    public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
        final IMMessageImpl message = (IMMessageImpl) msg;
        // Taken now because the callbacks run after this call returns and must still submit the
        // result of this invocation.
        final Transaction transaction = getTransaction();
        // Only a null sender is filled in, so a sender the caller set is kept.
        if (message.getFromAccount() == null) {
            message.setFromAccount(selfAccount());
        }
        message.setDirect(MsgDirectionEnum.Out);
        message.setStatus(MsgStatusEnum.sending);
        // Stored as sending before any network step, so the history shows the message while it
        // uploads or sends.
        MsgDBHelper.saveMessage(message);
        notifyRecentContact(message.getSessionId(), message.getSessionType());
        // Exactly one path sends: on the upload path, onSuccess calls send itself; otherwise send
        // is called here.
        if (!uploadPendingFile(message, transaction)) {
            send(message, transaction);
        }
        return null;
    }

    /**
     * A file attached with no URL yet is uploaded first (true); its URL goes with the message.
     */
    private boolean uploadPendingFile(final IMMessageImpl message, final Transaction transaction) {
        if (!(message.getAttachment() instanceof FileAttachment)) {
            return false;
        }
        final FileAttachment attachment = (FileAttachment) message.getAttachment();
        // A resend after an earlier upload already has a URL and goes straight to send; an
        // attachment with no local path has nothing to upload.
        if (!TextUtils.isEmpty(attachment.getUrl()) || attachment.getPath() == null) {
            return false;
        }
        // The transferring state is stored before the upload starts, so a reader of the history
        // sees it while the file is in transit.
        message.setAttachStatus(AttachStatusEnum.transferring);
        MsgDBHelper.updateMessage(message);
        UploadKeyBuilder.getInstance().upload(attachment.getPath(), null, message, NOS_SCENE, false, new UploadListener<IMMessageImpl>() {
            @Override
            public void onProgress(IMMessageImpl tag, long current, long amount) {
            }

            @Override
            public void onSuccess(IMMessageImpl tag, String url) {
                // The attachment is set back on the message after its URL changes. The transferred
                // state reaches the store only when send's response saves the message.
                attachment.setUrl(url);
                message.setAttachment(attachment);
                message.setAttachStatus(AttachStatusEnum.transferred);
                send(message, transaction);
            }

            @Override
            public void onError(IMMessageImpl tag, int error, HAvailableFCSErrorCode fcsErrorCode, String msg, Throwable e) {
                onUploadEnd(AttachStatusEnum.fail, error);
            }

            @Override
            public void onCancel(IMMessageImpl tag) {
                // A cancelled upload is reported with result code 400, and the attachment is
                // marked cancel rather than fail.
                onUploadEnd(AttachStatusEnum.cancel, 400);
            }

            // Marks the whole message failed, not only its attachment. Each upload failure path
            // submits the transaction here, and send is never called.
            private void onUploadEnd(AttachStatusEnum attachStatus, int code) {
                message.setStatus(MsgStatusEnum.fail);
                message.setAttachStatus(attachStatus);
                MsgDBHelper.updateMessage(message);
                TransactionManager.notifyObservers(OBSERVE + "observeMsgStatus", message);
                notifyRecentContact(message.getSessionId(), message.getSessionType());
                transaction.setResultCode(code).submit();
            }
        });
        return true;
    }

    private void send(final IMMessageImpl message, final Transaction transaction) {
        RequestDispatcher.getInstance().send(new RequestTask(new SendMessageRequest(message)) {
            @Override
            public void onResponse(Response response) {
                // Success alone is not enough: a successful response of another class is still
                // treated as a failed send.
                if (response.isSuccess() && response instanceof SendMessageResponse) {
                    message.setServerId(((SendMessageResponse) response).getServerId());
                    message.setTime(((SendMessageResponse) response).getTime());
                    message.setStatus(MsgStatusEnum.success);
                } else {
                    message.setStatus(MsgStatusEnum.fail);
                }
                // Saved again so the server id, the server time and the final status are in the
                // store before observers are told.
                MsgDBHelper.saveMessage(message);
                TransactionManager.notifyObservers(OBSERVE + "observeMsgStatus", message);
                notifyRecentContact(message.getSessionId(), message.getSessionType());
                // The response's own code is submitted, whether the send succeeded or failed.
                transaction.setResultCode(response.getResCode()).submit();
            }
        });
    }

    /**
     * With the options' preloadAttach, a picture or video received is fetched into the SDK's
     * folder; its path then stands in the attachment, and its state goes to observeMsgStatus.
     */
    public static void preloadAttachment(final IMMessageImpl message) {
        // Generic file messages are never preloaded; only the other FileAttachment types are, and
        // only when preloadAttach is on.
        if (!NimConfig.getOptions().preloadAttach || !(message.getAttachment() instanceof FileAttachment)
                || message.getMsgType() == MsgTypeEnum.file) {
            return;
        }
        final FileAttachment attachment = (FileAttachment) message.getAttachment();
        // No URL means nothing to fetch. A set path means a local copy exists, and this also stops
        // a second download after an earlier success.
        if (TextUtils.isEmpty(attachment.getUrl()) || attachment.getPath() != null) {
            return;
        }
        // Root R, type constant T, uuid u and extension "jpg" give "R/T/u.jpg"; with an empty
        // extension the path is "R/T/u".
        final String path = NimConfig.getRootDir() + "/" + message.getMsgType().name() + "/" + message.getUuid()
                + (TextUtils.isEmpty(attachment.getExtension()) ? "" : "." + attachment.getExtension());
        message.setAttachStatus(AttachStatusEnum.transferring);
        MsgDBHelper.updateMessage(message);
        DownloadTaskManager.getInstance().enqueue(new DownloadTask(attachment.getUrl(), path, new DownloadTaskListener() {
            @Override
            public void onStart(DownloadTask task) {
            }

            @Override
            public void onGetLength(DownloadTask task, long contentLength) {
            }

            @Override
            public void onProgress(DownloadTask task, long currentSize) {
            }

            @Override
            public void onOK(DownloadTask task) {
                // The path is set only on success, so a failed or cancelled download leaves it
                // null and a later call may try again.
                attachment.setPath(path);
                message.setAttachment(attachment);
                onEnd(AttachStatusEnum.transferred);
            }

            @Override
            public void onFail(DownloadTask task, String status) {
                onEnd(AttachStatusEnum.fail);
            }

            // An expired download ends the same way as a failed one.
            @Override
            public void onExpire(DownloadTask task, String status) {
                onEnd(AttachStatusEnum.fail);
            }

            @Override
            public void onCancel(DownloadTask task) {
                onEnd(AttachStatusEnum.cancel);
            }

            // Only the attachment state changes here; the message status is left as it is, and
            // there is no transaction to submit.
            private void onEnd(AttachStatusEnum attachStatus) {
                message.setAttachStatus(attachStatus);
                MsgDBHelper.updateMessage(message);
                TransactionManager.notifyObservers(OBSERVE + "observeMsgStatus", message);
            }
        }));
    }

    @Override
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        // The sender is always overwritten with this account, unlike sendMessage, which fills it
        // in only when it is null.
        notification.setFromAccount(selfAccount());
        SendCustomNotificationRequest request = new SendCustomNotificationRequest(notification);
        // The transaction rides on the request, so the outcome is reported through it rather than
        // in this method.
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify) {
        IMMessageImpl message = (IMMessageImpl) msg;
        if (message.getFromAccount() == null) {
            message.setFromAccount(selfAccount());
        }
        // Stored as given: no direction or status is set here, and notify only decides whether the
        // recent contact is told.
        MsgDBHelper.saveMessage(message);
        if (notify) {
            notifyRecentContact(message.getSessionId(), message.getSessionType());
        }
        // Always answers 200 at once; there is no network step.
        getTransaction().setResultCode(200).submit();
        return null;
    }

    @Override
    public void updateIMMessage(IMMessage msg) {
        MsgDBHelper.updateMessage((IMMessageImpl) msg);
    }

    @Override
    public void deleteChattingHistory(IMMessage msg) {
        MsgDBHelper.deleteMessage(msg);
    }

    @Override
    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        MsgDBHelper.clearMessage(account, sessionType);
    }

    /**
     * Only a message the server took (it has a server id) can be taken back, a super team's as the
     * super team's revoke (21/17); once the server agrees, it leaves the local history too.
     */
    @Override
    public InvocationFuture<Void> revokeMessage(final IMMessage msg) {
        final Transaction transaction = getTransaction();
        // A server id of 0 means the server never accepted the message, so 414 is answered with no
        // request sent.
        if (msg.getServerId() == 0) {
            transaction.setResultCode(414).submit();
            return null;
        }
        RequestDispatcher.getInstance().send(new RequestTask(msg.getSessionType() == SessionTypeEnum.SUPER_TEAM
                ? new TeamMessageRequest((IMMessageImpl) msg, null, null, null, true, null)
                : new RevokeMessageRequest((IMMessageImpl) msg, null)) {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    // The local copy is deleted only after the server agrees; on a failed revoke
                    // it stays in the history.
                    MsgDBHelper.deleteMessage(msg);
                    notifyRecentContact(msg.getSessionId(), msg.getSessionType());
                }
                transaction.setResultCode(response.getResCode()).submit();
            }
        });
        return null;
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        return MsgDBHelper.queryMessageListByUuid(uuids);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        // QUERY_OLD becomes true, which selects messages on the older side of the anchor's time.
        // The result is submitted before the method returns.
        getTransaction().setSuccessResult(MsgDBHelper.queryMessageList(anchor.getSessionId(), anchor.getSessionType(),
                anchor.getTime(), direction == QueryDirectionEnum.QUERY_OLD, limit, asc)).submit();
        return null;
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        // Observers are told only when clearUnread reports a change, so clearing an already-read
        // session is silent.
        if (MsgDBHelper.clearUnread(account, sessionType)) {
            notifyRecentContact(account, sessionType);
        }
    }

    @Override
    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        // No recent-contact event is sent after this delete.
        MsgDBHelper.deleteRecentContact(account, sessionType);
    }

    @Override
    public List<RecentContact> queryRecentContactsBlock() {
        return MsgDBHelper.queryRecentContacts();
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        getTransaction().setSuccessResult(MsgDBHelper.queryRecentContacts()).submit();
        return null;
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        // The parser is held statically by IMMessageImpl, so it applies to messages parsed
        // afterwards.
        IMMessageImpl.setCustomParser(parser);
    }

    @Override
    public void registerIMMessageFilter(IMMessageFilter filter) {
        // Writes the same field as setMessageFilter; whichever call runs last wins.
        messageFilter = filter;
    }

    /**
     * The strongest operator among the words found wins: refuse, then leave to the server, then
     * replace, where every word found is masked with the replacement.
     */
    @Override
    public LocalAntiSpamResult checkLocalAntiSpam(String content, String replacement) {
        // Null or empty content gives operator 0 with the content unchanged.
        if (TextUtils.isEmpty(content)) {
            return new LocalAntiSpamResult(0, content);
        }
        boolean replace = false;
        boolean server = false;
        String masked = content;
        // Every listed word is checked against the original content, in the map's order, which is
        // the order the server sent.
        for (Map.Entry<String, Integer> word : antiSpamWords.entrySet()) {
            if (!content.contains(word.getKey())) {
                continue;
            }
            int operator = word.getValue();
            // Refuse returns at once with the original content, even if earlier words were already
            // masked.
            if (operator == 2) {
                return new LocalAntiSpamResult(2, content);
            } else if (operator == 3) {
                server = true;
            } else if (operator == 1) {
                replace = true;
                masked = masked.replace(word.getKey(), replacement);
            }
        }
        // With words a→1 and b→3, content "a b" first masks a, then b sets server, and the result
        // is 3 with the original unmasked content.
        if (server) {
            return new LocalAntiSpamResult(3, content);
        }
        // Operator 1 carries the masked text only when at least one replace word was found; with
        // no word found, it is 0 and the text is unchanged.
        return replace ? new LocalAntiSpamResult(1, masked) : new LocalAntiSpamResult(0, content);
    }

    /**
     * Field 1 of each record is the word and field 2 is its operator. A repeated word keeps the
     * last operator but its first position in the map.
     */
    public static void fetchAntiSpamWords() {
        RequestDispatcher.getInstance().send(new RequestTask(new GetAntiSpamWordsRequest()) {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccess() && response instanceof AntiSpamWordsResponse) {
                    Map<String, Integer> words = new LinkedHashMap<>();
                    for (SparseValueMap word : ((AntiSpamWordsResponse) response).getWords()) {
                        words.put(word.getString(1), word.getInt(2));
                    }
                    // One assignment swaps in the complete new map, so a check reads either the
                    // old map or the new one. A failed fetch keeps the previous words.
                    antiSpamWords = words;
                }
            }
        });
    }
}
