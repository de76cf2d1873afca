/*
 * Binds one recommended user into a grid cell: star rating, live status, background, avatar, name,
 * signature and two prices. The content area and the price area are registered as child-click
 * views. Taps on them go to the item child click listener the fragment sets, which tells them
 * apart by view id. Images load through ImageLoader with the fragment passed in.
 */
package com.mellenex.makefriend.business.home.child.append;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.basebizguotang.base.resource.ResourceManager;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mellenex.makefriend.R;
import com.mellenex.makefriend.business.home.child.recommend.view.RecommendUserBean;
import com.prirelia.tool.ImageLoader;
import com.uikitguotang.uikit.LiveStatusTagView;

public class AppendUserAdapter extends BaseQuickAdapter<RecommendUserBean,
        BaseViewHolder> {

    /**
     * Handed to ImageLoader for every image load in convert.
     */
    private Fragment fragment;

    public AppendUserAdapter(Fragment fragment) {
        super(R.layout.makefriend_layout_home_fragment_append_user_item);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, RecommendUserBean item) {
        // The per-minute unit text is written on every bind from ResourceManager rather than left
        // to the layout.
        viewHolder.setText(R.id.tv_every_min1,
                ResourceManager.getInstance().getString(R.string.basebiz_unit_every_min));
        viewHolder.setText(R.id.tv_every_min2,
                ResourceManager.getInstance().getString(R.string.basebiz_unit_every_min));

        // The star row is shown only when goddess status is 1. Ratings outside 1–6 hit the
        // default case and set no image.
        if (item.getGoddessStatus() == 1) {
            viewHolder.setGone(R.id.iv_star, true);
            switch (item.getStarRating()) {
                case 1:
                    viewHolder.setImageResource(R.id.iv_star, R.drawable.base_one_star);
                    break;
                case 2:
                    viewHolder.setImageResource(R.id.iv_star, R.drawable.base_two_star);
                    break;
                case 3:
                    viewHolder.setImageResource(R.id.iv_star, R.drawable.base_three_star);
                    break;
                case 4:
                    viewHolder.setImageResource(R.id.iv_star, R.drawable.base_four_star);
                    break;
                case 5:
                    viewHolder.setImageResource(R.id.iv_star, R.drawable.base_five_star);
                    break;
                case 6:
                    viewHolder.setImageResource(R.id.iv_star, R.drawable.base_six_star);
                    break;
                default:
            }
        } else {
            viewHolder.setGone(R.id.iv_star, false);
        }
        LiveStatusTagView liveStatusTagView = viewHolder.getView(R.id.live_status);
        // Set on every bind, so a reused row never keeps the previous user's live status.
        liveStatusTagView.setLiveStatus(item.getLiveStatus());
        //背景
        ImageView iv_background = viewHolder.getView(R.id.iv_background);
        String iBackgroundImage = item.getIBackgroundImage();
        // A null URL cancels any pending Glide load and clears the drawable, so a reused row shows
        // no earlier user's background.
        if (iBackgroundImage != null) {
            ImageLoader.load(fragment, iBackgroundImage, iv_background);
        } else {
            Glide.with(iv_background).clear(iv_background);
            iv_background.setImageDrawable(null);
        }
        //头像
        ImageView iv_avatar = viewHolder.getView(R.id.iv_avatar);
        // The avatar has no null branch, so its URL always goes to ImageLoader as is.
        ImageLoader.load(fragment, item.getIUserAvatar(), iv_avatar);
        //昵称
        viewHolder.setText(R.id.tv_name, item.getIUserName());
        //签名
        viewHolder.setText(R.id.tv_signature, item.getIUserSign());
        //视频通话价格
        viewHolder.setText(R.id.tv_video_price, item.getIVideoPrice());
        //米粒价格
        viewHolder.setText(R.id.tx_mz_price, item.getRicePrice());

        // AppendFragment's grid branch opens the profile for rl_content and the price dialog for
        // ll_mizu_price_dialog.
        viewHolder.addOnClickListener(R.id.rl_content);
        viewHolder.addOnClickListener(R.id.ll_mizu_price_dialog);
    }
}
