/*
 * Lets the user pick one of the guest accounts passed in the intent and log in with it.
 * initEventAndData reads the list and binds it to the adapter. It also wires the top bar's text
 * menu to the presenter's login, using the selected account's token and uid. Child clicks on a row
 * change the adapter's selection.
 */
package com.solnerex.loginmodule.business.guestaccount;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solnerex.loginmodule.BaseLoginActivity;
import com.solnerex.loginmodule.R;
import com.solnerex.loginmodule.bean.LoginAccountListRespBean;
import com.uikitguotang.uikit.TopBarView;

import java.util.List;

public class SelectGuestAccountActivity extends BaseLoginActivity<GuestAccountPresenterApi> implements GuestAccountView {
    GuestAccountAdapter adapter = new GuestAccountAdapter();
    private List<LoginAccountListRespBean.UserListEntity> accountList;

    RecyclerView recyclerView;
    private TopBarView topBarView;
    private long lastClickTime;

    protected int getLayoutId() {
        return R.layout.loginmodule_activity_select_guest_account;
    }

    protected void initEventAndData(Bundle savedInstanceState) {
        // The list arrives as a Serializable extra, which is cast unchecked to the entity list
        // type.
        accountList = (List<LoginAccountListRespBean.UserListEntity>) getIntent().getSerializableExtra("extra_account_list");
        // Without the extra, the layout still shows, but the list, adapter and top-bar listener
        // are never set up.
        if(accountList==null){
            return;
        }
        recyclerView=findViewById(R.id.rv_list);
        topBarView = findViewById(R.id.top_bar_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // setSelectedPosition only stores the index, so the full refresh below is what
                // moves the indicator.
                SelectGuestAccountActivity.this.adapter.setSelectedPosition(position);
                SelectGuestAccountActivity.this.adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setNewData(accountList);

        topBarView.setOnMenuClickListener(new TopBarView.OnMenuClickListener(){


            public void onClickImageMenu() {

            }

            public void onClickTextMenu() {
                long clickTimeMillis = System.currentTimeMillis();
                //一秒内的重复点击不处理
                if(clickTimeMillis - lastClickTime < 1000){
                    return;
                }
                // Example: taps at 5000 ms and 5600 ms trigger one login; a third tap at 6100 ms
                // counts, because the gap is measured from the last accepted tap.
                lastClickTime = clickTimeMillis;

                // The adapter's selected position, which starts at 0, indexes accountList
                // directly, so without any tap the first account logs in.
                mPresenter.login(accountList.get(adapter.getSelectedPosition()).getToken(),
                        accountList.get(adapter.getSelectedPosition()).getUid());
            }
        });

    }


    @Override
    protected GuestAccountPresenterApi initPresenter() {
        // This activity serves as both the context and the GuestAccountView for the presenter.
        return new GuestAccountPresenter(this,this);
    }


}
