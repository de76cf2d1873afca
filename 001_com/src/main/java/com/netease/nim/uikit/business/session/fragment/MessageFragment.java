/*
 * Runs the content of one chat page. onCreateView reads the account, session type and
 * customization from the arguments, builds the title, list, text box and action buttons, registers
 * four SDK observers and loads the history; onDestroyView unregisters them. The adapter's list is
 * the shared state: a history load replaces it whole, incoming and sent messages are appended,
 * status updates swap single rows, and revokes or new tips reload it. Actions reach back through
 * setContainer to send, and every activity result and send failure goes to all of them.
 */
package com.netease.nim.uikit.business.session.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.MsgForwardFilter;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A chat: its latest messages from the history on this device and those that come in while it is
 * open, a text box, and the input panel's actions of its customization. Sending asks the
 * customization first. A long press on a message offers to delete it, to forward it and, for the
 * user's own, to take it back, as the app's filters allow.
 */
public class MessageFragment extends Fragment implements BaseMultiItemFetchLoadAdapter.EventListener {
    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_CUSTOMIZATION = "customization";
    /**
     * A history load asks for at most this many messages, the newest ones.
     */
    private static final int HISTORY_LIMIT = 20;

    /** The account of the chat open now. */
    public static String sessionId;
    /** What the page that opened the chat says of where it came from (realFrom, fromId); read once. */
    public static Map<String, Object> extMap;

    private String account;
    private SessionTypeEnum sessionType;
    private SessionCustomization customization;
    private BaseMultiItemFetchLoadAdapter adapter;
    private RecyclerView messageListView;
    private EditText editTextMessage;

    /**
     * Messages of other chats are skipped; this chat's are appended in arrival order and the list
     * scrolls to the end. The unread count is cleared for each batch, since the chat is open, even
     * when none of the batch was for it.
     */
    private final Observer<List<IMMessage>> incomingMessageObserver = messages -> {
        for (IMMessage message : messages) {
            if (isMyMessage(message)) {
                adapter.getData().add(message);
            }
        }
        onListChanged();
        NIMClient.getService(MsgService.class).clearUnreadCount(account, sessionType);
    };

    /**
     * Each row whose message isTheSame as the update is replaced and redrawn alone, so a sent
     * message shows its new status without a reload.
     */
    private final Observer<IMMessage> messageStatusObserver = message -> {
        List<IMMessage> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isTheSame(message)) {
                data.set(i, message);
                adapter.notifyItemChanged(i);
            }
        }
    };

    private final Observer<RevokeMsgNotification> revokeObserver = notification -> {
        // Reloads from storage rather than editing a row, so the list shows whatever the revoke
        // left stored.
        if (isMyMessage(notification.getMessage())) {
            loadHistory();
        }
    };

    /** The recent contacts change when a tip is stored, as when a message is taken back. */
    private final Observer<List<RecentContact>> recentContactObserver = contacts -> {
        for (RecentContact contact : contacts) {
            // Each matching contact in the batch triggers its own reload; a tip for another
            // account, or a change that is not a tip, is ignored.
            if (account.equals(contact.getContactId()) && contact.getMsgType() == MsgTypeEnum.tip) {
                loadHistory();
            }
        }
    };

    public static MessageFragment newInstance(String account, SessionTypeEnum sessionType, SessionCustomization customization) {
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_ACCOUNT, account);
        arguments.putSerializable(EXTRA_TYPE, sessionType);
        arguments.putSerializable(EXTRA_CUSTOMIZATION, customization);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public String getAccount() {
        return account;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        account = getArguments().getString(EXTRA_ACCOUNT);
        sessionType = (SessionTypeEnum) getArguments().getSerializable(EXTRA_TYPE);
        customization = (SessionCustomization) getArguments().getSerializable(EXTRA_CUSTOMIZATION);
        // The static sessionId holds whichever chat view was created last; onResume sets it again
        // when this chat comes back.
        sessionId = account;
        View root = inflater.inflate(R.layout.nim_message_fragment, container, false);
        TextView title = root.findViewById(R.id.message_title);
        // The title first shows UserInfoHelper's name; for a one-to-one chat it is replaced when
        // the provider answers with a non-empty name, which for a cached profile happens before
        // this method returns.
        title.setText(UserInfoHelper.getUserTitleName(account, sessionType));
        if (sessionType == SessionTypeEnum.P2P) {
            NimUIKit.getUserInfoProvider().getUserInfoAsync(account, (success, info, code) -> {
                if (success && !TextUtils.isEmpty(info.getName())) {
                    title.setText(info.getName());
                }
            });
        }
        messageListView = root.findViewById(R.id.messageListView);
        messageListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BaseMultiItemFetchLoadAdapter(this);
        messageListView.setAdapter(adapter);
        editTextMessage = root.findViewById(R.id.editTextMessage);
        root.findViewById(R.id.buttonSendMessage).setOnClickListener(v -> sendText());
        root.findViewById(R.id.buttonQuickGreeting).setOnClickListener(v -> showQuickGreetings());
        LinearLayout actionsLayout = root.findViewById(R.id.actionsLayout);
        if (customization != null && customization.actions != null) {
            for (int i = 0; i < customization.actions.size(); i++) {
                BaseAction action = customization.actions.get(i);
                // makeRequestCode uses this index, so actions' request codes differ by their place
                // in the list: with code 4, 260 for the first and 516 for the second.
                action.setContainer(this, i);
                TextView button = (TextView) inflater.inflate(R.layout.nim_actions_item_layout, actionsLayout, false);
                button.setText(action.getTitleId());
                button.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
                button.setOnClickListener(v -> action.onClick());
                actionsLayout.addView(button);
            }
        }
        if (customization != null) {
            // Lets the customization start fetching the greetings that the quick-greeting button
            // asks for later; it runs on each view creation.
            customization.SayHellow();
        }
        // Registered only once the views and adapter exist, because the observers write to them;
        // onDestroyView unregisters the same instances.
        observe(true);
        loadHistory();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another chat may have taken sessionId in the meantime, so it is set again, and this
        // chat's unread count cleared, each time the chat returns to the front.
        sessionId = account;
        NIMClient.getService(MsgService.class).clearUnreadCount(account, sessionType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        observe(false);
    }

    private void observe(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);
        service.observeMsgStatus(messageStatusObserver, register);
        service.observeRevokeMessage(revokeObserver, register);
        service.observeRecentContact(recentContactObserver, register);
    }

    private boolean isMyMessage(IMMessage message) {
        // Both id and type must match, so a team whose id equals this P2P account's string is kept
        // out.
        return message != null && account.equals(message.getSessionId()) && message.getSessionType() == sessionType;
    }

    private void loadHistory() {
        // An empty message timed at Long.MAX_VALUE, later than any real message, with QUERY_OLD
        // asks for this chat's newest HISTORY_LIMIT messages.
        IMMessage anchor = MessageBuilder.createEmptyMessage(account, sessionType, Long.MAX_VALUE);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, HISTORY_LIMIT, true)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> messages) {
                        // The list is replaced whole by what storage returns; on failure or
                        // exception it is left as it was.
                        adapter.getData().clear();
                        adapter.getData().addAll(messages);
                        onListChanged();
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }

    private void onListChanged() {
        adapter.notifyDataSetChanged();
        // Scrolls to the last row; an empty list is not scrolled, as position -1 would be out of
        // range.
        if (adapter.getItemCount() > 0) {
            messageListView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    private void sendText() {
        String text = editTextMessage.getText().toString();
        // Blank or whitespace-only text sends nothing; other text goes out as typed, spaces
        // included.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        // The box is cleared only when the message went out, so text the customization refused
        // stays there to be edited.
        if (sendMessage(MessageBuilder.createTextMessage(account, sessionType, text))) {
            editTextMessage.setText("");
        }
    }

    private void showQuickGreetings() {
        // Nothing shows without a customization or greetings; a picked greeting is sent as it
        // stands, through the same check as typed text.
        ArrayList<String> greetings = customization == null ? null : customization.getQuickSayHellow(getActivity());
        if (greetings == null || greetings.isEmpty()) {
            return;
        }
        CustomAlertDialog dialog = new CustomAlertDialog(getActivity());
        for (String greeting : greetings) {
            dialog.addItem(greeting, () -> sendMessage(MessageBuilder.createTextMessage(account, sessionType, greeting)));
        }
        dialog.show();
    }

    /**
     * Sends the message unless the customization keeps it back; a failure is told to every action
     * with its code.
     */
    public boolean sendMessage(IMMessage message) {
        // A refused message returns false, with nothing sent or listed.
        if (customization != null && !customization.isAllowSendMessage(message)) {
            return false;
        }
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
            }

            @Override
            public void onFailed(int code) {
                // isAdded guards getString, which needs the fragment attached, as the SDK may
                // answer after the chat closed. Every action gets the code, not just the one that
                // sent.
                if (customization != null && customization.actions != null && isAdded()) {
                    for (BaseAction action : customization.actions) {
                        action.onClick(code, getString(R.string.nim_message_send_failed));
                    }
                }
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        // The message is listed at once, before the SDK answers; messageStatusObserver later swaps
        // in its updated status.
        adapter.getData().add(message);
        onListChanged();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (customization != null) {
            // The customization sees each result first, then every action in list order; actions
            // tell their own results apart by request code.
            customization.onActivityResult(getActivity(), requestCode, resultCode, data);
            if (customization.actions != null) {
                for (BaseAction action : customization.actions) {
                    action.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onItemLongClick(View view, IMMessage message) {
        CustomAlertDialog dialog = new CustomAlertDialog(getActivity());
        // Delete is always offered; it removes the message from this device's history, then
        // reloads the list.
        dialog.addItem(getString(R.string.nim_message_delete), () -> {
            NIMClient.getService(MsgService.class).deleteChattingHistory(message);
            loadHistory();
        });
        MsgForwardFilter forwardFilter = NimUIKit.getMsgForwardFilter();
        if (forwardFilter == null || !forwardFilter.shouldIgnore(message)) {
            dialog.addItem(getString(R.string.nim_message_forward), () -> showForwardTargets(message));
        }
        MsgRevokeFilter revokeFilter = NimUIKit.getMsgRevokeFilter();
        boolean mine = message.getDirect() == MsgDirectionEnum.Out;
        // Taking back is offered only for the user's own successfully sent messages that the
        // revoke filter, when set, does not ignore; a successful revoke reloads the list.
        if (mine && message.getStatus() == MsgStatusEnum.success && (revokeFilter == null || !revokeFilter.shouldIgnore(message))) {
            dialog.addItem(getString(R.string.nim_message_revoke), () -> NIMClient.getService(MsgService.class)
                    .revokeMessage(message).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            loadHistory();
                        }

                        @Override
                        public void onFailed(int code) {
                        }

                        @Override
                        public void onException(Throwable exception) {
                        }
                    }));
        }
        dialog.show();
    }

    /**
     * The other chats on this device; the one picked gets a copy of the message.
     */
    private void showForwardTargets(IMMessage message) {
        CustomAlertDialog dialog = new CustomAlertDialog(getActivity());
        // The recent contacts are read synchronously on this thread; any whose id equals this
        // chat's account is left out, whatever its session type.
        for (RecentContact contact : NIMClient.getService(MsgService.class).queryRecentContactsBlock()) {
            if (contact.getContactId().equals(account)) {
                continue;
            }
            // Picking one sends a forwarded copy to that contact with its own session type; no
            // result is awaited and this chat's list is not changed.
            dialog.addItem(UserInfoHelper.getUserTitleName(contact.getContactId(), contact.getSessionType()), () -> NIMClient
                    .getService(MsgService.class).sendMessage(MessageBuilder.createForwardMessage(message,
                            contact.getContactId(), contact.getSessionType()), false));
        }
        dialog.show();
    }
}
