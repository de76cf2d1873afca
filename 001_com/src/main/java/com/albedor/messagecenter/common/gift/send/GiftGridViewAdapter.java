/*
 * Binds one page of gifts into grid cells: image, name, price, corner icon, count badge, and a tip
 * for type "3" gifts when live-gift sending is off. A discounted gift shows its former price
 * struck through. The selection is held as an index plus the page it belongs to. getView
 * highlights a cell only when the parent grid's Integer tag equals that page, so every GridView
 * using this adapter must be tagged with its page index. setSelectedPosition refuses unavailable
 * gifts and otherwise stores the choice and redraws.
 */
package com.albedor.messagecenter.common.gift.send;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albedor.messagecenter.R;
import com.albedor.messagecenter.bean.AvchatGiftData;
import com.prirelia.tool.DeviceUtils;
import com.prirelia.tool.ImageLoader;
import com.prirelia.tool.ToastUtil;

import java.util.List;

public class GiftGridViewAdapter extends BaseAdapter {
    private List<AvchatGiftData> mListData;
    private Context context;
    /**
     * -1 in both fields means nothing is selected. A cell is highlighted only when its index and
     * its grid's page both match.
     */
    private int mSelectIndex = -1;
    private int currentGridViewPagerPosition = -1;
    private boolean mIsSendLiveGift;

    public GiftGridViewAdapter(Context context, List<AvchatGiftData> mListData,
                               boolean isSendLiveGift) {
        this.context = context;
        this.mListData = mListData;
        this.mIsSendLiveGift = isSendLiveGift;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are recycled, so every branch below sets each visibility and paint flag
        // explicitly. Otherwise a cell would keep a previous gift's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.msgcenter_send_gift_item, null);
        }
        AvchatGiftData giftListResp = mListData.get(position);
        ImageView image = convertView.findViewById(R.id.gift_img);
        ImageLoader.load(context, giftListResp.getImages(), image);
        ((TextView) convertView.findViewById(R.id.gift_name)).setText(giftListResp.getName());
        TextView giftPrice = convertView.findViewById(R.id.gift_price);
        //价格
        if (giftListResp.getIs_discount() == 1) {
            giftPrice.setText(giftListResp.getFormer_price_text());
            // OR adds the strike-through flag and AND NOT removes it. Both branches are needed
            // because a recycled TextView keeps its paint flags.
            giftPrice.getPaint().setFlags(giftPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            giftPrice.setText(giftListResp.getPrice_text());
            giftPrice.getPaint().setFlags(giftPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        //类型为3的礼物 直播开启 才可使用
        convertView.findViewById(R.id.tv_gift_tip).setVisibility(View.GONE);
        // The tip was just hidden, so it becomes visible only for a type "3" gift while live
        // sending is off. The inner else repeats the hide.
        if ("3".equals(giftListResp.getGift_type())) {
            if (!mIsSendLiveGift) {
                convertView.findViewById(R.id.tv_gift_tip).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.tv_gift_tip).setVisibility(View.GONE);
            }
        }
        ImageView tvGiftType = convertView.findViewById(R.id.tv_gift_type);
        if (!TextUtils.isEmpty(giftListResp.getIcon())) {
            tvGiftType.setVisibility(View.VISIBLE);
            // The cast requires the icon's parent to be a LinearLayout, otherwise it throws
            // ClassCastException. The width is 40 dp for icon_type 2 and 30 dp for any other type.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvGiftType.getLayoutParams();
            // icon_type 为 2 时图标加宽
            if (giftListResp.getIcon_type() == 2) {
                params.width = DeviceUtils.dp2px(context, 40);
            } else {
                params.width = DeviceUtils.dp2px(context, 30);
            }
            tvGiftType.setLayoutParams(params);
            ImageLoader.load(context, giftListResp.getIcon(), tvGiftType);
        } else {
            tvGiftType.setVisibility(View.GONE);
        }
        TextView giftNum = convertView.findViewById(R.id.tv_gift_num);
        // isEmpty treats null and "" alike. A non-empty count is shown in place of the
        // v_gift_type_base view, and an empty count shows that view instead.
        if (!TextUtils.isEmpty(giftListResp.getGift_num())) {
            giftNum.setVisibility(View.VISIBLE);
            giftNum.setText(giftListResp.getGift_num());
            convertView.findViewById(R.id.v_gift_type_base).setVisibility(View.GONE);
        } else {
            giftNum.setVisibility(View.GONE);
            convertView.findViewById(R.id.v_gift_type_base).setVisibility(View.VISIBLE);
        }
        //清楚礼物动画
        ImageView giftImage = convertView.findViewById(R.id.gift_img);
        // Clearing the animation first stops a recycled cell from keeping the pulse of an earlier
        // selection. Only the selected cell restarts it below.
        if (giftImage.getAnimation() != null) {
            giftImage.clearAnimation();
        }
        //礼物item 选择状态
        if (currentGridViewPagerPosition == ((Integer) parent.getTag()) && position == mSelectIndex) {
            // This branch runs when parent's tag (unboxed from Integer) equals the stored page and
            // the index matches. For example, with page 1 and index 2 stored, only cell 2 of the
            // grid tagged 1 is highlighted.
            convertView.findViewById(R.id.gift_item_layout).setSelected(true);
            giftImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.msgcenter_animation_select_gift_online));
            //在选中礼物的动画下 价格处理恢复
            giftPrice.setText(giftListResp.getPrice_text());
            // The selected cell always shows the current price without strike-through, even for a
            // discounted gift whose former price was set above.
            giftPrice.getPaint().setFlags(giftPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            convertView.findViewById(R.id.gift_item_layout).setSelected(false);
        }
        return convertView;
    }

    /**
     * A position of -1 skips the availability check and clears the selection. A type "3" gift
     * while live sending is off gets a toast and false, and the state stays unchanged. Otherwise
     * the new state is stored and notifyDataSetChanged rebinds every cell.
     */
    public boolean setSelectedPosition(int position, int currentGridViewPagerPosition) {
        //点击不可用礼物
        if (position >= 0 && "3".equals(mListData.get(position).getGift_type()) && !mIsSendLiveGift) {
            ToastUtil.showToast(context, "该礼物暂不可用");
            return false;
        }
        mSelectIndex = position;
        this.currentGridViewPagerPosition = currentGridViewPagerPosition;
        this.notifyDataSetChanged();
        return true;
    }

}
