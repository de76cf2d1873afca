/*
 * Builds a popup that shows one gift's picture, name and remark. It picks a background image by
 * the gift's column in a four-column grid. The constructor does all the work: it inflates the
 * layout, fills the views, chooses the background and fixes the size at 208 x 95 dp. Callers
 * create one window per long press and position it themselves.
 */
package com.albedor.messagecenter.common.gift.send;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albedor.messagecenter.R;
import com.albedor.messagecenter.bean.AvchatGiftData;
import com.prirelia.tool.DeviceUtils;
import com.prirelia.tool.ImageLoader;

/**
 * 礼物浮层
 */
public class GiftDescribeWindow extends PopupWindow {

    private View mRootView;

    public GiftDescribeWindow(Context context, AvchatGiftData giftListResp, int position) {
        super(context);
        mRootView = LayoutInflater.from(context).inflate(R.layout.msgcenter_window_gift_description, null);
        setContentView(mRootView);
        setOutsideTouchable(true);
        ImageView ivImage = mRootView.findViewById(R.id.iv_gift_pic);
        ImageLoader.load(context,giftListResp.getImages(),ivImage);
        TextView tvName = mRootView.findViewById(R.id.tv_gift_name);
        TextView tvDescribe = mRootView.findViewById(R.id.tv_gift_describe);
        RelativeLayout rl_gift_window = mRootView.findViewById(R.id.rl_gift_window);
        tvName.setText(giftListResp.getName());
        tvDescribe.setText(giftListResp.getRemark());
        // Column of the cell from its index in the page: index 0 gives 1 (first column), index 2
        // gives 3 (third column), index 3 gives 0 (fourth column).
        int temp = (position + 1) % 4;
        if (temp == 0 || temp == 3) {   //右边两列
            rl_gift_window.setBackgroundResource(R.mipmap.msgcenter_giftdetail_bg_right);
        } else if (temp == 1 || temp == 2) {  //左边两列
            rl_gift_window.setBackgroundResource(R.mipmap.msgcenter_giftdetail_bg_left);
        }
        // This chain runs after the one above and sets a background for every value from 0 to 3,
        // so it decides the result: column four gets the right image, column one gets the left
        // image, and columns two and three get the middle image.
        if (temp == 0) {
            rl_gift_window.setBackgroundResource(R.mipmap.msgcenter_giftdetail_bg_right);
        } else if (temp == 1) {
            rl_gift_window.setBackgroundResource(R.mipmap.msgcenter_giftdetail_bg_left);
        } else if (temp == 2 || temp == 3) {
            rl_gift_window.setBackgroundResource(R.mipmap.msgcenter_giftdetail_bg_mid);
        }
        setWidth(DeviceUtils.dp2px(context, 208));
        setHeight(DeviceUtils.dp2px(context, 95));
        setFocusable(true);
        // With clipping off, the popup may extend past the screen edges. The fully transparent
        // drawable makes the window draw nothing itself, so only the layout's background image
        // shows.
        setClippingEnabled(false);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
    }


}
