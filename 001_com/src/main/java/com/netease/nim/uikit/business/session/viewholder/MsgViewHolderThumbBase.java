package com.netease.nim.uikit.business.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.MsgThumbImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

/**
 * A picture or video message: its picture from the file on this device (through
 * thumbFromSourceFile) or else fetched from its URL, with a progress cover while it is under way.
 */
public abstract class MsgViewHolderThumbBase extends MsgViewHolderBase {
    protected MsgThumbImageView thumbnail;
    protected ProgressBar progressBar;
    protected View progressCover;
    protected TextView progressLabel;

    public MsgViewHolderThumbBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /** The picture to show for the local file at the path. */
    protected abstract String thumbFromSourceFile(String path);

    @Override
    protected void bindContentView() {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String path = attachment.getPath();
        String thumbPath = attachment.getThumbPath();
        if (!TextUtils.isEmpty(thumbPath)) {
            thumbnail.loadAsPath(thumbPath);
        } else if (!TextUtils.isEmpty(path)) {
            thumbnail.loadAsPath(thumbFromSourceFile(path));
        } else {
            downloadAttachment();
        }
        boolean underWay = message.getStatus() == MsgStatusEnum.sending
                || message.getAttachStatus() == AttachStatusEnum.transferring;
        progressCover.setVisibility(underWay ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(underWay ? View.VISIBLE : View.GONE);
        progressLabel.setText(StringUtil.getPercentString(getMsgAdapter().getProgress(message)));
    }

    /**
     * The file is not on this device: its picture comes from the attachment's URL.
     */
    protected void downloadAttachment() {
        thumbnail.loadAsPath(((FileAttachment) message.getAttachment()).getUrl());
    }
}
