/*
 * RecyclerView adapter for picking one account, with a single selection tracked by adapter
 * position. convert binds the avatar, nickname and level badge for each row. It marks the row
 * whose position equals selectedPosition, and the hosting screen moves that value on row clicks.
 */
package com.solnerex.loginmodule.business.changeaccount;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solnerex.loginmodule.R;
import com.solnerex.loginmodule.bean.LoginAccountListRespBean;
import com.prirelia.tool.ImageLoader;
import com.uikitguotang.uikit.level.LevelUtils;

public class AccountAdapter extends BaseQuickAdapter<LoginAccountListRespBean.UserListEntity, BaseViewHolder> {

    public AccountAdapter() {
        super(R.layout.loginmodule_select_guest_account_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, LoginAccountListRespBean.UserListEntity item) {
        ImageLoader.load(super.mContext, item.getAvatar(), (ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_name, item.getNickName());
        int resUserLevelId= item.getLvDrawableResId();
        // The same level number picks the badge background and is printed as the badge text.
        helper.setBackgroundRes(R.id.iv_user_lv, LevelUtils.getLevelBackground(resUserLevelId, false));
        helper.setText(R.id.iv_user_lv, resUserLevelId+"");
        helper.getView(R.id.view_select).setSelected(selectedPosition == helper.getAdapterPosition());
        // Registers the row background for child clicks, which reach the OnItemChildClickListener
        // set by the hosting activity.
        helper.addOnClickListener(R.id.ll_select_item_bg);
    }

    /**
     * Starts at 0, so the first row shows as selected before any click; nothing here checks it
     * against the list size.
     */
    private int selectedPosition=0;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
