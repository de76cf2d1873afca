/*
 * Image-picking action that can attach a price to the image it sends. A plain click fetches price
 * options from MsgApi. On success it stores them and shows a centred dialog with a wheel of price
 * items; confirming stores the selected item's id and opens the picker. The free path clears the
 * stored price data and opens the picker directly. When a file is picked, the image message gets
 * "pic_price" and "price_unit" only while price data is stored, and it is sent to the session
 * account either way.
 */
package com.albedor.messagecenter.session.action;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.api.MsgApi;
import com.albedor.messagecenter.bean.PrivatePhotoPriceData;
import com.albedor.messagecenter.session.widget.PickerItem;
import com.albedor.messagecenter.session.widget.WheelView;
import com.netease.nim.uikit.business.session.actions.PickImageAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片
 */
public class ImageAction extends PickImageAction {

    /**
     * Null until the price request succeeds, and again once the free option is taken. onPicked
     * checks it to decide whether to attach price fields.
     */
    private PrivatePhotoPriceData mPrivatePhotoPriceData;

    /**
     * Written only by the dialog's submit button. It keeps its last value after a free send, but
     * onPicked reads it only while price data is stored.
     */
    private int selectPrice = 0;

    public ImageAction() {
        super(R.drawable.nim_message_plus_photo_selector, R.string.input_panel_photo, false);
    }

    @Override
    public void onClick() {
        getInfo();
    }

    @Override
    public void onClick(boolean isSendFree) {
        // A false argument does nothing: no dialog and no picker.
        if (isSendFree) {
            mPrivatePhotoPriceData = null;
            showSelectorAfterPrice();
        }
    }

    private void getInfo(){
        MsgApi.getPrivatePhotoPrice()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseObserver<PrivatePhotoPriceData>(null) {
                    // A failed price request is silent: no dialog opens, and the stored price data
                    // keeps its previous value.
                    public void handleException(Throwable e, String code, String msg) {
                    }

                    @Override
                    public void handleResult(PrivatePhotoPriceData data) {
                        // Stored before the dialog is built, because showPriceDialog reads the
                        // unit name, the text and the price list from this field.
                        mPrivatePhotoPriceData = data;

                        showPriceDialog();
                    }
                });
    }

    private void showPriceDialog(){

        final Dialog mBottomPrizeDialog = new Dialog(getActivity());

        LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.msgcenter_prize_dialog_2, null);

        // Final so the submit listener can read the wheel's selection when it is pressed.
        final WheelView wva = (WheelView) view.findViewById(R.id.prize_picker);
        TextView prizeUnitTextView = (TextView) view.findViewById(R.id.prize_unit);

        prizeUnitTextView.setText(mPrivatePhotoPriceData.getGold_name());

        TextView sf_textView = (TextView) view.findViewById(R.id.sf_text);
        sf_textView.setText(mPrivatePhotoPriceData.getText_a());

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomPrizeDialog.cancel();
            }
        });

        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomPrizeDialog.cancel();
                // Each wheel item is built from one PriceData's price and name. The selected
                // item's id becomes the price sent with the image.
                selectPrice = wva.getSeletedItem().getId();
                showSelectorAfterPrice();
            }
        });

        List<PickerItem> list = new ArrayList<>();
        // One picker item per price entry, in the order the server returned them.
        for(PrivatePhotoPriceData.PriceData data : mPrivatePhotoPriceData.getPrice_lists()){
            list.add(new PickerItem(data.getPrice(),data.getName()));
        }

        wva.setOffset(1);
        wva.setItems(list);

        mBottomPrizeDialog.setContentView(view);
        Window window = mBottomPrizeDialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams layoutParamsmerge = window.getAttributes();
        layoutParamsmerge.gravity = Gravity.CENTER;
        layoutParamsmerge.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParamsmerge.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParamsmerge.alpha = 9.0f;
        window.setAttributes(layoutParamsmerge);

        // Tapping outside closes the dialog just like cancel, so no price is stored and the picker
        // does not open.
        mBottomPrizeDialog.setCanceledOnTouchOutside(true);
        mBottomPrizeDialog.show();
    }

    @Override
    protected void onPicked(File file) {
        // The file's own name is used as the image's display name.
        IMMessage message = MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName());
        Map<String, Object> extMap = new HashMap<>();
        if(mPrivatePhotoPriceData != null) {
            extMap.put("pic_price", selectPrice);
            extMap.put("price_unit", mPrivatePhotoPriceData.getGold_name());

            // The remote extension is set only in the priced case, so free images carry no price
            // fields.
            message.setRemoteExtension(extMap);
        }
        sendMessage(message);
    }
}
