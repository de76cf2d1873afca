/*
 * Binds each SignGiftBean to a day cell in the sign-in list. Every bind first puts the cell back
 * into its default look, a text button plus a static gift icon. It then styles the button by
 * status: pending, sign now, make-up or signed. Taps on either sign-in control go to the host's
 * child-click listener.
 */
package com.brasatro.pay.welfare.sign;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.SignGiftBean;
import com.prirelia.tool.ImageLoader;

public class SignInAdapter extends BaseQuickAdapter<SignGiftBean, BaseViewHolder> {

    /**
     * Images load against this fragment, not the activity context.
     */
    private Fragment fragment;

    public SignInAdapter(Fragment fragment) {
        super(R.layout.pay_item_sign_in);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, SignGiftBean item) {
        helper.setText(R.id.tv_week,item.getTitle());
        // Both controls are registered because status 1 shows the image button instead of the text
        // button.
        helper.addOnClickListener(R.id.tv_sign_in);
        helper.addOnClickListener(R.id.iv_sign_in);
        // Views are recycled, so this default state is reset on every bind; only case 1 swaps it
        // out, and the other cases rely on the reset.
        helper.getView(R.id.tv_sign_in).setVisibility(View.VISIBLE);
        helper.getView(R.id.iv_sign_in).setVisibility(View.GONE);
        helper.getView(R.id.im_qd_gift).setVisibility(View.VISIBLE);
        helper.getView(R.id.im_qd_gift_gif).setVisibility(View.GONE);
        ImageLoader.load(fragment,R.mipmap.pay_ic_qd_gift,((ImageView)helper.getView(R.id.im_qd_gift)));
        switch (item.getStatus()) {
            case 0:
                // Pending ("待签到", waiting to sign): white text on the waiting background.
                helper.setText(R.id.tv_sign_in,"待签到");
                helper.setBackgroundRes(R.id.tv_sign_in,R.drawable.pay_waite_sign);
                helper.setTextColor(R.id.tv_sign_in,Color.parseColor("#FFFFFF"));
                break;
            case 1:
                // Sign now: the text button is hidden in favour of the pay_qd_bt image button, and
                // the static gift icon gives way to the pay_qd_gift image. Its text and colour are
                // still set, but that view is gone.
                helper.setBackgroundRes(R.id.tv_sign_in,R.drawable.pay_immediately_sign_in_bg);
                ImageLoader.load(fragment,R.mipmap.pay_qd_gift,((ImageView)helper.getView(R.id.im_qd_gift_gif)));
                helper.setText(R.id.tv_sign_in,"立即签到");
                helper.setTextColor(R.id.tv_sign_in,Color.parseColor("#FFFFFF"));
                helper.getView(R.id.iv_sign_in).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_sign_in).setVisibility(View.GONE);
                helper.getView(R.id.im_qd_gift).setVisibility(View.GONE);
                helper.getView(R.id.im_qd_gift_gif).setVisibility(View.VISIBLE);
                ImageLoader.load(fragment,R.mipmap.pay_qd_bt ,((ImageView)helper.getView(R.id.iv_sign_in)));
                break;
            case 2:
                // Make-up ("补签"): pink text on the retroactive background.
                helper.setText(R.id.tv_sign_in,"补签");
                helper.setBackgroundRes(R.id.tv_sign_in,R.drawable.pay_retroactive);
                helper.setTextColor(R.id.tv_sign_in,Color.parseColor("#FF408D"));
                break;
            case 3:
                // Signed ("已签到"): grey text on the signed background. A status with no case keeps
                // the default visibility set above.
                helper.setText(R.id.tv_sign_in,"已签到");
                helper.setBackgroundRes(R.id.tv_sign_in,R.drawable.pay_signed);
                helper.setTextColor(R.id.tv_sign_in,Color.parseColor("#FFACB4C3"));
                break;
        }
    }
}
