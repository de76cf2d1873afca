/*
 * Binds one row of the secret-chat list from a SecretInfo: the nickname, a level badge drawn as an
 * image span, the avatar, the online-status text and icon, and a flag shown for isRice items. Four
 * tappable views are registered as child clicks, and SecretListFragment's item-child listener
 * handles them by view id.
 */
package com.albedor.messagecenter.business.secret;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.bean.SecretInfo;
import com.albedor.messagecenter.business.gentry.adapter.ChatImageSpan;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.prirelia.tool.ImageLoader;
import com.uikitguotang.uikit.util.LevelIconUtil;

public class SecretListAdapter extends BaseQuickAdapter<SecretInfo, BaseViewHolder> {
    public SecretListAdapter() {
        super(R.layout.msgcenter_secret_list_item);
    }

    /**
     * Stretches the bitmap to exactly dst_w by dst_h using separate x and y factors, so the aspect
     * ratio is not kept. For example, a 60x20 source scaled to 90x40 gets factors of 1.5 and 2.0.
     */
    public static Bitmap imageScale(Bitmap bitmap, int dst_w, int dst_h) {
        int swidth = bitmap.getWidth();
        int sheight = bitmap.getHeight();
        float scaleWidth = (float) dst_w / swidth;
        float scaleHeight = (float) dst_h / sheight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, swidth, sheight, matrix, true);
    }

    @Override
    protected void convert(BaseViewHolder helper, SecretInfo item) {
        helper.setText(R.id.tv_dynamic_name, item.getNickname());


        // The badge bitmap is decoded from the resource that LevelIconUtil picks for the grade,
        // then scaled to 30 by 13 dp.
        Bitmap resourceBitmap = BitmapFactory.decodeResource(mContext.getResources(), LevelIconUtil.getVipIcon(item.getUser_grade(), false));

        ChatImageSpan chatImageSpan;
        // A single space is the placeholder the span covers, from index 0 to 1.
        // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at either edge.
        SpannableStringBuilder spBuilder = new SpannableStringBuilder(" ");
        chatImageSpan = new ChatImageSpan(mContext, imageScale(resourceBitmap, ScreenUtil.dip2px(30), ScreenUtil.dip2px(13)), item.getUser_grade() + "");
        spBuilder.setSpan(chatImageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_garde, spBuilder);

        ImageView avatar = helper.getView(R.id.ig_dynamic_avatar);
        ImageLoader.load(mContext, item.getAvatar(), avatar);

        // Status 3 shows busy and 2 shows the last login time. Any other value, unknown codes
        // included, shows online.
        if (item.getOnline_status() == 3) {
            helper.setText(R.id.tv_content, "繁忙");
            helper.setImageResource(R.id.iv_status, R.drawable.state_sic_busy);
        } else if (item.getOnline_status() == 2) {
            helper.setText(R.id.tv_content, "最近在线：" + item.getLast_login_time());
            helper.setImageResource(R.id.iv_status, R.drawable.state_sic_off);
        } else {
            helper.setText(R.id.tv_content, "在线");
            helper.setImageResource(R.id.iv_status, R.drawable.state_sic_free);
        }

        if(item.isRice()) {
            // setGone shows the view when passed true and hides it when passed false, so the flag
            // appears only for isRice items.
            helper.setGone(R.id.im_mizuvip_flg, true);
        } else {
            helper.setGone(R.id.im_mizuvip_flg, false);
        }

        helper.addOnClickListener(R.id.iv_edit);
        helper.addOnClickListener(R.id.im_video_bt);
        helper.addOnClickListener(R.id.im_message_bt);
        helper.addOnClickListener(R.id.ig_dynamic_avatar);
    }
}
