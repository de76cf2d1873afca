/*
 * Binds followed users into a row of at most five cells, whose last cell is always a "更多" cell
 * that opens the full attention list. getItemCount keeps this shape by changing the data list
 * itself: it flags the fifth bean as "more", or it appends a blank "more" bean when there are four
 * or fewer. The moreAdded flag, cleared by setNewData and addData, keeps that append to once per
 * list. convert then draws either the "more" cell or a user cell with status icons, and a tap
 * routes to a live room or to the user's profile.
 */
package com.mellenex.makefriend.business.home.child.focus;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mellenex.makefriend.MakeFriendNavigator;
import com.mellenex.makefriend.R;
import com.mellenex.makefriend.bean.LiveInfoBean;
import com.alvetix.router.Router;
import com.alvetix.router.model.RouteRequest;
import com.prirelia.tool.ImageLoader;
import com.uikitguotang.uikit.shapeview.YRCircleImageView;

import java.util.Collection;
import java.util.List;

public class FocusAttentionAdapter extends BaseQuickAdapter<LiveInfoBean, BaseViewHolder> {

    /**
     * True once getItemCount has appended a blank "more" bean, which is then the data list's last
     * element.
     */
    private boolean moreAdded;
    /**
     * Handed to ImageLoader.load for avatars.
     */
    private Fragment fragment;

    public FocusAttentionAdapter(Fragment fragment) {
        super(R.layout.makefriend_layout_attentions);
        this.fragment = fragment;
    }

    /**
     * Clearing the flag lets the next getItemCount append a fresh blank bean to the new list; a
     * bean appended earlier belonged to the replaced list.
     */
    @Override
    public void setNewData(List<? extends LiveInfoBean> data) {
        moreAdded = false;
        super.setNewData(data);
    }

    /**
     * The blank "more" bean leaves the end of the list, so getItemCount appends it after the new
     * items.
     */
    @Override
    public void addData(Collection<? extends LiveInfoBean> data) {
        if (moreAdded) {
            moreAdded = false;
            getData().remove(getData().size() - 1);
        }
        super.addData(data);
    }

    @Override
    public int getItemCount() {
        List<LiveInfoBean> list = getData();
        //最多显示5个，第5个作为"更多"
        if (list.size() > 4) {
            // Example: with seven followed users only indices 0 to 4 are shown, and the fifth
            // user's own bean is flagged, so that cell renders as "更多" instead of that user. With
            // four users, the blank bean appended below makes five, and the next call returns 5
            // here with the blank bean at index 4.
            LiveInfoBean liveInfoBean = list.get(4);
            liveInfoBean.setMore(true);
            return 5;
        }

        // moreAdded is cleared when data is set or added, so the blank bean is appended once per list.
        if (!moreAdded) {
            // An empty list gets only the blank bean, so the row still shows a single "更多" cell;
            // three users become four items.
            moreAdded = true;
            //添加更多的Bean
            LiveInfoBean moreItemInfo = new LiveInfoBean();
            moreItemInfo.setMore(true);
            list.add(moreItemInfo);
        }
        return list.size();
    }


    @Override
    protected void convert(BaseViewHolder helper, LiveInfoBean item) {


        // The "more" item hides the status icons and live views, then returns early.
        if (item.isMore()) {
            // setGone(id, false) hides the view; these are reset because the holder may have been
            // bound to a live user before.
            helper.setGone(R.id.iv_state, false);
            helper.setGone(R.id.iv_live_state, false);
            helper.setGone(R.id.iv_live, false);
            helper.setImageResource(R.id.avatar, R.drawable.makefriend_follow_latestvisit_more);
            helper.setText(R.id.tv_name, "更多");
            // The header listener is replaced on every bind, so a recycled holder never keeps a
            // previous user's click action.
            helper.setOnClickListener(R.id.rl_header, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String path = "guotangapp://com.guotang.nblive/user_info/attention_list_activity";
                    Router.getInstance().build(path).navigation(mContext);
                }
            });

            return;
        }

        helper.setText(R.id.tv_name, item.getNickname());
        YRCircleImageView avatar = helper.getView(R.id.avatar);


        ImageLoader.load(fragment, item.getAvatar(), avatar);

        //显示信息
        int onlineStatus = item.getOnline_status(); //1=free,3=busy,4=live
        // All status views are hidden first because holders are reused; a status other than 1, 3
        // or 4 leaves them all hidden.
        ImageView tag = helper.getView(R.id.iv_state);
        tag.setVisibility(View.GONE);
        helper.setGone(R.id.iv_live_state, false);
        helper.setGone(R.id.iv_live, false);
        switch (onlineStatus) {
            case 1:
                tag.setVisibility(View.VISIBLE);
                tag.setImageResource(R.drawable.makefriend_state_p_free);
                break;
            case 3:
                tag.setVisibility(View.VISIBLE);
                tag.setImageResource(R.drawable.makefriend_state_icon_busy);
                break;
            case 4:
                helper.setGone(R.id.iv_live_state, true);
                helper.setGone(R.id.iv_live, true);
                break;
        }

        helper.setOnClickListener(R.id.rl_header, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the status read at bind time: a live user opens the room with record_id as
                // a string and FLAG_ACTIVITY_CLEAR_TOP, and any other status opens the profile by
                // user id.
                if (onlineStatus == 4) { //live
                    RouteRequest postcard = Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/live_room");
                    postcard.withString("record_id", String.valueOf(item.getRecord_id()));
                    postcard.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    postcard.navigation(mContext);
                } else {
                    MakeFriendNavigator.openUserInfo(mContext, item.getUser_id() + "");
                }
            }
        });
    }
}
