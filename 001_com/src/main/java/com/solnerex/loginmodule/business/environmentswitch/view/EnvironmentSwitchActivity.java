/*
 * Shows a list of server environments and lets the user switch between them. The presenter is
 * started last in initEventAndData and pushes data back through showServerList and showServerUrl,
 * which only forward it to the adapter. Tapping a row sends that row's module name to the
 * presenter. It then points NetworkManager at that row's new API address and statistics address.
 */
package com.solnerex.loginmodule.business.environmentswitch.view;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basebizguotang.base.mvp.YRBaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solnerex.loginmodule.R;
import com.solnerex.loginmodule.ui.changeurl.ChangeUrlPresenter;
import com.solnerex.loginmodule.ui.changeurl.ChangeUrlPresenterImpl;
import com.solnerex.loginmodule.ui.changeurl.ChangeUrlView;

import java.util.List;

public class EnvironmentSwitchActivity extends YRBaseActivity<ChangeUrlPresenter> implements ChangeUrlView {

    private RecyclerView recyclerView;
    /**
     * Created with the activity, so it already exists when initEventAndData attaches it and when
     * presenter callbacks write into it.
     */
    private EnvironmentSwitchAdapter adapter=new EnvironmentSwitchAdapter();


    /**
     * 获取layout_id
     * @return 当前布局的id
     */
    protected int getLayoutId() {
        return R.layout.loginmodule_environment_switcher_activity;
    }

    @Override
    public void showServerList(List<com.basebizguotang.base.server.ServerItem> environmentList) {
        // Replaces the whole row list; the check mark is then recomputed from the currently stored
        // module name.
        adapter.setNewData(environmentList);
    }

    @Override
    public void showServerUrl(String moduleName) {
        // Only the module name is passed on; the adapter decides which row shows the mark and
        // redraws all of them.
        adapter.setSelectedModuleName(moduleName);
    }

    protected void initEventAndData(Bundle savedInstanceState) {
        recyclerView=findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the outer adapter field, not the listener's raw-typed parameter, so
                // the item comes back as a ServerItem.
                com.basebizguotang.base.server.ServerItem environmentServiceApi = EnvironmentSwitchActivity.this.adapter.getItem(position);
                // The presenter receives only the module name; the actual server URLs are switched
                // on NetworkManager by the statement below.
                mPresenter.changeUrl(environmentServiceApi.getModuleName());

                //切换网络请求使用的接口地址和统计地址
                com.networkguotang.network.NetworkManager.getInstance().setServerUrl(environmentServiceApi.getServerNewApi(),environmentServiceApi.getServerStatistics());
            }
        });

        // Called last, so the adapter and click listener are in place before any showServerList
        // or showServerUrl callback arrives.
        mPresenter.init();
    }

    @Override
    protected ChangeUrlPresenter initPresenter() {
        // This activity serves as both the context and the ChangeUrlView that receives
        // showServerList and showServerUrl.
        return new ChangeUrlPresenterImpl(this,this);
    }


}
