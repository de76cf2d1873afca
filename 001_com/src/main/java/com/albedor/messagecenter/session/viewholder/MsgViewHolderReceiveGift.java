/*
 * Shows gift-request messages whose attachment names a gift, its count and image, with wording
 * that depends on who sent the request. Binding fills two text lines and loads the gift image.
 * Tapping a received request fetches gift details from the server and opens a detail dialog for
 * the sender's account. The holder keeps a reference to the last dialog it opened so it can
 * replace it on the next tap.
 */
package com.albedor.messagecenter.session.viewholder;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.api.MsgApi;
import com.albedor.messagecenter.bean.OneGiftData;
import com.albedor.messagecenter.common.gift.receive.ReceiveQuestGiftInfoDialog;
import com.albedor.messagecenter.session.attachment.ReceiveGiftAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.prirelia.tool.ImageLoader;

/**
 * 收礼物消息 ViewHolder
 */
public class MsgViewHolderReceiveGift extends MsgViewHolderBase {

    private ImageView gift_images;
    private TextView tip_text;
    private TextView tip_text2;

    /**
     * Last detail dialog opened by this holder, kept so a repeat tap dismisses it before showing a
     * new one.
     */
    private ReceiveQuestGiftInfoDialog mReceiveQuestGiftInfoDialog;

    public MsgViewHolderReceiveGift(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_receive_gift;
    }

    @Override
    protected void inflateContentView() {
        gift_images = view.findViewById(R.id.gift_images);
        tip_text = view.findViewById(R.id.tip_text);
        tip_text2 = view.findViewById(R.id.tip_text2);
    }

    @Override
    protected void bindContentView() {

        // Without an attachment the bind stops early, so views keep whatever text and image an
        // earlier bind put there.
        if (message.getAttachment() == null) {
            return;
        }
        ReceiveGiftAttachment attachment = (ReceiveGiftAttachment) message.getAttachment();
        String gift_images = attachment.getGift_images();
        int gift_num = attachment.getGift_num();
        String gift_name = attachment.getGift_name();

        // Received requests ask this user to give the gift, while sent ones say this user is
        // waiting, e.g. gift "rose" with count 3 shows "[rose] x3" on the first line.
        if (isReceivedMessage()) {
            this.tip_text.setText("女神向您求赏 \n [" + gift_name + "] x" + gift_num);
            this.tip_text2.setText(" 立即打赏，满足她的小心愿");
        } else {
            this.tip_text.setText("向对方求赏 \n [" + gift_name + "] x" + gift_num);
            this.tip_text2.setText(" 等待对方，满足自己的小心愿");

        }

        ImageLoader.load(context, gift_images, this.gift_images);
    }

    @Override
    protected boolean shouldDisplayReceipt() {
        return false;
    }

    /**
     * Only received requests react to taps. Unlike binding, the attachment is cast here without a
     * null check.
     */
    @Override
    protected void onItemClick() {

        ReceiveGiftAttachment attachment = (ReceiveGiftAttachment) message.getAttachment();
        int gift_id = attachment.getGift_id();
        int gift_num = attachment.getGift_num();

        if (isReceivedMessage()) {

            getInfo(gift_id, gift_num);
        }

    }

    private void getInfo(int giftId, int giftNum) {
        MsgApi.getGiftInfo(giftId, giftNum)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseObserver<OneGiftData>(null) {


                    @Override
                    public void handleResult(OneGiftData result) {
                        // Any dialog from an earlier tap is dismissed first, so this holder shows
                        // at most one detail dialog.
                        if (mReceiveQuestGiftInfoDialog != null) {
                            mReceiveQuestGiftInfoDialog.dismiss();
                        }
                        mReceiveQuestGiftInfoDialog = ReceiveQuestGiftInfoDialog.getInstance(message.getFromAccount(), result);
                        // The dialog needs a support fragment manager, so it is shown only when
                        // the context is a FragmentActivity; otherwise the fetched data is
                        // dropped.
                        if (context instanceof FragmentActivity) {
                            FragmentActivity msgLeftActivity = (FragmentActivity) context;
                            mReceiveQuestGiftInfoDialog.show(msgLeftActivity.getSupportFragmentManager(), ReceiveQuestGiftInfoDialog.class.getSimpleName());
                        }
                    }

                    public void handleException(Throwable ex, String code, String msg) {
                        // Failures show the server message, or a fixed fallback text when the
                        // message is null.
                        Toast.makeText(context, msg != null ? msg : "获取礼物信息失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }

}
