/*
 * Binds one recommended user to a card view in the heart select stack. It fills in live status,
 * avatar and background images, name, occupation, signature, two prices with a shared unit name,
 * and a horizontal list of tags. The bound item is stored as the card root's tag, and
 * HeartSelectActivity reads it back when the card reaches the front.
 */
package com.mellenex.makefriend.business.heart.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mellenex.makefriend.R;
import com.mellenex.makefriend.bean.GetRecommendUserListRespBean;
import com.prirelia.tool.ImageLoader;
import com.uikitguotang.uikit.LiveStatusTagView;

import java.util.List;

class HeartSelectAdapter extends BaseQuickAdapter<GetRecommendUserListRespBean.ListsBean, BaseViewHolder> {
    public HeartSelectAdapter() {
        // Every row inflates the same card layout.
        super(R.layout.makefriend_layout_item_heart_select_anchor);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetRecommendUserListRespBean.ListsBean item) {
        LiveStatusTagView liveStatus = helper.getView(R.id.live_status);
        // The online status value is mapped to a LiveStatus through
        // LiveStatusTagView.LiveStatus.getInstance.
        liveStatus.setLiveStatus(LiveStatusTagView.LiveStatus.getInstance(item.getOnline_status()));
        ImageView avatar = helper.getView(R.id.iv_avatar);
        ImageView background = helper.getView(R.id.iv_background);
        ImageLoader.load(mContext, item.getAvatar(), avatar);
        ImageLoader.load(mContext, item.getCall_images(), background);
        helper.setText(R.id.tv_name, item.getIUserName());
        // A null or empty occupation hides the field completely with GONE. Otherwise it is shown
        // again, which matters because the holder may have been hidden for an earlier item.
        if (TextUtils.isEmpty(item.getProfession_tags())) {
            helper.getView(R.id.tv_occupation).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_occupation).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_occupation, item.getProfession_tags());
        }
        helper.setText(R.id.tv_des, item.getIUserSign());
        // Appending an empty string turns each price into the text that setText expects. The top
        // and bottom prices share one unit name.
        helper.setText(R.id.tv_call_price_top, item.getRicePrice() + "");
        helper.setText(R.id.tv_call_price_bottom, item.getPrice() + "");
        helper.setText(R.id.tv_call_price_top_unit, item.getPrice_gold_name());
        helper.setText(R.id.tv_call_price_bottom_unit, item.getPrice_gold_name());
        RecyclerView recyclerView = helper.getView(R.id.rcv_tags);
        List<String> tags = item.getMy_tags();
        // A missing or empty tag list hides the nested list, and nothing is bound to it.
        if (null == tags || tags.isEmpty()) {
            helper.setVisible(R.id.rcv_tags, false);
        } else {
            helper.setVisible(R.id.rcv_tags, true);
            // Each bind gives the nested list a new single-row horizontal layout manager and a new
            // TagAdapter.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            TagAdapter tagAdapter = new TagAdapter(tags);
            recyclerView.setAdapter(tagAdapter);
        }
        // Must stay, because the activity's card-show callback casts this tag to the item type to
        // find the front card's data.
        helper.itemView.setTag(item);
    }
}
