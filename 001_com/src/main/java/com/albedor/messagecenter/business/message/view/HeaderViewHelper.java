/*
 * Builds the message-center header: a root view whose container gets one item view per
 * MsgCenterHeaderBean. Each item keeps its bean as the view tag, and updateModule finds modules by
 * id through that tag to swap their click listener. showBanner reuses the image of the last added
 * item, and clickBanner turns the banner's festival flag and jump type into a router navigation.
 * Views are only ever appended to the container, never removed.
 */
package com.albedor.messagecenter.business.message.view;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albedor.messagecenter.R;
import com.albedor.messagecenter.bean.LiveRoomBannerBean;
import com.albedor.messagecenter.bean.MsgCenterHeaderBean;
import com.albedor.messagecenter.business.message.MsgCenterContract;
import com.alvetix.router.model.RouteRequest;
import com.alvetix.router.Router;
import com.prirelia.tool.ImageLoader;

import java.util.List;

public class HeaderViewHelper {

  private View mRootView;
  private Activity mActivity;
  private LinearLayout mLlHeaderList;
  private MsgCenterContract.Presenter mPresenter;
  private MsgCenterContract.View mView;


  public HeaderViewHelper(Activity activity, MsgCenterContract.View view, MsgCenterContract.Presenter presenter) {
    mActivity = activity;
    mView = view;
    mPresenter = presenter;
    init();
  }

  private void init() {
    // Inflated with no parent because the fragment adds it to its adapter as a list header.
    mRootView = LayoutInflater.from(mActivity)
        .inflate(R.layout.msgcenter_item_msg_center_header, null, false);
    mLlHeaderList = mRootView.findViewById(R.id.ll_header);
  }

  public void addModule(MsgCenterHeaderBean headerBean) {
    if (headerBean == null) {
      return;
    }

    // Inflating against the container without attaching gives the item the container's layout
    // params; addView then attaches it.
    View view = LayoutInflater.from(mActivity).inflate(R.layout.msgcenter_item_msg_center_header_list_item,mLlHeaderList,false);
    ImageView ivHeader = view.findViewById(R.id.iv_img);
    ImageLoader.load(mActivity,headerBean.getModuleAvatar(),ivHeader);
    view.setOnClickListener(headerBean.getOnClickListener());
    // updateModule reads this tag to match modules by id.
    view.setTag(headerBean);
    mLlHeaderList.addView(view);
  }

  /**
   * A null or empty list adds nothing. Otherwise modules are appended in list order, and a
   * repeated call appends them again.
   */
  public void addModule(List<MsgCenterHeaderBean> headerBeanList) {
    if (headerBeanList == null || headerBeanList.size() == 0) {
      return;
    }

    for (int i = 0; i < headerBeanList.size(); i++) {
      MsgCenterHeaderBean headerBean = headerBeanList.get(i);
      addModule(headerBean);
    }

  }

  public void clickBanner(LiveRoomBannerBean bean) {

    // The festival flag wins over the jump type: with is_festival 1, the web view opens even when
    // the jump type is, say, 3.
    int jumpType = bean.getJump_type();

    // The url is only parsed when present, since some jump types need only a jump id.
    Uri uri = bean.getUrl() == null ? null : Uri.parse(bean.getUrl()).buildUpon().build();
    //是否是节日
    if(bean.getIs_festival() == 1){
      RouteRequest postcard = Router.getInstance()
          .build("guotangapp://com.guotang.nblive/web_view/index");
      postcard.put("url",uri.toString());
      postcard.navigate(mActivity);
    }else {
      // Jump types 1 and 9 to 13 open the web view with the url. Type 2 opens the VIP page, 3
      // recharge, and 4 and 5 the picture or video detail keyed by jump id. Other values do
      // nothing. The web-view cases call uri.toString, so they need a url.
      switch (jumpType){
        case 1:
          RouteRequest postcard = Router.getInstance()
              .build("guotangapp://com.guotang.nblive/web_view/index");
          postcard.put("url",uri.toString());
          postcard.navigate(mActivity);
          break;
        case 3:
          RouteRequest postcard2 = Router.getInstance()
              .build("guotangapp://com.guotang.nblive/pay/recharge");
          postcard2.put("origin",1);
          postcard2.put("origin_id",0);
          postcard2.navigate(mActivity);
          break;
        case 2:
          RouteRequest postcard5 = Router.getInstance()
              .build("guotangapp://com.guotang.nblive/pay/be_vip");
          postcard5.put("origin",1);
          postcard5.put("origin_id",0);
          postcard5.navigate(mActivity);
          break;

        case 4:
          RouteRequest postcard6 = Router.getInstance()
              .build("guotangapp://com.guotang.nblive/private_room/picture_detail");
          postcard6.put("movie_id",bean.getJump_id());
          postcard6.navigate(mActivity);
          break;

        case 5:
          RouteRequest postcard7 = Router.getInstance()
              .build("guotangapp://com.guotang.nblive/private_room/video_detail");
          postcard7.put("movie_id",bean.getJump_id());
          postcard7.navigate(mActivity);
          break;

        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
          RouteRequest postcard8 = Router.getInstance()
              .build("guotangapp://com.guotang.nblive/web_view/index");
          postcard8.put("url",uri.toString());
          postcard8.navigate(mActivity);
          break;
        default:
          break;
      }
    }
  }
  public View getRootView() {
    return mRootView;
  }

  public void showBanner(LiveRoomBannerBean bean) {
    if (bean == null ){
      return;
    }
    // At least one module must be added first, because the banner goes into the last child's
    // image; with three modules that is child 2.
    int moduleCount = mLlHeaderList.getChildCount();
    ImageView ivBanner = mLlHeaderList.getChildAt(moduleCount -1).findViewById(R.id.iv_img);
    ImageLoader.load(mActivity,bean.getImages(),ivBanner);
    // The listener sits on the image, so taps there open the banner while the rest of the item
    // keeps the module's own listener.
    ivBanner.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        clickBanner(bean);
      }
    });

  }

  public void updateModule(MsgCenterHeaderBean headerBean) {
    if (headerBean == null) {
      return;
    }
    int moduleCount = mLlHeaderList.getChildCount();

    // Children without a tag are skipped. Each child whose tag has the same module id gets the new
    // bean's click listener.
    for (int i = 0;i<moduleCount;i++){
      View view = mLlHeaderList.getChildAt(i);
      MsgCenterHeaderBean moduleBean = (MsgCenterHeaderBean) view.getTag();
      if (moduleBean == null){
continue;
      }
      if (moduleBean.getModuleId().equals(headerBean.getModuleId())){
        view.setOnClickListener(headerBean.getOnClickListener());
        // The tag stays the original bean; its id equals the new one, so later updates still match
        // this view.
        view.setTag(moduleBean);
      }
    }

  }
}
