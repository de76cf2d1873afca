/*
 * Message-center screen: a RecyclerView of chat rows whose list header is the HeaderViewHelper
 * root, plus a first-recharge floating button and a float-window tip. initEventAndData wires views
 * and listeners, then calls the presenter's init. The presenter drives the screen back through the
 * MsgCenterContract.View methods: loading, list data, header modules, banner and tips. Row taps
 * open a P2P session or the remark editor, and long presses offer a delete dialog. Data is
 * refreshed from onResume and onHiddenChanged, but only while the fragment is marked as shown.
 */
package com.albedor.messagecenter.business.message.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basebizguotang.base.mvp.BaseMvpFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.bean.IMChatMsgBean;
import com.albedor.messagecenter.bean.LiveRoomBannerBean;
import com.albedor.messagecenter.bean.MsgCenterHeaderBean;
import com.albedor.messagecenter.business.message.MsgCenterContract;
import com.albedor.messagecenter.business.message.MsgCenterPresenter;
import com.albedor.messagecenter.business.secret.EditRemarkActivity;
import com.albedor.messagecenter.session.SessionHelper;
import com.albedor.messagecenter.util.IMMessageUtil;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.alvetix.router.model.RouteRequest;
import com.alvetix.router.Router;
import com.albenix.usermanager.UserManager;
import com.prirelia.tool.FloatWindowHelper;
import com.uikitguotang.uikit.loading.LoadingView;

import java.util.List;

public class MsgCenterFragment extends BaseMvpFragment<MsgCenterContract.Presenter>
  implements MsgCenterContract.View, View.OnClickListener {
  private LinearLayout mLlTipOpenFloatWindow;
  private RecyclerView mRvChatList;
  private ChatMsgListAdapter mAdapter;
  private LoadingView mLoadingInit;
  /**
   * Starts true so the first onResume refreshes; onHiddenChanged then keeps it equal to the
   * inverse of hidden.
   */
  private boolean mFragmentIsShow = true;
  private HeaderViewHelper mHeaderViewHelper;

  @Override protected int getLayoutId() {
    return R.layout.msgcenter_fragment_msg_center;
  }

  @Override protected void initEventAndData(Bundle savedInstanceState) {
    // The floating button shows only for a user who is neither VIP nor has recharged; hintWindow
    // hides it again.
    if (!UserManager.getInstance(mActivity).isVip() && !UserManager.getInstance(mActivity).getUserInfo().getIsRecharge()){
      View floatingWindow = mContentView.findViewById(R.id.iv_floating_window);
      floatingWindow.setVisibility(View.VISIBLE);
      floatingWindow.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          RouteRequest postcard = Router.getInstance().build("guotangapp://com.guotang.nblive/pay/first_recharge");
          postcard.put("origin",0);
          postcard.put("origin_id",0);
          postcard.navigate(mActivity);
        }
      });
    }

     mLlTipOpenFloatWindow = mContentView.findViewById(R.id.ll_tips_open_float_window);
    mRvChatList = mContentView.findViewById(R.id.rv_chat_List);
    mLoadingInit = mContentView.findViewById(R.id.loading_init);
    mContentView.findViewById(R.id.tv_ignore).setOnClickListener(this);
    mContentView.findViewById(R.id.tv_open).setOnClickListener(this);
    // The adapter and header helper must exist before the header root is attached and before the
    // presenter starts pushing data.
    mAdapter = new ChatMsgListAdapter(mActivity,this);
    mHeaderViewHelper = new HeaderViewHelper(mActivity,this,mPresenter);
    mAdapter.addHeaderView(mHeaderViewHelper.getRootView());

    mAdapter.setOnItemChildClickListener( new BaseQuickAdapter.OnItemChildClickListener() {
      @Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A tap on rl_content opens a P2P session with the row's contact id, and this includes the
        // system row's id.
        IMChatMsgBean item = mAdapter.getItem(position);
        if (R.id.rl_content == view.getId()){
          String id = item.getContactId();
          SessionHelper.startP2PSession(mActivity,id);
        }else if (view.getId() == R.id.iv_edit){
          //编辑备注
          Intent intent = new Intent(mActivity,EditRemarkActivity.class);
          // The uid is the contact id without its first two characters, e.g. "ab1001" gives
          // "1001"; an id shorter than two characters throws.
          intent.putExtra("uid",item.getContactId().substring(2));
          startActivity(intent);
        }

      }
    });

    mAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
      @Override public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view,final int position) {
        if (R.id.rl_content == view.getId()){
          final IMChatMsgBean chatMsgBean = mAdapter.getItem(position);
          // Deletion here is local: the recent contact is removed, the NIM chat history for that
          // P2P session is cleared, and the row is removed from the adapter. Returning true
          // consumes the long press.
          final CustomAlertDialog alertDialog = new CustomAlertDialog(getActivity());
          alertDialog.setTitle(UserInfoHelper.getUserTitleName(chatMsgBean.getContactId(), SessionTypeEnum.P2P));
          alertDialog.addItem(getString(com.netease.nim.uikit.R.string.main_msg_list_delete_chatting),
              new CustomAlertDialog.onSeparateItemClickListener() {
                @Override
                public void onClick() {
                  IMMessageUtil.deleteRecentContract(chatMsgBean.getContactId());
                  NIMClient.getService(MsgService.class).clearChattingHistory(chatMsgBean.getContactId(), SessionTypeEnum.P2P);
                  adapter.remove(position);
                }
              });
          alertDialog.show();
          return true;
        }
        return false;
      }
    });
    // This item-level long press skips position 0. Otherwise it sends deletion through the
    // presenter's deleteItemByPosition rather than changing the adapter directly.
    mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
      @Override public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
        if (position == 0){
          return false;
        }
        IMChatMsgBean chatMsgBean = mAdapter.getItem(position);


        final CustomAlertDialog alertDialog = new CustomAlertDialog(getActivity());
        alertDialog.setTitle(UserInfoHelper.getUserTitleName(chatMsgBean.getContactId(), SessionTypeEnum.P2P));
        alertDialog.addItem(getString(com.netease.nim.uikit.R.string.main_msg_list_delete_chatting),
          new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
              mPresenter.deleteItemByPosition(position);
            }
          });
        alertDialog.show();
        return false;
      }
    });
    mRvChatList.setLayoutManager(new LinearLayoutManager(mActivity));
    mRvChatList.setAdapter(mAdapter);


    // Called last so the views, adapter and header all exist when the presenter reports back.
    mPresenter.init();
  }

  @Override public CharSequence getTitle() {
    return "消息";
  }

  @Override protected MsgCenterContract.Presenter initPresenter() {
    return new MsgCenterPresenter(mActivity, this);
  }

  @Override
  public void showInitLoading() {
    mLoadingInit.setVisibility(View.VISIBLE);
    mLoadingInit.showLoading();
  }

  @Override
  public void hideInitLoading() {
    mLoadingInit.setVisibility(View.GONE);
  }

  @Override public void showMsgList(List<IMChatMsgBean> data) {
    mAdapter.setNewData(data);
  }

  @Override public void showHeaderModule(List<MsgCenterHeaderBean> data) {
    // Appends modules to the header without clearing earlier ones.
    mHeaderViewHelper.addModule(data);
  }

  @Override public void refreshHeaderModule(MsgCenterHeaderBean bean) {
    mHeaderViewHelper.updateModule(bean);
  }

  @Override public void hintWindow() {
    View floatingWindow = mContentView.findViewById(R.id.iv_floating_window);
    floatingWindow.setVisibility(View.GONE);
  }

  /**
   * The helper puts the banner into the last header module, so header modules must be shown before
   * the banner.
   */
  @Override public void showBanner(LiveRoomBannerBean data) {
    mHeaderViewHelper.showBanner(data);
  }

  @Override
  public void setVisibleOpenFloatWindowTip(boolean show) {
    if (show){
      mLlTipOpenFloatWindow.setVisibility(View.VISIBLE);
    }else {
      mLlTipOpenFloatWindow.setVisibility(View.GONE);
    }
  }


  @Override public void onClick(View v) {
    int id = v.getId();
    if (R.id.tv_ignore == id){
      setVisibleOpenFloatWindowTip(false);
    }else if (R.id.tv_open == id){
      // The tip is hidden right after asking for the permission, whether or not it is granted.
      FloatWindowHelper.requestPermission(mActivity);
      setVisibleOpenFloatWindowTip(false);
    }
  }

  /**
   * Showing the fragment again after it was hidden triggers a refresh, guarded against a presenter
   * not yet created.
   */
  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    mFragmentIsShow = !hidden;
    if (mFragmentIsShow){
      if (mPresenter != null)
      mPresenter.refreshData();
    }

  }

  /**
   * Resume refreshes only while the fragment is not hidden, so a hidden tab does not reload.
   */
  @Override public void onResume() {
    super.onResume();
    if (mFragmentIsShow){
      if (mPresenter != null)
      mPresenter.refreshData();
    }
  }
}
