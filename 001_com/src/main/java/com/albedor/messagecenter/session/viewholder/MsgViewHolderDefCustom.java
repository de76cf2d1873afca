/*
 * Shows the content string of a DefaultCustomAttachment in the plain text-message layout, so
 * custom messages of an unknown type still display something.
 */
package com.albedor.messagecenter.session.viewholder;

import android.widget.TextView;

import com.albedor.messagecenter.R;
import com.albedor.messagecenter.session.attachment.DefaultCustomAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * A custom message of a type this app does not know: its data as the text it came in.
 */
public class MsgViewHolderDefCustom extends MsgViewHolderBase {
    private TextView bodyTextView;

    public MsgViewHolderDefCustom(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        // Looked up once per holder; every bind reuses this view.
        bodyTextView = findViewById(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindContentView() {
        // The cast requires that only messages with a DefaultCustomAttachment reach this holder;
        // any other attachment throws ClassCastException here.
        bodyTextView.setText(((DefaultCustomAttachment) message.getAttachment()).getContent());
    }
}
