/*
 * Binds guest account rows with an avatar, nickname, level badge and selection indicator.
 * Selection is one position, starting at 0. setSelectedPosition only stores it, so the caller must
 * refresh the list for the indicator to move. Taps on a row's background are reported as child
 * clicks.
 */
package com.solnerex.loginmodule.business.guestaccount;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solnerex.loginmodule.R;
import com.solnerex.loginmodule.bean.LoginAccountListRespBean;
import com.prirelia.tool.ImageLoader;
import com.uikitguotang.uikit.level.LevelUtils;

public class GuestAccountAdapter extends BaseQuickAdapter<LoginAccountListRespBean.UserListEntity, BaseViewHolder> {
    private int selectedPosition = 0;

    public GuestAccountAdapter() {
        super(R.layout.loginmodule_select_guest_account_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, LoginAccountListRespBean.UserListEntity item) {
        ImageLoader.load(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_name, item.getNickName());
        int lvDrawableResource = item.getLvDrawableResId();
        helper.setBackgroundRes(R.id.iv_user_lv, LevelUtils.getLevelBackground(lvDrawableResource,false));
        // The same level value picks the badge background and is shown as text; concatenating with
        // "" makes it a string, so it is not treated as a string resource id.
        helper.setText(R.id.iv_user_lv, ""+lvDrawableResource);
        View view_select = helper.getView(R.id.view_select);
        // Exactly one row matches selectedPosition, so at most one indicator is shown as selected.
        view_select.setSelected(selectedPosition == helper.getAdapterPosition());
        // Reports taps on the row background to OnItemChildClickListener, where the activity
        // changes the selection.
        helper.addOnClickListener(R.id.ll_select_item_bg);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
