/*
 * Renders each ServerItem as a row with its module name, a check mark and four labelled address
 * lines. The mark follows selectedModuleName, which setSelectedModuleName stores before redrawing
 * every row. When no name is stored, the first row is marked instead.
 */
package com.solnerex.loginmodule.business.environmentswitch.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solnerex.loginmodule.R;

public class EnvironmentSwitchAdapter extends BaseQuickAdapter<com.basebizguotang.base.server.ServerItem, BaseViewHolder> {

    /**
     * Null or empty until setSelectedModuleName is called; in that state convert marks position 0
     * instead of comparing names.
     */
    private String selectedModuleName;

    public EnvironmentSwitchAdapter() {
        super(R.layout.loginmodule_environment_switcher_item_environment);
    }

    @Override
    protected void convert(BaseViewHolder helper, com.basebizguotang.base.server.ServerItem item) {
        String moduleName = item.getModuleName();
        helper.setText(R.id.tv_environment_type_name, item.getModuleName());
        if(TextUtils.isEmpty(selectedModuleName)){
            //未选择环境时默认标记第一项
            helper.setVisible(R.id.iv_mark,helper.getAdapterPosition()==0);
        }else{
            // Example: with "test" selected, only rows whose module name equals "test" show the
            // mark; if no row matches, no row is marked.
            helper.setVisible(R.id.iv_mark, TextUtils.equals(moduleName,selectedModuleName));
        }

        LinearLayout viewGroup = helper.getView(R.id.ll_urlTypeList);
        // Rows are recycled, so old address lines must be cleared or every rebind would append
        // four more.
        viewGroup.removeAllViews();

        addUrlItem(viewGroup, mContext.getString(R.string.login_api_address),item.getServerApi());
        addUrlItem(viewGroup, mContext.getString(R.string.login_statistics_address),item.getServerStatistics());
        addUrlItem(viewGroup, mContext.getString(R.string.login_api_new_address),item.getServerNewApi());
        addUrlItem(viewGroup, mContext.getString(R.string.login_h5_address),item.getServerH5());

    }

    private void addUrlItem(LinearLayout viewGroup,String urlType,String url){
        // attachToRoot is false so the view is added exactly once by the addView call below.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.loginmodule_environment_switcher_item_url, viewGroup, false);
        ((TextView) itemView.findViewById(R.id.tv_urlType)).setText(urlType);
        ((TextView) itemView.findViewById(R.id.tv_url)).setText(url);
        viewGroup.addView(itemView);
    }

    public void setSelectedModuleName(String selectedModuleName) {
        this.selectedModuleName = selectedModuleName;
        // Full refresh, because both the previously marked row and the newly marked one change.
        notifyDataSetChanged();
    }
}
