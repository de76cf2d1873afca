/*
 * Renders a video chat message and, when the message's remote extension carries a nonzero
 * "video_price", puts viewing behind an in-app payment. Free videos take the base thumbnail path.
 * Priced videos show a blurred preview with a price label, or a destroyed marker once the local
 * extension holds "is_destory". Tapping a priced video that was received opens a confirm dialog,
 * then payPrivateVideoPrice calls the server. On success, onShowVideoDo notifies the sender, marks
 * the message, saves a tip and opens the player. video_price and price_unit are shared state: each
 * bind sets them, and the click and payment paths read them.
 */
package com.albedor.messagecenter.session.viewholder;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basebizguotang.base.error.ErrorCode;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.bumptech.glide.request.RequestOptions;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.api.MsgApi;
import com.albedor.messagecenter.bean.PayPrivateVideo;
import com.albedor.messagecenter.business.session.WatchSnapChatPictureActivity3;
import com.netease.nim.uikit.business.session.activity.WatchVideoActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nim.uikit.common.ui.imageview.MsgThumbImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.albenix.usermanager.constant.RechargeOrigin;
import com.prirelia.tool.DeviceUtils;
import com.prirelia.tool.ImageLoader;
import com.prirelia.tool.ToastUtil;
import com.uikitguotang.uikit.dialog.ConfirmDialog;
import com.alvetix.router.Router;
import com.alvetix.router.model.RouteRequest;

import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import com.alibaba.fastjson.JSONObject;

/**
 * 视频消息
 */

public class MsgViewHolderVideo extends MsgViewHolderThumbBase {

    private ImageView message_item_snap_chat_image;
    private ImageView message_item_snap_chat_image_destroy;
    private FrameLayout price_tip_layout;
    private TextView pic_price_text;
    /**
     * Zero means free and selects the plain thumbnail branch in both bindContentView and
     * onItemClick; any other value selects the paid branch.
     */
    private int video_price = 0;
    private String price_unit = "";
    private TextView time_text;

    public MsgViewHolderVideo(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        // The price is parsed here as well as in bindContentView. The cast needs the stored value
        // to be an Integer, and a missing "price_unit" key leaves price_unit null.
        Map<String, Object> map = message.getRemoteExtension();
        if (map != null && map.containsKey("video_price")) {
            video_price = (int) map.get("video_price");
            price_unit = (String) map.get("price_unit");
        }
        return R.layout.nim_message_item_video;
    }

    @Override
    protected void inflateContentView() {
        thumbnail = (MsgThumbImageView) findViewById(R.id.message_item_thumb_thumbnail);
        progressBar = (ProgressBar) findViewById(R.id.message_item_thumb_progress_bar);
        progressCover = findViewById(R.id.message_item_thumb_progress_cover);
        progressLabel = (TextView) findViewById(R.id.message_item_thumb_progress_text);
        message_item_snap_chat_image = view.findViewById(R.id.message_item_snap_chat_image);
        price_tip_layout = view.findViewById(R.id.price_tip_layout);
        message_item_snap_chat_image_destroy = view.findViewById(R.id.message_item_snap_chat_image_destroy);
        pic_price_text = view.findViewById(R.id.pic_price_text);
        time_text = view.findViewById(R.id.time_text);
        // Every overlay starts hidden; bindContentView decides per message which of them to show.
        message_item_snap_chat_image_destroy.setVisibility(View.GONE);
        message_item_snap_chat_image.setVisibility(View.GONE);
        price_tip_layout.setVisibility(View.GONE);
        thumbnail.setVisibility(View.GONE);
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    protected void bindContentView() {
        Map<String, Object> map = message.getRemoteExtension();
        // Both fields are reset before parsing so that a holder reused from a paid message does
        // not carry its price over to a free one.
        video_price = 0;
        price_unit = "";
        message_item_snap_chat_image_destroy.setVisibility(View.GONE);
        message_item_snap_chat_image.setVisibility(View.GONE);
        if (map != null && map.containsKey("video_price")) {
            video_price = (int) map.get("video_price");
            price_unit = (String) map.get("price_unit");
        }
        // The price label appears only for paid videos; refreshStatus fills in its text.
        if (video_price == 0) {
            pic_price_text.setVisibility(View.GONE);
        } else {
            pic_price_text.setVisibility(View.VISIBLE);
        }
        if (video_price == 0) {
            thumbnail.setVisibility(View.VISIBLE);
            price_tip_layout.setVisibility(View.VISIBLE);
            // The duration is in milliseconds and becomes whole seconds before formatting. For
            // example, 65000 ms gives 65, which secToTime then renders.
            int time = (int) TimeUtil.getSecondsByMilliseconds(((VideoAttachment) message.getAttachment()).getDuration());
            time_text.setText(TimeUtil.secToTime(time));
            // For a free video the base class loads the thumbnail and handles download progress.
            super.bindContentView();
        } else {
            // A paid video whose local extension has "is_destory" (written by onShowVideoDo after
            // paying) shows only the destroyed marker. Otherwise it gets the blurred preview.
            Map<String, Object> map2 = message.getLocalExtension();
            if (map2 != null && map2.containsKey("is_destory")) {
                destory_do();
            } else {
                refreshStatus();
            }
        }
    }

    /**
     * Draws the paid preview. It shows the image view and the price/duration bar, then picks an
     * image source and the progress overlay.
     */
    private void refreshStatus() {
        message_item_snap_chat_image.setVisibility(View.VISIBLE);
        price_tip_layout.setVisibility(View.VISIBLE);
        VideoAttachment attachment = (VideoAttachment) message.getAttachment();
        String path = attachment.getPath();
        String thumbPath = attachment.getThumbPath();
        int time = (int) TimeUtil.getSecondsByMilliseconds(attachment.getDuration());
        // With a price of 10 and a unit U, the label reads 收费：10U.
        pic_price_text.setText(String.format("收费：%d%s", video_price, price_unit));
        time_text.setText(TimeUtil.secToTime(time));
        // The local thumbnail is preferred, then the video file itself, both blurred with radius
        // 25. If neither path exists, the default image is shown and the attachment download
        // starts so that a later bind can load a real source.
        if (!TextUtils.isEmpty(thumbPath)) {
            RequestOptions options = new RequestOptions()
                    .transform(new BlurTransformation(25))
                    .placeholder(R.drawable.nim_image_default)
                    .error(R.drawable.nim_image_default);
            ImageLoader.load(context, thumbPath, message_item_snap_chat_image, options);
        } else if (!TextUtils.isEmpty(path)) {
            RequestOptions options = new RequestOptions()
                    .transform(new BlurTransformation(25))
                    .placeholder(R.drawable.nim_image_default)
                    .error(R.drawable.nim_image_default);
            ImageLoader.load(context, path, message_item_snap_chat_image, options);
        } else {
            message_item_snap_chat_image.setImageResource(R.drawable.nim_image_default);
            downloadAttachment();
        }

        // The progress cover appears while the message is sending or its attachment is
        // transferring. The label shows the adapter's stored percentage for this message.
        if (message.getStatus() == MsgStatusEnum.sending || message.getAttachStatus() == AttachStatusEnum.transferring) {
            progressCover.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressCover.setVisibility(View.GONE);
        }
        progressLabel.setText(StringUtil.getPercentString(getMsgAdapter().getProgress(message)));
    }

    private void destory_do() {
        message_item_snap_chat_image_destroy.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onItemClick() {
        // Free videos open the player directly. For paid ones, a destroyed video opens
        // WatchSnapChatPictureActivity3 with argument 2 and no charge. A received one asks for
        // payment, and one sent by this user plays without payment.
        if (video_price == 0) {
            WatchVideoActivity.start(context, message);
        } else {
            Map<String, Object> map = message.getLocalExtension();
            if (map != null && map.containsKey("is_destory")) {
                WatchSnapChatPictureActivity3.actionStart(context, 2);
                return;
            }
            if (isReceivedMessage()) {
                showTipDialog();
            } else {
                WatchVideoActivity.start(context, message);
            }
        }
    }

    /**
     * Runs only after the payment call has succeeded, and it unlocks the video for this single
     * viewing.
     */
    private void onShowVideoDo() {
        JSONObject notificationData = new JSONObject();
        // The payload identifies the viewed message by UUID along with the price paid. It goes to
        // the other party of the session as a P2P custom notification.
        notificationData.put("private_video_message_id", message.getUuid());
        notificationData.put("video_price", video_price);
        notificationData.put("price_unit", price_unit);
        sendCustomNotify(message.getSessionId(), notificationData, false);
        // This replaces the whole local extension with just the marker, so any keys already stored
        // there are lost.
        Map<String, Object> map2 = new HashMap<>();
        map2.put("is_destory", 1);
        message.setLocalExtension(map2);
        // Persisting the marker makes it survive list reloads. From then on, bind shows the
        // destroyed marker and a click opens the destroyed screen instead of charging again.
        NIMClient.getService(MsgService.class).updateIMMessage(message);
        // The tip message is only saved locally with success status; it is never sent to the other
        // side.
        IMMessage imMessage = MessageBuilder.createTipMessage(message.getSessionId(), message.getSessionType());
        imMessage.setContent("已阅对方私密视频");
        imMessage.setStatus(MsgStatusEnum.success);
        NIMClient.getService(MsgService.class).saveMessageToLocal(imMessage, true);
        WatchVideoActivity.start(context, message);
    }

    /**
     * Shows the price in the title. Only the positive button starts payment; the negative button
     * and dismissal do nothing.
     */
    private void showTipDialog() {
        ConfirmDialog.Builder dialog = new ConfirmDialog.Builder(context);
        dialog.setTitle(String.format("查看视频并支付%d%s", this.video_price, price_unit));
        dialog.setGravity(Gravity.CENTER);
        dialog.setPositiveText("确定");
        dialog.setNegativeText("取消");
        dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onPosClick() {
                payPrivateVideoPrice();
            }

            @Override
            public void onNegClick() {

            }
        });
        dialog.create().show();
    }

    /**
     * 付费查看视频
     */
    private void payPrivateVideoPrice() {
        // The price goes to the server as a decimal string, together with the sender's account as
        // the payee.
        MsgApi.payPrivateVideoPrice(String.valueOf(video_price), this.message.getFromAccount())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<PayPrivateVideo>(null) {

                    public void handleException(Throwable throwable, String errorType, String message) {
                        // The insufficient-balance error type opens the recharge dialog with the
                        // server's message. Any other error is shown as a toast.
                        if (ErrorCode.NETWORK_ERROR_PAY_NOT_ENOUGH.getType().equals(errorType)) {
                            showRechargeDialog(message, RechargeOrigin.ORIGIN_BY_PERSONAL, 0);
                        } else {
                            ToastUtil.showToast(context, message);
                        }
                    }

                    @Override
                    public void handleResult(PayPrivateVideo object) {
                        // Even a successful response counts as unpaid when balance_status is
                        // non-empty. In that case the user is sent to recharge and the video stays
                        // locked.
                        if (!TextUtils.isEmpty(object.getBalance_status())) {
                            showRechargeDialog("请先充值", RechargeOrigin.ORIGIN_BY_PERSONAL, 0);
                            return;
                        }
                        onShowVideoDo();
                    }
                });
    }

    /**
     * 充值提示弹窗
     */
    private void showRechargeDialog(String msg, RechargeOrigin from, int param) {
        // The cancel and close buttons only dismiss. Confirm dismisses and then routes to the
        // recharge screen, passing the origin type and param as "origin" and "origin_id".
        Dialog tipDialog = new Dialog(context);
        RelativeLayout dialogView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.msgcenter_dialog_knight_balance_out_tip, null);
        TextView tipText = (TextView) dialogView.findViewById(R.id.tip_text);
        tipText.setText(msg);
        ImageView buttonCancel = (ImageView) dialogView.findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
        ImageView buttonConfirm = (ImageView) dialogView.findViewById(R.id.button_confirm);
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                RouteRequest request = Router.getInstance().build("guotangapp://com.guotang.nblive/pay/recharge");
                request.withString("origin", from.getType());
                request.withInt("origin_id", param);
                request.navigate(context);
            }
        });
        ImageView closeIMG = (ImageView) dialogView.findViewById(R.id.close_img);
        closeIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
        tipDialog.setContentView(dialogView);
        // The window background is transparent so that only the inflated layout shows, centered at
        // a fixed 285dp width.
        Window window = tipDialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DeviceUtils.dp2px(context, 285.0F);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Back presses and outside touches are disabled, so one of the three buttons must close
        // the dialog.
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setCancelable(false);
        tipDialog.show();
    }

    @Override
    protected boolean shouldDisplayReceipt() {
        return false;
    }

    @Override
    protected String thumbFromSourceFile(String path) {
        // A frame is extracted from the local video file into the attachment's thumbnail save
        // path. Null is returned when extraction fails, so the base class gets no thumbnail.
        String thumbPath = ((VideoAttachment) message.getAttachment()).getThumbPathForSave();
        if (BitmapDecoder.extractThumbnail(path, thumbPath)) {
            return thumbPath;
        }

        return null;
    }

    /**
     * Sends the JSON as the content of a P2P custom notification, using iconRead as the
     * online-only flag. The call is asynchronous and its outcome is ignored, so onShowVideoDo
     * carries on with the local unlock without waiting for delivery.
     */
    public void sendCustomNotify(String sessionID, JSONObject data, boolean iconRead) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(sessionID);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setContent(data.toString());
        notification.setSendToOnlineUserOnly(iconRead);
        NIMClient.getService(MsgService.class).sendCustomNotification(notification).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {

            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

}
