/*
 * Binds one follow-feed post per row: the poster's level badge, status tag, name, time, avatar,
 * text, praise and comment counts, and a media area. The detail type picks the media area, which
 * shows a single video cover with a play icon, a single image, or a three-column grid filled by
 * the inner NineImageAdapter. The buttons, avatar and single image are registered as child-click
 * views, so their taps go to the item-child listener the owner sets on this adapter, while a grid
 * cell opens the post detail itself.
 */
package com.mellenex.makefriend.business.home.child.focus;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mellenex.makefriend.MakeFriendNavigator;
import com.mellenex.makefriend.R;
import com.albenix.usermanager.model.GetUserDynamicDataRespBean;
import com.prirelia.tool.ImageLoader;
import com.uikitguotang.uikit.level.LevelUtils;

public class FocusDynamicAdapter extends BaseQuickAdapter<GetUserDynamicDataRespBean.UserDynamicData, BaseViewHolder> {

    /**
     * Used for the grid's GridLayoutManager and for the detail navigation in NineImageAdapter.
     */
    private Context context;
    /**
     * Passed to ImageLoader.load, including from the inner grid adapter.
     */
    private Fragment fragment;

    public FocusDynamicAdapter(Context context, Fragment fragment) {
        super(R.layout.makefriend_item_dynamic);
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, GetUserDynamicDataRespBean.UserDynamicData item) {

        int anchor_grade = item.getAnchor_grade();
        // The grade picks the badge background and is also shown as text; the + "" turns it into a
        // String for setText.
        helper.setBackgroundRes(R.id.rl_level, LevelUtils.getLevelBackground(anchor_grade, true));
        helper.setText(R.id.tv_level, anchor_grade + "");

        //各种图标
        int online_status = item.getOnline_status();
        // Statuses 1, 3 and 4 each set their own tag image and show it; any other value hides the
        // tag.
        switch (online_status) {
            case 1:
                helper.setImageResource(R.id.iv_state, R.mipmap.makefriend_dt_tag_free);
                helper.setGone(R.id.iv_state, true);
                break;
            case 3:
                helper.setImageResource(R.id.iv_state, R.mipmap.makefriend_dt_tag_busy);
                helper.setGone(R.id.iv_state, true);
                break;
            case 4:
                helper.setImageResource(R.id.iv_state, R.mipmap.makefriend_dt_tag_live);
                helper.setGone(R.id.iv_state, true);
                break;
            default:
                helper.setGone(R.id.iv_state, false);
        }

        // When the audio and video statuses are both 2, the tag is kept only for status 4; for
        // example, status 1 with both at 2 shows no tag, because the one set above is hidden
        // again.
        if (item.getAudio_status() == 2 && item.getVideo_status() == 2) {
            if (item.getOnline_status() == 4) {
                helper.setGone(R.id.iv_state, true);
            } else {
                helper.setGone(R.id.iv_state, false);
            }
        }


        helper.setText(R.id.tv_dynamic_name, item.getNickname());
        helper.setText(R.id.position_time, item.getPub_time());
        ImageView avatar = helper.getView(R.id.ig_dynamic_avatar);
        ImageLoader.load(fragment, item.getAvatar(), avatar);

        TextView content = helper.getView(R.id.dynamic_content);
        // TextUtils.isEmpty is true for null as well as "", so a post without text collapses its
        // text view.
        if (!TextUtils.isEmpty(item.getDescribe())) {
            content.setVisibility(View.VISIBLE);
            helper.setText(R.id.dynamic_content, item.getDescribe());
        } else {
            content.setVisibility(View.GONE);
        }

        ImageView followBtn = helper.getView(R.id.follow_bt);
        // Both branches set the selected state and the color, so a recycled holder never keeps the
        // previous post's praise look.
        if (item.getIs_praise() == 1) { //点过赞了
            followBtn.setSelected(true);
            helper.setTextColor(R.id.tv_follow_num, Color.parseColor("#FF53A4"));
        } else { //还未点赞
            followBtn.setSelected(false);
            helper.setTextColor(R.id.tv_follow_num, Color.parseColor("#929699"));
        }
        helper.setText(R.id.tv_follow_num, item.getPraise_num());
        helper.setText(R.id.tv_comment_num, item.getComment_num());


        // These ids are reported through the adapter's item-child click callback rather than
        // handled here.
        helper.addOnClickListener(R.id.iv_btn_pop);
        helper.addOnClickListener(R.id.ig_dynamic_avatar);


        ImageView image = helper.getView(R.id.one_image);
        RecyclerView recyclerView = helper.getView(R.id.layout_nine_grid);

        // The media area is reset before the type check, and each branch below then sets the card,
        // the grid and the play icon explicitly.
        helper.setGone(R.id.one_image_card, false);
        helper.setVisible(R.id.layout_nine_grid, false);

        helper.addOnClickListener(R.id.one_image);
        helper.addOnClickListener(R.id.follow_bt);
        helper.addOnClickListener(R.id.iv_say_hi);


        ImageView start = helper.getView(R.id.start);
        // Type 1: the video value is loaded into the single image view, with the play icon shown
        // over it.
        if (item.getDetail_type() == 1) { //单视频
            helper.setGone(R.id.one_image_card, true);
            recyclerView.setVisibility(View.GONE);
            start.setVisibility(View.VISIBLE);
            ImageLoader.load(fragment, item.getVideo(), image);

        } else if (item.getDetail_type() == 2) { //图片
            start.setVisibility(View.GONE);
            // With exactly one entry in the image list, the single image comes from getImages
            // rather than from that list; an empty value hides the card.
            if (item.getImages_all().size() == 1) { //一张图片的时候显示单图

                recyclerView.setVisibility(View.GONE);

                String images = item.getImages();
                if (!TextUtils.isEmpty(images)) {
                    helper.setGone(R.id.one_image_card, true);
                    ImageLoader.load(fragment, images, image);
                } else {
                    helper.setGone(R.id.one_image_card, false);
                }

            } else { //多图显示为列表
                // A new layout manager and adapter are set on every bind, so the grid reflects
                // this item; five images give a row of three and a row of two.
                recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                recyclerView.setAdapter(new NineImageAdapter(context, item));

                helper.setGone(R.id.one_image_card, false);
                recyclerView.setVisibility(View.VISIBLE);

            }
        } else {
            start.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            helper.setGone(R.id.one_image_card, false);
        }

    }

    /**
     * Inner class, so it can use the outer adapter's fragment for image loading; it shows one cell
     * per entry of the post's image list.
     */
    public class NineImageAdapter extends RecyclerView.Adapter<NineImageAdapter.NineImageViewHolder> {
        private GetUserDynamicDataRespBean.UserDynamicData data;
        private Context context;

        public NineImageAdapter(Context context, GetUserDynamicDataRespBean.UserDynamicData data) {
            this.data = data;
            this.context = context;
        }

        @Override
        public NineImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_item_nine_image, parent, false);
            final NineImageViewHolder holder = new NineImageViewHolder(itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the cell's current index is
                    // passed, together with 0 and the post's dynamic id.
                    MakeFriendNavigator.openDynamicDetailById(context, holder.getAdapterPosition(), 0, data.getDynamic_id());
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(NineImageViewHolder holder, int position) {
            ImageLoader.load(fragment, data.getImages_all().get(position), holder.image);
        }

        @Override
        public int getItemCount() {
            return data.getImages_all().size();
        }

        public class NineImageViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            public NineImageViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.my_img_a);
            }
        }
    }


}
