/*
 * Shows a file message as a row with an icon chosen from the file's display name, the name itself
 * and a readable size. inflateContentView must run before bindContentView, because binding writes
 * into the three view fields that it looks up; until then they are null.
 */
package com.albedor.messagecenter.session.viewholder;

import android.text.format.Formatter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albedor.messagecenter.R;
import com.albedor.messagecenter.session.FileIcons;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

/**
 * A file message: the icon of its kind, its name and size.
 */
public class MsgViewHolderFile extends MsgViewHolderBase {
    private ImageView fileIcon;
    private TextView fileName;
    private TextView fileSize;

    public MsgViewHolderFile(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_file;
    }

    @Override
    protected void inflateContentView() {
        fileIcon = findViewById(R.id.message_item_file_icon_image);
        fileName = findViewById(R.id.message_item_file_name_label);
        fileSize = findViewById(R.id.message_item_file_status_label);
    }

    @Override
    protected void bindContentView() {
        // The cast means this holder must only be bound to messages whose attachment is a
        // FileAttachment; any other attachment throws ClassCastException here.
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        fileIcon.setImageResource(FileIcons.smallIcon(attachment.getDisplayName()));
        fileName.setText(attachment.getDisplayName());
        // formatFileSize turns the raw byte count into a short string with a unit such as kB or
        // MB, formatted for the context's locale.
        fileSize.setText(Formatter.formatFileSize(context, attachment.getSize()));
    }
}
