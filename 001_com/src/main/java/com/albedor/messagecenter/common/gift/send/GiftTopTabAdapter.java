/*
 * Renders the strip of gift category tabs. The tab at currentPosition gets white text and a
 * visible underline. Other tabs get half-transparent white text and an underline that is
 * INVISIBLE, so layout space is kept. setCurrentPosition redraws all tabs.
 */
package com.albedor.messagecenter.common.gift.send;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.bean.resp.GiftTabBean;

public class GiftTopTabAdapter extends BaseQuickAdapter<GiftTabBean, BaseViewHolder> {

    /**
     * Defaults to 0, so the first tab is highlighted until setCurrentPosition is called.
     */
    private int currentPosition;

    public GiftTopTabAdapter() {
        super(R.layout.msgcenter_item_gift_top_tab);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftTabBean item) {

        TextView tv_name = helper.getView(R.id.tv_name);
        tv_name.setText(item.getName());
        if (currentPosition == helper.getAdapterPosition()) {
            tv_name.setTextColor(Color.WHITE);
            helper.getView(R.id.v_bot).setVisibility(View.VISIBLE);
        } else {
            // ARGB value: alpha 0x80 is about 50% opacity over white.
            tv_name.setTextColor(0x80ffffff);
            helper.getView(R.id.v_bot).setVisibility(View.INVISIBLE);
        }
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }
}
