/*
 * Shows the chat's messages through view holders chosen per message. getItemViewType maps each
 * message to a holder class and numbers classes by first appearance. onCreateViewHolder inflates
 * the shared row layout, builds that class by reflection with this adapter, and calls create.
 * onBindViewHolder hands the message to the holder's bind. The numbering works because
 * RecyclerView asks for the type before creating a holder of it.
 */
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a chat, one row each, shown by the view holder the app registered for the
 * message's attachment (the tip holder for tips; text for the rest).
 */
public class BaseMultiItemFetchLoadAdapter extends RecyclerView.Adapter<BaseMultiItemFetchLoadAdapter.ItemHolder> {
    /**
     * getData returns this list itself, so callers change it directly and must notify the adapter
     * themselves.
     */
    private final List<IMMessage> data = new ArrayList<>();
    /**
     * The position is the view type number; the list only grows, so a number stays tied to one
     * class.
     */
    private final List<Class<? extends MsgViewHolderBase>> viewTypes = new ArrayList<>();
    private final EventListener eventListener;

    public interface EventListener {
        void onItemLongClick(View view, IMMessage message);
    }

    public BaseMultiItemFetchLoadAdapter(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        /**
         * Built once per recycled row and reused for each message bound to it.
         */
        final MsgViewHolderBase holder;

        ItemHolder(View itemView, MsgViewHolderBase holder) {
            super(itemView);
            this.holder = holder;
        }
    }

    public List<IMMessage> getData() {
        return data;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    /**
     * A picture's or video's share sent or fetched: whole once its file is through.
     */
    public float getProgress(IMMessage message) {
        // Only 0 or 1: the label reads "0%" until the attachment is transferred, then "100%".
        return message.getAttachStatus() == AttachStatusEnum.transferred ? 1f : 0f;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends MsgViewHolderBase> type = holderOf(data.get(position));
        // Example: the first text message registers MsgViewHolderText as 0, a picture with a new
        // holder class gets 1, and later text rows get 0 again.
        int index = viewTypes.indexOf(type);
        if (index < 0) {
            viewTypes.add(type);
            index = viewTypes.size() - 1;
        }
        return index;
    }

    /**
     * Tips are checked before attachments; a null from either lookup, or no attachment, falls back
     * to the text holder.
     */
    private static Class<? extends MsgViewHolderBase> holderOf(IMMessage message) {
        Class<? extends MsgViewHolderBase> type = null;
        if (message.getMsgType() == MsgTypeEnum.tip) {
            type = NimUIKit.getTipMsgViewHolder();
        } else if (message.getAttachment() != null) {
            type = NimUIKit.getViewHolder(message.getAttachment());
        }
        return type == null ? MsgViewHolderText.class : type;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_message_item, parent, false);
        try {
            // The holder class needs a public constructor taking exactly this adapter class; a
            // missing one, or an exception inside it, becomes the IllegalStateException below.
            MsgViewHolderBase holder = viewTypes.get(viewType).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
            holder.create(item);
            return new ItemHolder(item, holder);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no view holder for " + viewTypes.get(viewType), e);
        }
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.holder.bind(data.get(position));
    }
}
