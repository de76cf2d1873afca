/*
 * Binds each LiveInfoBean to a makefriend_layout_live_item row, loading images through ImageLoader
 * with the owning fragment. The style set through setStyle changes what a row shows. Style 1 hides
 * the viewer count and uses the call image as the background. Any other value shows the online
 * count over the cover.
 */
package com.mellenex.makefriend.business.home.child.focus;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mellenex.makefriend.R;
import com.mellenex.makefriend.bean.LiveInfoBean;
import com.prirelia.tool.ImageLoader;

public class LiveAdapter extends BaseQuickAdapter<LiveInfoBean, BaseViewHolder> {
    private Fragment fragment;
    /**
     * Defaults to 0, and only the value 1 changes the rows. setStyle does not redraw rows already
     * bound, so a new style appears only as rows are bound again.
     */
    private int type;

    public LiveAdapter(Fragment fragment) {
        super(R.layout.makefriend_layout_live_item);
        this.fragment = fragment;
    }

    public void setStyle(int type) {
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveInfoBean liveInfo) {
        // setGone(id, false) hides the view and setGone(id, true) shows it, so style 1 rows have
        // no viewer count.
        if (type == 1){
            helper.setGone(R.id.tv_views, false);
        }else {
            helper.setGone(R.id.tv_views, true);

            helper.setText(R.id.tv_views, liveInfo.getOnline_num());
        }

        helper.setText(R.id.tv_anchor, liveInfo.getNickname());

        ImageView iv_background = helper.getView(R.id.iv_background);
        ImageView iv_statue = helper.getView(R.id.iv_statue);
     
        String cover_url = liveInfo.getCover_url();

        // The frame is shown and loaded only when url_tab has text. Hiding it otherwise stops a
        // recycled row from keeping the previous item's frame.
        if (TextUtils.isEmpty(liveInfo.getUrl_tab())){
            helper.getView(R.id.iv_frame).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.iv_frame).setVisibility(View.VISIBLE);
            ImageLoader.load(fragment,liveInfo.getUrl_tab(),
                    (ImageView)helper.getView(R.id.iv_frame));
        }
        if (type == 1){
            cover_url = liveInfo.getCall_images();
        }

        // With no URL, the pending Glide request is cleared and the drawable removed, so a
        // recycled row neither keeps the last item's picture nor receives it late.
        if (cover_url != null){
            ImageLoader.load(fragment,cover_url,iv_background);
        } else {
            Glide.with(iv_background).clear(iv_background);
            iv_background.setImageDrawable(null);
        }

        // The icon is set on every bind so a recycled row never keeps the previous item's state
        // icon.
        if (liveInfo.getOnline_status() == 4) {
            iv_statue.setImageResource(R.mipmap.makefriend_state_icon_live);
        } else {
            iv_statue.setImageResource(R.mipmap.makefriend_state_icon_free);
        }
    }
}
