/*
 * The screen for the interaction message list. initEventAndData finds the views and wires the
 * top-bar menu to the clear dialog, pull-to-refresh to refreshData, and scroll-end loading to
 * getMoreData. It then handles row clicks, attaches the adapter and calls init last. The remaining
 * methods carry out the presenter's results on the LoadingView, the refresh layout and the
 * adapter.
 */
package com.albedor.messagecenter.business.interaction.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basebizguotang.base.mvp.YRBaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.bean.resp.GetInteractionMessageItemResp;
import com.albedor.messagecenter.business.interaction.InteractionMessageAdapter;
import com.alvetix.router.Router;
import com.alvetix.router.model.RouteRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.albenix.usermanager.UserManager;
import com.uikitguotang.uikit.TopBarView;
import com.uikitguotang.uikit.loading.LoadingView;
import com.uikitguotang.uikit.loading.YRRefreshLayout;

import java.util.ArrayList;

/**
 * 互动消息Activity
 */
public class InteractionMessagesActivity extends YRBaseActivity<InteractionMesagesContract.Presenter>
    implements InteractionMesagesContract.View {

  private InteractionMessageAdapter mInteractionMessageAdapter;
  private LoadingView mLoadingInit;
  private YRRefreshLayout mRefreshView;
  private RecyclerView mRvVideoList;
  private TopBarView title_layout;
  /**
   * Created on first use and then reused, so its window settings are applied only once.
   */
  private IssueSelectPop pop;

  /**
   * An inner (non-static) class, so its clear button can reach the activity's mPresenter.
   */
  public class IssueSelectPop extends Dialog {

    Context context;

    public IssueSelectPop(Context context) {
      super(context, R.style.UikitAlertDialogStyle);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Must run before setContentView, since window features cannot be requested once content is
      // set.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setCanceledOnTouchOutside(true);
      setContentView(R.layout.msgcenter_dialog_interaction_clean_select);
      // Asks the presenter to clear the list and closes the dialog at once, without waiting for
      // the result.
      findViewById(R.id.ll_clear).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          mPresenter.clenInteractionList();
          dismiss();
        }
      });
    }
  }

  private void showIssuePop() {

    if (pop == null) {
      pop = new IssueSelectPop(mContext);
      // The dialog's window exists after construction, so its layout can be set before the first
      // show.
      WindowManager.LayoutParams params = pop.getWindow().getAttributes();
      // x and y are pixel offsets from the top-right gravity.
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      params.height = WindowManager.LayoutParams.WRAP_CONTENT;
      params.gravity = Gravity.RIGHT | Gravity.TOP;
      params.y = 100;
      params.x = 50;
      pop.getWindow().setAttributes(params);
    }
    pop.show();
  }

  @Override public void finishRefresh() {
    mRefreshView.finishRefresh();
  }

  @Override protected int getLayoutId() {
    return R.layout.msgcenter_activity_interaction_message;
  }

  @Override public void hideInitLoadingView() {
    mLoadingInit.setVisibility(View.GONE);
  }

  /**
   * Views are looked up before any listener uses them. The presenter's init runs only after the
   * adapter is attached, so its results have a list to fill.
   */
  @Override protected void initEventAndData(Bundle savedInstanceState) {
    mLoadingInit = (LoadingView) findViewById(R.id.loading_init);
    mRefreshView = (YRRefreshLayout) findViewById(R.id.refresh_view);
    mRvVideoList = (RecyclerView) findViewById(R.id.rv_video_list);
    title_layout = (TopBarView) findViewById(R.id.title_layout);
    title_layout.setOnMenuClickListener(new TopBarView.OnMenuClickListener() {
      @Override public void onClickImageMenu() {
        showIssuePop();
      }

      @Override public void onClickTextMenu() {

      }
    });
    mRefreshView.setOnRefreshListener(new OnRefreshListener() {
      @Override public void onRefresh(RefreshLayout refreshlayout) {
        mPresenter.refreshData();
      }
    });

    mInteractionMessageAdapter = new InteractionMessageAdapter(this);
    // Passing the RecyclerView ties the load-more trigger to that list's scrolling.
    mInteractionMessageAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override public void onLoadMoreRequested() {
        mPresenter.getMoreData();
      }
    }, mRvVideoList);

    mInteractionMessageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int postion) {
        int itemId = view.getId();
        // The item is marked read before navigating. Post type 1 opens the dynamic and type 2 the
        // video; any other type is only marked read.
        if (itemId == R.id.inter_message_details) {
          mPresenter.readInteractionById(
              mInteractionMessageAdapter.getItem(postion).getId(), postion);

          switch (mInteractionMessageAdapter.getItem(postion).getPost_type()) {
            case 1:
              mPresenter.toDynamic(mInteractionMessageAdapter.getItem(postion).getPost_id());
              break;
            case 2:
              mPresenter.toVoide(mInteractionMessageAdapter.getItem(postion).getPost_id());

              break;
          }
        }

        if (itemId == R.id.inter_user_nickname) {
          // A sender counts as a goddess when its status equals 2.
          boolean from_goddess_status =
              mInteractionMessageAdapter.getItem(postion).getFrom_goddess_status() == 2;
          boolean goddess =
              UserManager.getInstance(mContext).isGoddess();
          // only open the profile when the sender's and the current user's roles differ
          if ((from_goddess_status && !goddess) || (!from_goddess_status && goddess)) {
            RouteRequest request =
                Router.getInstance()
                    .build("guotangapp://com.guotang.nblive/user_info/personal_center");
            // The uid is passed to the route as a string.
            request.withString("uid", mInteractionMessageAdapter.getItem(postion).getFrom_uid() + "");
            request.navigate(mContext);
          }
        }
      }
    });

    mRvVideoList.setLayoutManager(new LinearLayoutManager(mContext));
    mRvVideoList.setAdapter(mInteractionMessageAdapter);

    mPresenter.init();
  }

  @Override protected InteractionMesagesContract.Presenter initPresenter() {
    // The activity is passed as both constructor arguments.
    return new InteractionMessagesPresenter(this, this);
  }

  @Override public void showByAddMoreList(
      ArrayList<GetInteractionMessageItemResp.InteractionMessageItem> msgList) {
    mInteractionMessageAdapter.addData(msgList);
  }

  @Override public void showDataEmpty() {
    mLoadingInit.showEmpty();
  }

  @Override public void showInitFailedView(String loadMsg) {
    // The retry button runs the full init again.
    mLoadingInit.showError(loadMsg, new View.OnClickListener() {
      @Override public void onClick(View v) {
        mPresenter.init();
      }
    });
  }

  @Override public void showInitLoadingView() {
    mLoadingInit.setVisibility(View.VISIBLE);
    mLoadingInit.showLoading();
  }

  @Override public void showList(
      ArrayList<GetInteractionMessageItemResp.InteractionMessageItem> msgList) {
    mInteractionMessageAdapter.setNewData(msgList);
  }

  @Override public void showLoadMoreComplete() {
    mInteractionMessageAdapter.loadMoreComplete();
  }

  @Override public void showLoadMoreEnd() {
    mInteractionMessageAdapter.loadMoreEnd();
  }

  @Override public void showLoadMoreFailed() {
    mInteractionMessageAdapter.loadMoreFail();
  }

  /**
   * Status 1 hides the unread marker. notifyDataSetChanged rebinds every visible row, not just
   * this one.
   */
  @Override public void updateReadStatusByPostion(int position) {
    mInteractionMessageAdapter.getItem(position).setRead_status(1);
    mInteractionMessageAdapter.notifyDataSetChanged();
  }
}
