/*
 * Renders a gift message from a BoySendGiftAttachment. The attachment supplies an image URL that
 * ImageLoader loads, the gift name and count, and an optional lucky-income text. The prefix label
 * depends on whether the message was received or sent. The income view is shown or hidden again on
 * every bind. Clicks do nothing, and read receipts are hidden.
 */
package com.albedor.messagecenter.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albedor.messagecenter.R;
import com.albedor.messagecenter.session.attachment.BoySendGiftAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.prirelia.tool.ImageLoader;

public class MsgViewHolderBoySendGift extends MsgViewHolderBase {
    private ImageView gift_images;
    private TextView tip_text;
    private TextView tip_text2;
    private TextView mTvLuckGiftIncome;

    public MsgViewHolderBoySendGift(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindContentView() {
        if (message.getAttachment() == null) {
            return;
        }
        // The cast requires any attachment on this item to be a BoySendGiftAttachment; any other
        // type throws ClassCastException.
        BoySendGiftAttachment mAttachment = (BoySendGiftAttachment) message.getAttachment();
        String mGiftImages = mAttachment.getGift_images();
        String mGiftText = mAttachment.getGift_name();
        int mNumber = mAttachment.getGift_num();
        // Visibility is set in both branches so a reused view never keeps a previous message's
        // income line; TextUtils.isEmpty treats both null and "" as absent, so either hides the
        // view.
        if (!TextUtils.isEmpty(mAttachment.getLucky_get())) {
            mTvLuckGiftIncome.setVisibility(View.VISIBLE);
            mTvLuckGiftIncome.setText(mAttachment.getLucky_get());
        } else {
            mTvLuckGiftIncome.setVisibility(View.GONE);
        }
        mAttachment.getGift_price_text();

        // A received message and one this user sent get different prefix labels.
        if (isReceivedMessage()) {
            tip_text.setText("收到他：");
        } else {
            tip_text.setText("奖励她：");
        }
        // For a gift named Rose with count 3 this shows "[Rose] x3"; a null name would print as
        // "null", because Java string concatenation does that.
        tip_text2.setText("[" + mGiftText + "] x" + mNumber);
        ImageLoader.load(context, mGiftImages, gift_images);
    }


    @Override
    protected void inflateContentView() {
        gift_images = (ImageView) view.findViewById(R.id.gift_images);
        tip_text = (TextView) view.findViewById(R.id.tip_text);
        tip_text2 = (TextView) view.findViewById(R.id.tip_text2);
        mTvLuckGiftIncome = (TextView) view.findViewById(R.id.tv_luck_gift_income);
    }

    @Override
    protected void onItemClick() {

    }

    @Override
    protected boolean shouldDisplayReceipt() {
        return false;
    }


    protected int getContentResId() {
        return R.layout.nim_message_item_send_gift;
    }
}
