/*
 * Builds a dialog around a QR code image loaded from a URL, with a tip text, a close button and a
 * button that saves the displayed image. All views are wired in the constructor, so the dialog is
 * complete once constructed. Saving needs the image load to have finished first.
 */
package com.brasatro.pay.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.basebizguotang.base.resource.ResourceManager;
import com.basebizguotang.base.utils.BitmapUtils;
import com.brasatro.pay.R;
import com.prirelia.tool.ImageLoader;

public class QrCodeDialog extends Dialog {

    /**
     * Kept as a field so the save handler can read whatever drawable the loader has put into the
     * view at the moment of the click.
     */
    private ImageView qrImage;

    public QrCodeDialog(Context context, String qrUrl) {
        super(context, R.style.pop_base_dialog);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.pay_pop_er_code);

        qrImage = findViewById(R.id.iv_er_code);
        //加载二维码
        ImageLoader.load(context, qrUrl, qrImage);
        //提示
        TextView tipView = findViewById(R.id.tv_tip);
        tipView.setText(ResourceManager.getInstance().getString(R.string.pay_scan_qrcode_to_focus));
        //关闭
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //保存图片
        findViewById(R.id.tv_save_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the image view is showing a bitmap at that moment, saves it and then closes.
                if (!(qrImage.getDrawable() instanceof BitmapDrawable)) {
                    return;
                }
                BitmapDrawable qrDrawable = (BitmapDrawable) qrImage.getDrawable();
                Bitmap bitmap = qrDrawable.getBitmap();
                // The constructor's context is cast to Activity here, so the dialog must be
                // created with an Activity, or this click throws ClassCastException.
                BitmapUtils.saveBitmap((Activity) context, bitmap);
                dismiss();
            }
        });
    }
}
