/*
 * Binds a list of users to cells showing name, avatar and an online-status icon; a tap opens the
 * user's live room at status 4 and their profile otherwise. It binds user cells the same way
 * FocusAttentionAdapter does, but it has no "more" cell and loads avatars with the adapter's
 * context rather than a fragment.
 */
package com.mellenex.makefriend.business.home.child.focus;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mellenex.makefriend.MakeFriendNavigator;
import com.mellenex.makefriend.R;
import com.mellenex.makefriend.bean.LiveInfoBean;
import com.alvetix.router.Router;
import com.alvetix.router.model.RouteRequest;
import com.prirelia.tool.ImageLoader;
import com.uikitguotang.uikit.shapeview.YRCircleImageView;

public class FocusHistoryAdapter extends BaseQuickAdapter<LiveInfoBean, BaseViewHolder> {


    public FocusHistoryAdapter() {
        super(R.layout.makefriend_layout_history_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveInfoBean item) {

        helper.setText(R.id.tv_name, item.getNickname());
        YRCircleImageView avatar = helper.getView(R.id.avatar);


        // mContext is the adapter's context, used here in place of a fragment for the image load.
        ImageLoader.load(super.mContext, item.getAvatar(), avatar);

        //显示信息
        int onlineStatus = item.getOnline_status(); //1=free,3=busy,4=live
        ImageView tag = helper.getView(R.id.iv_state);
        // All state views are hidden first; statuses 1, 3 and 4 then show their own icons.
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


        // The listener is set on every bind and uses this bind's status and item; a live user
        // opens the room with record_id as a string and FLAG_ACTIVITY_CLEAR_TOP.
        helper.setOnClickListener(R.id.rl_header, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
