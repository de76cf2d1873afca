/*
 * Binds the reward rows of a level card: the title, the icon loaded through ImageLoader with the
 * fragment, and a tag image chosen by the reward's type code. Each of the codes "6", "2", "9", "7"
 * and "8" picks its own tag image; any other code hides the tag.
 */
package com.brasatro.pay.welfare.levelwelfare;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.LevelCardBean;
import com.prirelia.tool.ImageLoader;

import java.util.List;

public class LevelRewardAdapter extends BaseQuickAdapter<LevelCardBean.RewardListEntity, BaseViewHolder> {

    /**
     * Used only as the first argument to ImageLoader.load.
     */
    private Fragment fragment;

    public LevelRewardAdapter(List<LevelCardBean.RewardListEntity> data, Fragment fragment) {
        super(R.layout.pay_item_level_card_info, data);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, LevelCardBean.RewardListEntity item) {
        helper.setText(R.id.gift_name, item.getTitle());
        ImageLoader.load(fragment, item.getIcon(), (ImageView) helper.getView(R.id.gift_img));
        // Reset to visible on every bind, because a recycled row may have been hidden by the
        // default branch for an earlier item.
        helper.getView(R.id.iv_using_state).setVisibility(View.VISIBLE);
        // item.getType() must not be null, since switching on a null String throws
        // NullPointerException.
        switch (item.getType()) {
            case "6":
                helper.setImageResource(R.id.iv_using_state, R.mipmap.pay_lv_gifttag_zuoqi);
                break;
            case "2":
                helper.setImageResource(R.id.iv_using_state, R.mipmap.pay_lv_gifttag_gift);
                break;
            case "9":
                helper.setImageResource(R.id.iv_using_state, R.mipmap.pay_lv_gifttag_chatframe);
                break;
            case "7":
                helper.setImageResource(R.id.iv_using_state, R.mipmap.pay_lv_gifttag_headframe);
                break;
            case "8":
                helper.setImageResource(R.id.iv_using_state, R.mipmap.pay_lv_gifttag_entry);
                break;
            default:
                helper.getView(R.id.iv_using_state).setVisibility(View.GONE);
                break;
        }
    }


}
