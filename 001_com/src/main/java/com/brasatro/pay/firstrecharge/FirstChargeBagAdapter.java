/*
 * Binds each gift item of a first-charge package into one row of a horizontal list, showing its
 * cover image, value label, title and an optional count badge. FirstRechargeFragment builds one
 * adapter per pager page from that package's bag list.
 */
package com.brasatro.pay.firstrecharge;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.GetFirstChargeListRespBean;
import com.prirelia.tool.ImageLoader;

import java.util.List;

public class FirstChargeBagAdapter extends BaseQuickAdapter<GetFirstChargeListRespBean.BagInfo, BaseViewHolder> {

    public FirstChargeBagAdapter(Context context, List<GetFirstChargeListRespBean.BagInfo> data) {
        super(R.layout.pay_item_first_charge, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GetFirstChargeListRespBean.BagInfo item) {
        // Stretches each row to the full height of the RecyclerView, overriding whatever height
        // the item layout sets.
        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        helper.itemView.setLayoutParams(layoutParams);
        ImageLoader.load(mContext, item.cover, (ImageView) helper.getView(R.id.gift_img));
        helper.setText(R.id.tv_tip, "价值 " + item.tag_text);
        helper.setText(R.id.tv_title, item.title);
        // The count badge shows only for a non-empty num other than "0". For example, "3" shows,
        // while "0", "" or null hides it. Rows are recycled, so the else branch must hide the
        // badge again.
        if (!"0".equals(item.num) && !TextUtils.isEmpty(item.num)) {
            helper.setVisible(R.id.tv_num, true);
            helper.setText(R.id.tv_num, item.num);
        } else {
            helper.setVisible(R.id.tv_num, false);
        }

    }
}
