/*
 * Binds each gift entry to a list row, showing its name, its count and a picture loaded from its
 * URL.
 */
package com.brasatro.pay.welfare.sign;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.SignGiftInfo;
import com.prirelia.tool.ImageLoader;

public class GiftDialogAdapter extends BaseQuickAdapter<SignGiftInfo, BaseViewHolder> {

    public GiftDialogAdapter() {
        super(R.layout.pay_item_dialog_get_gift);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignGiftInfo item) {
        helper.setText(R.id.tv_gift_name, item.getGiftName());
        // The count is prefixed with "x", so a gift count of 3 is shown as "x3".
        helper.setText(R.id.tv_gift_num, "x" + item.getGiftNum());
        ImageLoader.load(mContext, item.getPicUrl(), (ImageView) helper.getView(R.id.iv_gift));
    }
}
