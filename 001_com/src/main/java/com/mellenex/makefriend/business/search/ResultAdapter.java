/*
 * Binds each found user into a row: the avatar through ImageLoader, the nickname with the first
 * match of the current keyword coloured, the id after an "ID:" prefix, and the status tag from
 * online_status. The keyword is read at bind time, so setKeyword changes only rows bound after it,
 * and a null or empty keyword marks nothing.
 */
package com.mellenex.makefriend.business.search;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mellenex.makefriend.R;
import com.mellenex.makefriend.bean.GetSearchDataRespBean;
import com.prirelia.tool.ImageLoader;
import com.uikitguotang.uikit.LiveStatusTagView;

/**
 * The users a search found: avatar, name with the keyword marked, id and status.
 */
public class ResultAdapter extends BaseQuickAdapter<GetSearchDataRespBean.SearchData, BaseViewHolder> {
    private String keyword;

    public ResultAdapter(Context context, RecyclerView recyclerView) {
        super(R.layout.makefriend_item_search_result);
        mContext = context;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, GetSearchDataRespBean.SearchData item) {
        ImageLoader.load(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.iv_avatar));
        // A null nickname binds as empty text, so indexOf and the span never see null.
        String name = item.getNickname() == null ? "" : item.getNickname();
        SpannableString text = new SpannableString(name);
        int start = TextUtils.isEmpty(keyword) ? -1 : name.indexOf(keyword);
        if (start >= 0) {
            // Example: name "abcabc" and keyword "ca" give start 2 and a span from 2 to 4. Only
            // the first match is coloured, and the match is case-sensitive.
            text.setSpan(new ForegroundColorSpan(0xFFFF53A4), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_name, text);
        helper.setText(R.id.tv_id, "ID:" + item.getUser_id());
        ((LiveStatusTagView) helper.getView(R.id.live_status)).setLiveStatus(LiveStatusTagView.LiveStatus.getInstance(item.getOnline_status()));
    }
}
