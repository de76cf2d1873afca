/*
 * Renders image chat messages that may carry a price in the remote extension "pic_price", and runs
 * the pay-to-view flow for them. When the price is 0 the base thumbnail logic draws and opens the
 * picture as usual. A priced picture is shown blurred with a price label until it is viewed.
 * Viewing it either opens a viewer directly (own message) or goes through confirm dialog, payment
 * request, a custom notification to the sender, and the local mark "is_destory". That mark, stored
 * in the message's local extension and persisted through MsgService, makes later binds show only
 * the destroyed overlay. The price fields are filled during layout selection and binding, and are
 * read again by clicks and dialogs.
 */
package com.albedor.messagecenter.session.viewholder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basebizguotang.base.error.ErrorCode;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.bumptech.glide.request.RequestOptions;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.api.MsgApi;
import com.albedor.messagecenter.bean.PayPrivatePhoto;
import com.albedor.messagecenter.business.session.WatchSnapChatPictureActivity3;
import com.albedor.messagecenter.util.NavigationHelper;
import com.netease.nim.uikit.business.session.activity.WatchMessagePictureActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nim.uikit.common.ui.imageview.MsgThumbImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.alvetix.router.Router;
import com.alvetix.router.model.RouteRequest;
import com.albenix.usermanager.constant.RechargeOrigin;
import com.prirelia.tool.DeviceUtils;
import com.prirelia.tool.ImageLoader;
import com.prirelia.tool.ToastUtil;
import com.uikitguotang.uikit.dialog.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import com.alibaba.fastjson.JSONObject;

/**
 * 图片消息的显示ViewHolder
 * <p/>
 */
public class MsgViewHolderPicture extends MsgViewHolderThumbBase {

    /**
     * Blurred preview shown in place of the normal thumbnail for priced pictures that have not
     * been viewed yet.
     */
    private ImageView message_item_snap_chat_image;

    /**
     * Overlay shown once the local extension holds "is_destory", meaning the priced picture has
     * already been viewed.
     */
    private ImageView message_item_snap_chat_image_destroy;

    /**
     * Price read from the remote extension; 0 means a free picture, and every branch in binding
     * and clicking tests against 0.
     */
    private int pic_price=0;
    /**
     * Unit text appended straight after the number, e.g. price 20 with unit "coins" gives
     * "20coins".
     */
    private String price_unit="";
    private TextView pic_price_text;

    public MsgViewHolderPicture(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    private LinearLayout price_tip_layout;

    @Override
    protected int getContentResId() {
        // Both branches return the same layout, so the only effect of the price branch is to fill
        // the price fields early. The cast needs the stored value to be an Integer.
        Map<String, Object> extensionMap = message.getRemoteExtension();
        if (extensionMap == null||!extensionMap.containsKey("pic_price")) {
            return R.layout.nim_message_item_snapchat;
        } else {

            pic_price = (int) extensionMap.get("pic_price");
            price_unit= (String) extensionMap.get("price_unit");

            return R.layout.nim_message_item_snapchat;
        }
    }

    @Override
    protected void inflateContentView() {
        thumbnail = (MsgThumbImageView) findViewById(R.id.message_item_thumb_thumbnail);
        progressBar = (ProgressBar) findViewById(R.id.message_item_thumb_progress_bar);
        progressCover = findViewById(R.id.message_item_thumb_progress_cover);
        progressLabel = (TextView) view.findViewById(R.id.message_item_thumb_progress_text);

        message_item_snap_chat_image = (ImageView) view.findViewById(R.id.message_item_snap_chat_image);
        price_tip_layout = (LinearLayout) view.findViewById(R.id.price_tip_layout);

        message_item_snap_chat_image_destroy = (ImageView) view.findViewById(R.id.message_item_snap_chat_image_destroy);

        pic_price_text = (TextView) view.findViewById(R.id.pic_price_text);
        // All optional views start hidden; bindContentView then turns on exactly the set that
        // matches the message state.
        message_item_snap_chat_image_destroy.setVisibility(View.GONE);
        message_item_snap_chat_image.setVisibility(View.GONE);
        price_tip_layout.setVisibility(View.GONE);
        thumbnail.setVisibility(View.GONE);
    }

    /**
     * Only the destroyed overlay is turned on; the blurred preview and price tip stay hidden from
     * the reset in bindContentView.
     */
    private void destory_do() {
        message_item_snap_chat_image_destroy.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindContentView() {


        // View holders are reused for other messages, so visibility and price fields are reset
        // before each bind. Otherwise the state of a previous priced message would leak into a
        // free one.
        message_item_snap_chat_image_destroy.setVisibility(View.GONE);
        message_item_snap_chat_image.setVisibility(View.GONE);
        price_tip_layout.setVisibility(View.GONE);
        thumbnail.setVisibility(View.GONE);
        pic_price = 0;
        price_unit = "";
        Map<String, Object> extensionMap = message.getRemoteExtension();
        if (extensionMap != null && extensionMap.containsKey("pic_price")) {
            pic_price = (int) extensionMap.get("pic_price");
            price_unit= (String) extensionMap.get("price_unit");
        }
        // Free pictures hand off entirely to the base class thumbnail binding, with the plain
        // thumbnail visible.
        if (pic_price == 0) {
            thumbnail.setVisibility(View.VISIBLE);
            //无收费,
            super.bindContentView();
            return;
        }

        Map<String, Object> myMap=message.getLocalExtension();


        // A viewed priced picture shows only the destroyed overlay; an unviewed one goes through
        // refreshStatus to draw the blurred preview.
        if (myMap!=null&&myMap.containsKey("is_destory")) {
            destory_do();
        }else {
            refreshStatus();
        }
    }

    private void refreshStatus() {
        message_item_snap_chat_image.setVisibility(View.VISIBLE);
        price_tip_layout.setVisibility(View.VISIBLE);
        boolean isReceivedMsg=isReceivedMessage();
        // The attachment is cast without a check, so this path expects every priced message to
        // carry a FileAttachment.
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String path = attachment.getPath();
        String thumbPath = attachment.getThumbPath();
        pic_price_text.setText(String.format("收费：%d%s", pic_price,price_unit));

        // The thumbnail path is preferred over the full path, and both are loaded with a blur
        // radius of 25 so the content stays hidden before payment. With neither path local, a
        // default image is shown and a download is started, and a later bind can then pick up the
        // path.
        if (!TextUtils.isEmpty(thumbPath)) {
            RequestOptions options = new RequestOptions();
            options.transform(new BlurTransformation(25));
            options.placeholder(R.drawable.nim_image_default).error(R.drawable.nim_image_default);
            ImageLoader.load(context, thumbPath , message_item_snap_chat_image, options);
        } else if (!TextUtils.isEmpty(path)) {
            RequestOptions options = new RequestOptions();
            options.transform(new BlurTransformation(25));
            options.placeholder(R.drawable.nim_image_default).error(R.drawable.nim_image_default);
            ImageLoader.load(context, path , message_item_snap_chat_image, options);
        } else {

            message_item_snap_chat_image.setImageResource(R.drawable.nim_image_default);
            downloadAttachment();
        }

        // The cover appears while the message is still sending or its attachment is transferring;
        // otherwise the cover is hidden.
        if (message.getStatus() == MsgStatusEnum.sending || message.getAttachStatus() == AttachStatusEnum.transferring) {
            // sending (maybe) use progress
            progressCover.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressCover.setVisibility(View.GONE);
        }

        // The label shows the adapter's tracked transfer progress for this message as a percent
        // string.
        progressLabel.setText(StringUtil.getPercentString(getMsgAdapter().getProgress(message)));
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
    protected String thumbFromSourceFile(String path) {
        return path;

    }
    private void onShowPicDo(){

        //发送自定义通知,这个ID,给美女看
        JSONObject customPayload=new JSONObject();
        // The payload tells the other side which message was viewed and for what price, keyed by
        // the message UUID.
        customPayload.put("private_pic_message_id",message.getUuid());
        customPayload.put("pic_price",pic_price);
        String sessionId = message.getSessionId();
        customPayload.put("price_unit",price_unit);
        sendCustomNotify(sessionId, customPayload, false);

        // The new map replaces the whole local extension, so any other local keys are discarded.
        // Persisting it through updateIMMessage is what makes later binds and clicks see the
        // picture as viewed.
        Map<String, Object> localMap = new HashMap<>();
        localMap.put("is_destory", 1);
        message.setLocalExtension(localMap);
        NIMClient.getService(MsgService.class).updateIMMessage(message);

        // A local-only tip message marked success records the view in the conversation without
        // sending anything.
        IMMessage msg = MessageBuilder.createTipMessage(message.getSessionId(), message.getSessionType());
        msg.setContent("已阅对方私密照");
        msg.setStatus(MsgStatusEnum.success);
        NIMClient.getService(MsgService.class).saveMessageToLocal(msg, true);
        //进行查看照片
        NavigationHelper.toWatchSnapChatPictureActivity2(context,message);
    }
    private void payPrivatePhotoPrice(){
        // The price goes to the server as a string together with the sender's account. This code
        // never touches the local viewed mark, so a failed payment leaves the picture unviewed.
        MsgApi.payPrivatePhotoPrice(String.valueOf(pic_price),message.getFromAccount()).compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseObserver<PayPrivatePhoto>(null) {
            public void handleException(Throwable ex, String code, String msg) {
                // An insufficient-balance error code opens the recharge dialog; every other error
                // is shown as a toast with the server message.
                if (ErrorCode.NETWORK_ERROR_PAY_NOT_ENOUGH.getType().equals(code)){
                    showRechargeDialog(msg, RechargeOrigin.ORIGIN_BY_PERSONAL, 0);
                }else {
                    ToastUtil.showToast(context,msg);
                }
            }

            @Override
            public void handleResult(PayPrivatePhoto result) {
                // A non-empty balance status in a successful response is also treated as lacking
                // funds. Only an empty status leads on to onShowPicDo.
                if (!TextUtils.isEmpty(result.getBalance_status())){
                    showRechargeDialog("请先充值",RechargeOrigin.ORIGIN_BY_PERSONAL,0);
                }else {
                    onShowPicDo();
                }
            }
        });

    }
    @Override
    protected void onItemClick() {

        // Click routing has four cases: free picture, already viewed, received and unpaid (confirm
        // and pay), and sent by self (open directly).
        if (pic_price==0){
        //免费相册,正常显示
            WatchMessagePictureActivity.start(context, message);
        return;
        }
        Map<String, Object> myMap=message.getLocalExtension();
        if (myMap!=null&&myMap.containsKey("is_destory")) {
            //self
            WatchSnapChatPictureActivity3.actionStart(context,1);


        }else {

            if (isReceivedMessage()){
                //如果是对方向我发送,
//                1.弹窗
//                2.点击确定后，进行扣款和私密照片图片更新，发送自定义已阅消息给美女

                showTipDialog();

            }else {

                //是自己发给别人的, 不用请求网络
                NavigationHelper.toWatchMessagePictureActivity(context, message);
            }



        }



    }

    /**
     * Builds a fixed-width recharge prompt. The cancel and close buttons only dismiss it, while
     * the confirm button dismisses it and routes to the recharge page, passing the origin type and
     * originId.
     */
    private void showRechargeDialog(String tipText, RechargeOrigin origin, int originId) {
        final Dialog tipDialog = new Dialog(context);
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.msgcenter_dialog_knight_balance_out_tip, null);
        TextView tipTextView = root.findViewById(R.id.tip_text);
        ImageView cancel = root.findViewById(R.id.button_cancel);
        ImageView confirm = root.findViewById(R.id.button_confirm);
        ImageView closeImg = root.findViewById(R.id.close_img);
        tipTextView.setText(tipText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                RouteRequest recharge = Router.getInstance().build("guotangapp://com.guotang.nblive/pay/recharge");
                recharge.withString("origin", origin.getType());
                recharge.withInt("origin_id", originId);
                recharge.navigate(context);
            }
        });
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
        tipDialog.setContentView(root);
        // The transparent window background lets the inflated layout's own shape show, and the
        // width is fixed at 285dp, centred.
        Window dialogWindow = tipDialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DeviceUtils.dp2px(context, 285.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // With both cancel flags off, only the three buttons can close this dialog.
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setCancelable(false);
        tipDialog.show();
    }

    @SuppressLint("DefaultLocale")
    private void showTipDialog(){
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
        // The message shows the same price and unit that payPrivatePhotoPrice will charge, e.g.
        // "查看照片并支付20coins".
        builder.setMessage(String.format("查看照片并支付%d%s",pic_price,price_unit));
        builder.setGravity(Gravity.CENTER);
        builder.setPositiveText("确定");
        builder.setNegativeText("取消");
        builder.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            public void onNegClick() {

            }

            // Only the positive button starts payment; the negative handler does nothing beyond
            // the dialog's own handling.
            public void onPosClick() {

//                扣款，图片显示，发自定义消息
                payPrivatePhotoPrice();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();

    }
    /**
     * 给用户发送自定义短消息文
     *
     * @param account       接受方Account
     * @param customPayload 自定义短消息内容
     * @param isFeedback    是否只发给在线用户
     */
    public void sendCustomNotify(String account, JSONObject customPayload, boolean isFeedback) {

        // Sent as a P2P custom notification whose content is the JSON payload text. The isFeedback
        // flag maps directly to the online-only setting, so onShowPicDo's false also allows
        // delivery to offline users.
        CustomNotification customNotification = new CustomNotification();
        customNotification.setSessionId(account);
        customNotification.setSessionType(SessionTypeEnum.P2P);
        customNotification.setContent(customPayload.toString());
        customNotification.setSendToOnlineUserOnly(isFeedback);
        // None of the three callback branches acts on the result, so the viewing flow goes on
        // whatever the send outcome.
        NIMClient.getService(MsgService.class).sendCustomNotification(customNotification).setCallback(new RequestCallback<Void>() {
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



    /**
     * @return 图片消息显示已读未读
     */
    @Override
    protected boolean shouldDisplayReceipt() {
        // Read receipts are never shown for picture messages.
        return false;

    }
}
