/*
 * Screen that lists the accounts available for switching and logs in as the chosen one. On start
 * it asks the presenter for the list, using the stored login type. showAccountList then stores the
 * result and gives it to the adapter. Row clicks only move the adapter's selection. The login
 * button reads the selected entry's token and uid and passes them to the presenter, which handles
 * navigation and closes the screen.
 */
package com.solnerex.loginmodule.business.changeaccount;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solnerex.loginmodule.BaseLoginActivity;
import com.solnerex.loginmodule.R;
import com.solnerex.loginmodule.bean.LoginAccountListRespBean;
import com.solnerex.loginmodule.util.LoginSpHelper;

import java.util.List;

public class ChangeAccountActivity extends BaseLoginActivity<ChangeAccountPresenter> implements ChangeAccountView {

    RecyclerView recyclerView;
    private TextView loginButton;
    AccountAdapter adapter = new AccountAdapter();
    private List<LoginAccountListRespBean.UserListEntity> accountList;

    private long lastClickTime;

    @Override
    protected int getLayoutId() {
        return R.layout.loginmodule_activity_change_account;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.rv_list);
        loginButton = findViewById(R.id.tv_login);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Redraws every row, not only the clicked one, so the previously selected row
                // loses its marker.
                ChangeAccountActivity.this.adapter.setSelectedPosition(position);
                ChangeAccountActivity.this.adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);
        // accountList is still null here; the real data arrives later through showAccountList.
        adapter.setNewData(accountList);
        mPresenter.loadAccountList(LoginSpHelper.getLoginType(mContext));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore repeated clicks within one second
                long nowTime = System.currentTimeMillis();
                // lastClickTime starts at 0, so the first click always passes. For example, clicks
                // at 10000 ms and 10600 ms are 600 ms apart, so the second is dropped.
                if (nowTime - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = nowTime;
                // Does nothing until the list has loaded or while the selection is out of range,
                // for example an empty list with the default selection of 0.
                if (accountList != null && adapter.getSelectedPosition() < accountList.size()
                        && accountList.get(adapter.getSelectedPosition()) != null) {
                    mPresenter.loginByAccount(accountList.get(adapter.getSelectedPosition()).getToken(), accountList.get(adapter.getSelectedPosition()).getUid());
                }
            }
        });
    }

    @Override
    protected ChangeAccountPresenter initPresenter() {
        return new ChangeAccountPresenterImpl(this, this);
    }

    @Override
    public void showAccountList(List<LoginAccountListRespBean.UserListEntity> userListEntities) {
        accountList = userListEntities;
        adapter.setNewData(accountList);
    }
}
