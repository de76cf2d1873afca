/*
 * Binds one chat-list row per IMChatMsgBean in two styles on the same item layout. The row whose
 * contact id is "my_system_msg" gets a fixed official look. Every other row shows the contact's
 * avatar, send status, VIP flag and name. The unread badge, time, content and click targets are
 * then set for both kinds.
 */
package com.albedor.messagecenter.business.message.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.bean.IMChatMsgBean;
import com.albedor.messagecenter.util.DataChangeUtil;
import com.albenix.usermanager.UserManager;
import com.prirelia.tool.ImageLoader;
import com.prirelia.tool.AppLogger;
import com.uikitguotang.uikit.DotTextView;

public class ChatMsgListAdapter extends BaseQuickAdapter<IMChatMsgBean, BaseViewHolder> {
  Fragment fragment;

  public ChatMsgListAdapter(Context context, Fragment fragment) {
    super(R.layout.msgcenter_item_msg_center_list_item);
    // mContext is the base adapter's field; it is set here because convert reads it for the
    // UserManager login check.
    mContext = context;
    this.fragment = fragment;
  }

  @Override protected void convert(BaseViewHolder helper, IMChatMsgBean item) {
    // The system row is matched by exact contact id. setGone with false makes the alert, edit and
    // VIP views GONE, and a local icon replaces the network avatar.
    if (item.getContactId().equals("my_system_msg")) {
      helper.setGone(R.id.iv_alert, false);
      helper.setGone(R.id.iv_edit, false);
      helper.setGone(R.id.iv_vip_flag, false);
      helper.setText(R.id.tv_friend_type, "官方");
      helper.setTextColor(R.id.tv_friend_type, Color.parseColor("#FF4088EF"));
      helper.setImageResource(R.id.iv_from_header,R.drawable.msgcenter_icon_official);
      helper.setBackgroundRes(R.id.tv_friend_type,R.drawable.msgcenter_bg_friend_type);


      helper.setText(R.id.tv_from_nick, "官方消息");

    } else {
      ImageView ivHead = helper.getView(R.id.iv_from_header);
      int holderImgSmall = R.mipmap.uikit_ic_default_user_header_02;
      // Status 0 shows the sending flag, 2 the failed icon, and any other value hides the alert
      // view.
      if (item.getStatus() == 0) {
        helper.setImageResource(R.id.iv_alert,R.mipmap.msgcenter_ic_chat_sending_flag);
        helper.setGone(R.id.iv_alert,true);

      } else if (2 == item.getStatus()){
        helper.setImageResource(R.id.iv_alert,R.drawable.nim_g_ic_failed_small);
        helper.setGone(R.id.iv_alert,true);
      }else {
        helper.setGone(R.id.iv_alert,false);

      }
      helper.setText(R.id.tv_friend_type, "好友");
      helper.setTextColor(R.id.tv_friend_type, Color.parseColor("#FFFF53A4"));
      helper.setBackgroundRes(R.id.tv_friend_type,R.drawable.msgcenter_bg_friend_type_two);
        ImageLoader.load(fragment,
            item.getContractHeaderImage(),
          ivHead, new RequestOptions().placeholder(holderImgSmall).error(holderImgSmall));

        helper.setVisible(R.id.iv_vip_flag, item.isVip());

        helper.setText(R.id.tv_from_nick,  item.getContractShowName());
        helper.setText(R.id.tv_chat_content,item.getChatContent());

      //非直播女神角色 可以点击 编辑备注
      if (UserManager.getInstance(mContext).isLogin() && !UserManager.getInstance(mContext)
          .getUserInfo().isLiveGoddess()){
        helper.addOnClickListener(R.id.iv_edit);
        helper.setGone(R.id.iv_edit,true);
      }

      helper.setText(R.id.tv_from_nick, item.getContractShowName());
      // The content long press is registered only on non-system rows, so the fragment's delete
      // dialog on rl_content opens only for them.
      helper.addOnLongClickListener(R.id.rl_content);
    }
    int unReadCount = item.getRedMsgNum();
    DotTextView dotMsgTag = helper.getView(R.id.dot_un_read_msg_num);
    AppLogger.log("未读消息数量="+unReadCount);

    // A positive count shows the badge with text from DataChangeUtil; zero or less uses INVISIBLE,
    // which keeps the badge's layout space.
    if (unReadCount > 0) {
      dotMsgTag.setVisibility(View.VISIBLE);
      dotMsgTag.setText(DataChangeUtil.getRedMsgNumShowString(unReadCount));

    } else {
      dotMsgTag.setVisibility(View.INVISIBLE);

    }

    // These run for both row kinds, so the system row also takes its time and content from the
    // bean.
    helper.setText(R.id.tv_time, item.getTimeShow());
    helper.setText(R.id.tv_chat_content, item.getChatContent());




    helper.addOnClickListener(R.id.btn_hide);
    helper.addOnClickListener(R.id.rl_content);

  }
}
