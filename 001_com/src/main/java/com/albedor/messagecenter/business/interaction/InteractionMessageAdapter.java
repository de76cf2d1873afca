/*
 * Binds each interaction message to its row. The row shows an unread marker, the sender nickname,
 * the time, and the content or a deleted placeholder. msg_type 30 to 35 picks the action label.
 * Likes (30) hide the content block, and types 33 and 34 replace the content with a
 * deleted-comment notice in grey. Colours and content visibility are reset at the start of each
 * bind, so a recycled row does not keep the grey text or hidden block of the item it showed
 * before.
 */
package com.albedor.messagecenter.business.interaction;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.bean.resp.GetInteractionMessageItemResp;

/**
 * @description 互动消息适配器
 */
public class InteractionMessageAdapter extends BaseQuickAdapter<GetInteractionMessageItemResp.InteractionMessageItem, BaseViewHolder> {
  private Context context;

  public InteractionMessageAdapter(Context context) {
    super(R.layout.msgcenter_item_interaction_message);
    this.context = context;
  }

  @Override protected void convert(BaseViewHolder helper, GetInteractionMessageItemResp.InteractionMessageItem item) {
    // Status 2 shows the marker. The activity sets status 1 after a message is read, which hides
    // it.
    helper.setVisible(R.id.inter_read_status, item.getRead_status() == 2);

    helper.setText(R.id.inter_user_nickname, item.getFrom_nickname());
    helper.setText(R.id.inter_message_time, item.getUpdate_time());

    helper.addOnClickListener(R.id.inter_message_details);
    helper.addOnClickListener(R.id.inter_user_nickname);

    // Resets the text colours and the content visibility before the branches below, which may grey
    // them out or hide them.
    helper.setTextColor(R.id.inter_content, Color.parseColor("#15161A"));
    helper.setTextColor(R.id.inter_user_nickname, Color.parseColor("#15161A"));
    RelativeLayout rlInterContent = helper.getView(R.id.rl_inter_content);
    rlInterContent.setVisibility(View.VISIBLE);
    // Null or empty content shows "内容已删除" in grey. Cases 33 and 34 overwrite this text anyway.
    if (TextUtils.isEmpty(item.getContent())) {
      helper.setText(R.id.inter_content, "内容已删除");
      helper.setTextColor(R.id.inter_content, Color.parseColor("#8C8E97"));
    } else {
      helper.setText(R.id.inter_content, item.getContent());
    }

    // A type outside 30 to 35 sets no label.
    switch (item.getMsg_type()) {
      case 30:
        //点赞您的动态
        helper.setText(R.id.inter_messagetype, "点赞了您的动态");
        // A like carries no text, so the whole content block is removed from the layout.
        rlInterContent.setVisibility(View.GONE);
        break;
      case 31:

        //评论了您的动态
        helper.setText(R.id.inter_messagetype, "评论了您的动态");

        break;
      case 32:
        //回复了您的评论
        helper.setText(R.id.inter_messagetype, "回复了您的评论");
        break;
      case 33:

        //评论了您的动态
        helper.setText(R.id.inter_messagetype, "评论了您的动态");
        // Type 33 ignores any content and shows the deleted-comment notice. It greys the nickname
        // as well.
        helper.setText(R.id.inter_content, "评论内容已删除");
        helper.setTextColor(R.id.inter_content, Color.parseColor("#8C8E97"));
        helper.setTextColor(R.id.inter_user_nickname, Color.parseColor("#8C8E97"));

        break;
      case 34:

        //回复了您的动态
        helper.setText(R.id.inter_messagetype, "回复了您的动态");
        helper.setText(R.id.inter_content, "评论内容已删除");
        helper.setTextColor(R.id.inter_content, Color.parseColor("#8C8E97"));
        helper.setTextColor(R.id.inter_user_nickname, Color.parseColor("#8C8E97"));

        break;
      case 35:

        //点赞您的评论
        helper.setText(R.id.inter_messagetype, "点赞了您的评论");
        break;
    }
  }
}
