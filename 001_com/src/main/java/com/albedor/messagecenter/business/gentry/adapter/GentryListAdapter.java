/*
 * Binds each GentryData row to its list item and sets the listeners for its buttons. Each row
 * shows the nickname, a VIP-level bitmap scaled to 30x13dp with the user grade drawn on it by
 * ChatImageSpan, the avatar, a gender icon, VIP and rice flags, and the signature. When the
 * signature is empty, a default line appears instead. The type chosen at construction sets the
 * video button's label. Clicks on the message button, the video button and the avatar go to
 * whatever item-child listener the owner sets.
 */
package com.albedor.messagecenter.business.gentry.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.bean.GetGentryListRespBean;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.prirelia.tool.ImageLoader;
import com.uikitguotang.uikit.util.LevelIconUtil;

public class GentryListAdapter extends BaseQuickAdapter<GetGentryListRespBean.GentryData, BaseViewHolder> {
  /**
   * 1 labels the video button "邀约"; any other value labels it "视频".
   */
  private int type;
  /**
   * Passed to ImageLoader as the owner of each avatar load.
   */
  private Fragment mFragment;
  public GentryListAdapter(int type, Fragment fragment) {
    super(R.layout.msgcenter_gentry_list_item);
    this.type = type;
    this.mFragment = fragment;
  }

  /**
   * Scales each axis on its own, so the aspect ratio is not kept. Example: a 60x20 source to 90x39
   * uses factors 1.5 and 1.95. Filtering is on, which smooths the result.
   */
  public static Bitmap imageScale(Bitmap bitmap, int dst_w, int dst_h) {
    int src_w = bitmap.getWidth();
    int src_h = bitmap.getHeight();
    float scale_w = ((float) dst_w) / src_w;
    float scale_h = ((float) dst_h) / src_h;
    Matrix matrix = new Matrix();
    matrix.postScale(scale_w, scale_h);
    return Bitmap.createBitmap(bitmap, 0, 0, src_w, src_h, matrix, true);
  }

  @Override
  protected void convert(BaseViewHolder helper, GetGentryListRespBean.GentryData item) {
    helper.setText(R.id.tv_dynamic_name, item.getNickname());

    Bitmap gradeDrawable = BitmapFactory.decodeResource(mContext.getResources(), LevelIconUtil.getVipIcon(item.getVip_level(), false));
    // A single space serves as the placeholder that the span covers over the range 0 to 1.
    SpannableStringBuilder spanStr = new SpannableStringBuilder(" ");
    // The grade number becomes the text that ChatImageSpan paints over the VIP icon.
    spanStr.setSpan(new ChatImageSpan(mContext, imageScale(gradeDrawable, ScreenUtil.dip2px(30), ScreenUtil.dip2px(13)), item.getUser_grade() + ""), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    helper.setText(R.id.tv_garde, spanStr);

    ImageView imageView = helper.getView(R.id.ig_dynamic_avatar);
    ImageLoader.load(mFragment, item.getAvatar(), imageView);
    if(item.getGender()==1){
      helper.setImageResource(R.id.im_sex_icon, R.mipmap.msgcenter_ic_boy);
    } else {
      helper.setImageResource(R.id.im_sex_icon, R.mipmap.msgcenter_ic_girl);
    }
    // The VIP icon shows only for levels of 2 and up.
    if(item.getVip_level()>1){
      helper.setVisible(R.id.im_vip_icon,true);
    }else{
      helper.setVisible(R.id.im_vip_icon,false);
    }
    // Any non-zero rice level, negative included, shows the flag.
    if(item.getRice_level()!=0){
      helper.setVisible(R.id.im_mizuvip_flg,true);
    }else{
      helper.setVisible(R.id.im_mizuvip_flg,false);
    }
    // isEmpty treats both null and "" as missing, and either shows the default line.
    if(!TextUtils.isEmpty(item.getPer_sign())){
      helper.setText(R.id.tv_content, item.getPer_sign());
    }else{
      helper.setText(R.id.tv_content, "这个人很懒什么都没有留下");
    }
    if(type == 1){
      helper.setText(R.id.im_video_bt, "邀约");
    }else{
      helper.setText(R.id.im_video_bt, "视频");
    }
    // These ids reach the owner through the adapter's item-child click listener.
    helper.addOnClickListener(R.id.im_message_bt);
    helper.addOnClickListener(R.id.im_video_bt);
    helper.addOnClickListener(R.id.ig_dynamic_avatar);
  }
}
