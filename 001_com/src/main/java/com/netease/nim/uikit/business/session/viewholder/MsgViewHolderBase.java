/*
 * Turns each chat message into one row of avatar and content. The adapter calls create once with
 * the inflated row, which looks up the two avatars and the content frame. It then calls bind for
 * every message the row shows. bind puts the subclass's layout into the frame the first time only.
 * On every call it picks side, avatar and background from the message's direction and
 * isMiddleItem, loads the sender's avatar, and ends in bindContentView. The message field is set
 * before any hook runs, so subclasses can read it in their hooks.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.prirelia.tool.ImageLoader;

/**
 * One row of a chat: the sender's avatar on its side and the message's own content between them.
 * A subclass gives the content's layout and fills it; the content is laid out on the first bind,
 * when the message is known, since its layout may depend on it. Middle items (tips) stand alone
 * in the centre.
 */
public abstract class MsgViewHolderBase {
    /**
     * Shared by every row of the list; its event listener receives long clicks on the content.
     */
    protected final BaseMultiItemFetchLoadAdapter adapter;
    /** The whole row. */
    protected View view;
    protected Context context;
    /**
     * Message of the latest bind; null until bind first runs, so isReceivedMessage and the hooks
     * depend on bind having set it.
     */
    protected IMMessage message;
    private ImageView avatarLeft;
    private ImageView avatarRight;
    private FrameLayout contentContainer;
    private View contentView;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Layout inflated into the content frame, once per holder, on the first bind.
     */
    protected abstract int getContentResId();

    /**
     * Runs once, right after the content layout is added to the row, so findViewById reaches the
     * content's views from here on.
     */
    protected abstract void inflateContentView();

    /**
     * Runs at the end of every bind, after avatars, gravity and background are already set for the
     * message.
     */
    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    /** Whether the row may show the other side's read receipt. */
    protected boolean shouldDisplayReceipt() {
        return true;
    }

    protected int leftBackground() {
        return R.drawable.nim_message_item_left_bg;
    }

    protected int rightBackground() {
        return R.drawable.nim_message_item_right_bg;
    }

    protected boolean isMiddleItem() {
        return false;
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    protected <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }

    protected BaseMultiItemFetchLoadAdapter getMsgAdapter() {
        return adapter;
    }

    /**
     * Must run before bind, since bind uses the context and the views found here. The avatar
     * listener reads the message field when tapped, so a reused row reports the message it shows
     * now.
     */
    public void create(View itemView) {
        view = itemView;
        context = itemView.getContext();
        avatarLeft = itemView.findViewById(R.id.message_item_portrait_left);
        avatarRight = itemView.findViewById(R.id.message_item_portrait_right);
        contentContainer = itemView.findViewById(R.id.message_item_content);
        View.OnClickListener avatarClick = v -> {
            SessionEventListener listener = NimUIKit.getSessionListener();
            if (listener != null) {
                listener.onAvatarClicked(context, message);
            }
        };
        avatarLeft.setOnClickListener(avatarClick);
        avatarRight.setOnClickListener(avatarClick);
    }

    public void bind(IMMessage message) {
        this.message = message;
        // contentView is kept across binds, so a reused row keeps its content layout. Inflating
        // with the frame as parent but unattached gives FrameLayout.LayoutParams, which the cast
        // below relies on; addView then attaches it.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(getContentResId(), contentContainer, false);
            contentContainer.addView(contentView);
            inflateContentView();
            contentView.setOnClickListener(v -> onItemClick());
            contentView.setOnLongClickListener(v -> {
                // Reads the field, not bind's parameter, so a long click after a later bind
                // reports the row's current message.
                adapter.getEventListener().onItemLongClick(v, this.message);
                return true;
            });
        }
        boolean middle = isMiddleItem();
        boolean received = isReceivedMessage();
        // Example: a received message shows the left avatar, puts the content at START with
        // leftBackground; a sent one mirrors this; a middle item hides both avatars and centres
        // the content.
        avatarLeft.setVisibility(!middle && received ? View.VISIBLE : View.GONE);
        avatarRight.setVisibility(!middle && !received ? View.VISIBLE : View.GONE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        params.gravity = middle ? Gravity.CENTER_HORIZONTAL : received ? Gravity.START : Gravity.END;
        contentView.setLayoutParams(params);
        int background = middle ? 0 : received ? leftBackground() : rightBackground();
        // Middle items give 0, which skips the call and leaves the content's own background.
        if (background != 0) {
            contentView.setBackgroundResource(background);
        }
        if (!middle) {
            // The sender comes from the SDK's locally held user info; with none, a null avatar
            // address goes to ImageLoader.
            NimUserInfo sender = NIMClient.getService(UserService.class).getUserInfo(message.getFromAccount());
            ImageLoader.load(context, sender == null ? null : sender.getAvatar(), received ? avatarLeft : avatarRight);
        }
        bindContentView();
    }
}
