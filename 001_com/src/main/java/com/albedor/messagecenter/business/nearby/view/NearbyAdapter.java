/*
 * Binds each nearby-user row: avatar, name, distance with address, signature and age, then styles
 * the gender badge, picks a status tag image and fills a horizontal strip of dynamic images
 * through the nested ImageListAdapter. Items come in through the NearbyUserItem interface, so any
 * implementation of it can feed this adapter. Tapping an image in the strip passes its position
 * and the item's dynamic id to NavigationHelper.
 */
package com.albedor.messagecenter.business.nearby.view;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.util.NavigationHelper;
import com.prirelia.tool.ImageLoader;

import java.util.List;

public class NearbyAdapter extends BaseQuickAdapter<NearbyUserItem, BaseViewHolder> {
    public NearbyAdapter() {
        super(R.layout.msgcenter_item_nearby_user);
    }

    /**
     * Runs for each bound row. Rows are recycled, so each if/else below sets its views in both
     * branches, and no styling from a previous item is left behind.
     */
    @Override
    protected void convert(BaseViewHolder helper, final NearbyUserItem item) {
        ImageLoader.load(mContext, item.getIUserAvatar(), (ImageView) helper.getView(R.id.tv_avatar));
        helper.setText(R.id.tv_nickname, item.getIUserName());
        // Distance and address are joined with one space, so "1.2km" and "Downtown" give "1.2km
        // Downtown". A null value prints as "null".
        helper.setText(R.id.tv_nearby_address, item.getDistance() + " " + item.getAddress());
        helper.setText(R.id.tv_sign, item.getIUserSign());
        // Appending "" turns the int age into text. A bare int passed to setText would be read as
        // a string resource id instead.
        helper.setText(R.id.tv_age, item.getAge() + "");
        // Only the exact value "女" gets the pink icon, the pink background and the #FF4F9E age
        // colour. Any other value, null included, gets the blue styling.
        if ("女".equals(item.GetGender())) {
            helper.setImageResource(R.id.iv_sex_icon, R.mipmap.msgcenter_fj_ic_girl);
            helper.setBackgroundRes(R.id.ll_sex_and_age_bg, R.drawable.msgcenter_item_godness_sex_and_age_bg);
            helper.setTextColor(R.id.tv_age, Color.parseColor("#FF4F9E"));
        } else {
            helper.setImageResource(R.id.iv_sex_icon, R.mipmap.msgcenter_fj_ic_boy);
            helper.setBackgroundRes(R.id.ll_sex_and_age_bg, R.drawable.msgcenter_item_godness_sex_and_age_boy_bg);
            helper.setTextColor(R.id.tv_age, Color.parseColor("#54BCFF"));
        }
        // Statuses "1" and "4" each set their own tag image. Any other value clears the tag image.
        if ("1".equals(item.getLiveStatus())) {
            helper.setImageResource(R.id.iv_live_status, R.mipmap.msgcenter_fj_tag_keliao);
        } else if ("4".equals(item.getLiveStatus())) {
            helper.setImageResource(R.id.iv_live_status, R.mipmap.msgcenter_fj_tag_living);
        } else {
            helper.setImageResource(R.id.iv_live_status, 0);
        }
        RecyclerView recyclerView = helper.getView(R.id.rv_dynamic_image_list);
        // A null image list hides the whole image area. A non-null list, even an empty one, shows
        // the area and gets a fresh layout manager and adapter on every bind.
        if (item.getDynamicImage() != null) {
            helper.getView(R.id.rl_image_bg).setVisibility(View.VISIBLE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            BaseQuickAdapter imageListAdapter = new ImageListAdapter(item.getDynamicImage());
            recyclerView.setAdapter(imageListAdapter);
            recyclerView.setNestedScrollingEnabled(false);
            imageListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    NavigationHelper.toDynamicImageShow(mContext, position, 0, item.getDynamicId());
                }
            });
        } else {
            helper.getView(R.id.rl_image_bg).setVisibility(View.GONE);
        }
    }


    /**
     * Loads each URL string of the list into the single picture view of msgcenter_item_imagelist.
     */
    public class ImageListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public ImageListAdapter(List<String> imageLsit) {
            super(R.layout.msgcenter_item_imagelist, imageLsit);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageLoader.load(mContext, item, (ImageView) helper.getView(R.id.im_dynamic_pic));
        }
    }
}
