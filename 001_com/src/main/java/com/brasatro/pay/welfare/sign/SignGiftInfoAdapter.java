/*
 * Binds each SignGiftInfo to a gift row, showing its name, its count with an X prefix, and its
 * icon loaded from the picture URL.
 */
package com.brasatro.pay.welfare.sign;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.SignGiftInfo;
import com.prirelia.tool.ImageLoader;

public class SignGiftInfoAdapter extends BaseQuickAdapter<SignGiftInfo,BaseViewHolder>{
    public SignGiftInfoAdapter() {
        super(R.layout.pay_item_dialog_sign_gift);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignGiftInfo item) {
        helper.setText(R.id.tv_gift_name,item.getGiftName());
        // A gift count of 3 is shown as X3.
        helper.setText(R.id.tv_gift_num,"X"+item.getGiftNum());
        ImageLoader.load(mContext,item.getPicUrl(),((ImageView)helper.getView(R.id.iv_gift)));
    }
}
