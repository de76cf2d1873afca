/*
 * Shows two task sections, daily and newbie, each with its own title, RecyclerView and
 * TaskAdapter, plus a loading view for the first load. Every onResume asks the presenter to
 * reload, so the lists refresh after the user returns from a page opened by a task button. A tap
 * on a row's button goes to onTaskClick. For status 1 it claims the reward through the presenter,
 * and for status 2 with btn_type 1 it opens the task's jump page. The presenter reports results
 * back through the TaskInfoView callbacks, which use the views found in initView.
 */
package com.brasatro.pay.welfare.task;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.basebizguotang.base.mvp.BaseMvpFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.TaskBean;
import com.brasatro.pay.bean.TaskInfoResp;
import com.alvetix.router.Router;
import com.uikitguotang.uikit.loading.LoadingView;

import java.util.List;

/**
 * 任务界面
 */
public class TaskInfoFragment extends BaseMvpFragment<TaskInfoPresenter> implements TaskInfoView {

    private TextView dailyTitle;
    private TextView newbieTitle;
    private RecyclerView dailyList;
    private RecyclerView newbieList;
    private LoadingView loadingView;
    private TaskAdapter dailyAdapter;
    private TaskAdapter newbieAdapter;

    protected int getLayoutId() {
        return R.layout.pay_fragment_task_info;
    }

    /**
     * The view fields are looked up here; the view callbacks and click handlers below dereference
     * them.
     */
    protected void initEventAndData(Bundle savedInstanceState) {
        initView();
    }

    @Override
    protected TaskInfoPresenter initPresenter() {
        return new TaskInfoPresenter(mActivity, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The data is reloaded on every resume, including the first, so the status of any task
        // completed on a jumped-to page is shown again.
        mPresenter.loadTaskInfo();
    }

    @Override
    public String getTitle() {
        return "任务";
    }

    private void initView() {
        dailyTitle = mContentView.findViewById(R.id.tv_daily_title);
        newbieTitle = mContentView.findViewById(R.id.tv_newbie_title);
        loadingView = mContentView.findViewById(R.id.loading_init);

        initLists();
    }

    private void initLists() {
        dailyList = mContentView.findViewById(R.id.rv_daily);
        newbieList = mContentView.findViewById(R.id.rv_newbie);
        dailyAdapter = new TaskAdapter();
        newbieAdapter = new TaskAdapter();

        dailyList.setAdapter(dailyAdapter);
        newbieList.setAdapter(newbieAdapter);
        // Both adapters route taps to the same handler; getItem(position) returns the bean of the
        // tapped row in that adapter's own list.
        dailyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TaskBean bean = (TaskBean) adapter.getItem(position);
                onTaskClick(bean);
            }
        });
        newbieAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TaskBean bean = (TaskBean) adapter.getItem(position);
                onTaskClick(bean);
            }
        });
    }

    /**
     * These cases mirror the adapter's styling: only rows drawn with the active style trigger any
     * action.
     */
    private void onTaskClick(TaskBean bean) {
        switch (bean.getRecord_status()) {
            case 1:
                /// 领取任务的奖励
                int taskId = bean.getTask_id();
                receiveTask(taskId);
                break;
            case 2:
                /// 1表示跳转的按钮
                if (bean.getBtn_type() == 1) {
                    /// 跳转到对应的界面
                    Router.getInstance().build(bean.getJump_page())
                            .navigation(getActivity());
                }
                break;
            case 3:
            default:/// 什么都不做
                break;
        }
    }

    private void receiveTask(int taskId) {
        mPresenter.receiveTask(taskId);
    }

    @Override
    public void showInitLoadingView() {
        // The view is made visible before the loading state and animation start;
        // hideInitLoadingView reverses both steps.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
        loadingView.startLoading();
    }

    @Override
    public void hideInitLoadingView() {
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();
    }

    @Override
    public void showInitFailedView(String errorMsg) {
        // The retry button reruns loadTaskInfo, which shows the init loading view again before the
        // request.
        loadingView.showError(errorMsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /// 点击响应加载界面的重新加载按钮
                mPresenter.loadTaskInfo();
            }
        });
    }

    @Override
    public void showTaskInfo(TaskInfoResp taskInfoResp) {
        List<TaskBean> dailyTask = taskInfoResp.getDailyTask();
        List<TaskBean> newbieTask = taskInfoResp.getNewbieTask();
        // A section is hidden when its list is null or empty; in that case setNewData is not
        // called, so the adapter keeps its previous rows out of sight.
        if (dailyTask != null && dailyTask.size() > 0) {
            dailyAdapter.setNewData(dailyTask);
            dailyTitle.setVisibility(View.VISIBLE);
            dailyList.setVisibility(View.VISIBLE);
        } else {
            dailyTitle.setVisibility(View.GONE);
            dailyList.setVisibility(View.GONE);
        }

        if (newbieTask != null && newbieTask.size() > 0) {
            newbieAdapter.setNewData(newbieTask);
            newbieTitle.setVisibility(View.VISIBLE);
            newbieList.setVisibility(View.VISIBLE);
        } else {
            newbieTitle.setVisibility(View.GONE);
            newbieList.setVisibility(View.GONE);
        }
    }
}
