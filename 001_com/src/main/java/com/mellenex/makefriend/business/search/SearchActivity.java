/*
 * Drives a search screen that, before any query, can show a landing panel of saved keywords, visit
 * history, a top-three ranking and recommended items, and after a query pages results into a list.
 * Pressing the keyboard search action, tapping a saved keyword, pulling to refresh and scrolling
 * to the end all lead to doSearch. Each caller must first set the shared fields keyword, pageNo
 * and isNewSearch, because doSearch reads them and merges each page into searchResults. Keyword
 * history is kept in searchHistory while the screen is open, and for search types 2 and 3 it is
 * read from SharedPreferences as JSON in initView and written back in onDestroy. Taps on people or
 * live items open either a live room or a user profile, chosen by the item's online status.
 */
package com.mellenex.makefriend.business.search;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import analytics.event.core.EventReporter;
import analytics.event.core.model.EventType;
import analytics.event.core.model.PageEvent;

import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.YRBaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mellenex.makefriend.MakeFriendNavigator;
import com.mellenex.makefriend.R;
import com.mellenex.makefriend.api.SearchService;
import com.mellenex.makefriend.bean.GetSearchDataRespBean;
import com.mellenex.makefriend.bean.LiveInfoBean;
import com.mellenex.makefriend.bean.SearchResult;
import com.mellenex.makefriend.business.home.child.focus.FocusHistoryAdapter;
import com.mellenex.makefriend.business.home.child.focus.LiveAdapter;
import com.mellenex.makefriend.dialog.ConfirmDialog;
import com.alvetix.router.Router;
import com.alvetix.router.model.RouteRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.albenix.usermanager.model.BaseNewRespBean;
import com.prirelia.tool.ImageLoader;
import com.uikitguotang.uikit.loading.LoadingView;
import com.uikitguotang.uikit.loading.YRRefreshLayout;
import com.uikitguotang.uikit.shapeview.YRCircleImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The activity is its own click listener, so the cancel and clear buttons share one onClick that
 * tells them apart by view id.
 */
public class SearchActivity extends YRBaseActivity implements View.OnClickListener {

    private TextView cancelButton;
    private ImageView clearButton;

    private EditText searchInput;

    /**
     * Last trimmed, non-empty text submitted from the field or picked from history; doSearch sends
     * it and records it in searchHistory.
     */
    private String keyword;

    /**
     * Read from the intent extra "type", defaulting to 0; only 2 and 3 turn on the landing panel
     * and history saving, and the value is also sent with every search request.
     */
    private int searchType;

    /**
     * When true, the next successful response replaces searchResults instead of appending to it;
     * set true for a new query or refresh and false for load-more.
     */
    private boolean isNewSearch = false;

    /**
     * One-based page number sent to the server: reset to 1 for a new query or refresh and
     * incremented by load-more.
     */
    private int pageNo;

    private RecyclerView userListRecycler;
    private RecyclerView recommendRecycler;
    private RecyclerView historyRecycler;//访问历史

    private RecyclerView recordRecycler;

    private ResultAdapter resultAdapter;
    private KeywordAdapter keywordAdapter;
    private LiveAdapter recommendAdapter;
    private FocusHistoryAdapter footAdapter;

    /**
     * Rows from every page of the current query so far; the whole list is handed to resultAdapter
     * after each page that has rows.
     */
    List<GetSearchDataRespBean.SearchData> searchResults = new ArrayList<>();

    private Gson gson;

    private LoadingView loadingView;

    /**
     * Container for the landing sections; it is hidden once a search succeeds or when no section
     * has data, and while it is still visible pull-to-refresh does nothing.
     */
    private View contentLayout;
    private View recommendLayout;
    private View historyLayout;//访问历史
    private View recordLayout;
    private View orderLayout;//排名
    private YRCircleImageView avatar1, avatar2, avatar3;//排名头像
    private View liveStateIcon1, liveStateIcon2, liveStateIcon3;//排名直播状态图标
    private YRRefreshLayout refreshLayout;

    /**
     * Newest keyword first, with no duplicates; it stays null when never loaded, and doSearch then
     * creates it on first use.
     */
    private List<String> searchHistory;

    @Override
    protected int getLayoutId() {
        return R.layout.makefriend_activity_search;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        initView();
    }

    public void initView() {
        // Must be read before the landing branch below and before any doSearch call, since both
        // depend on it.
        searchType = getIntent().getIntExtra("type", 0);
        EventReporter.report(EventType.Page, PageEvent.jy_ss);
        searchInput = (EditText) findViewById(R.id.et_search);
        // Only the search IME action is handled and consumed; with an empty trimmed keyword the
        // keyboard is hidden but no request is made, and other actions return false so default
        // handling still runs.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(searchInput, SearchActivity.this);
                    keyword = searchInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        isNewSearch = true;
                        pageNo = 1;
                        doSearch(pageNo);
                    }
                    return true;
                }
                return false;
            }
        });

        cancelButton = (TextView) findViewById(R.id.cancel);
        clearButton = (ImageView) findViewById(R.id.close_text);

        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        loadingView = (LoadingView) findViewById(R.id.loading_init);
        contentLayout = findViewById(R.id.ll_content);
        recommendLayout = findViewById(R.id.ll_recommend);
        recommendRecycler = (RecyclerView) findViewById(R.id.rv_recommend);
        historyRecycler = (RecyclerView) findViewById(R.id.rv_history);
        recordRecycler = (RecyclerView) findViewById(R.id.rv_record);
        historyLayout = findViewById(R.id.ll_history);
        recordLayout = findViewById(R.id.ll_record);
        orderLayout = findViewById(R.id.ll_order);
        userListRecycler = (RecyclerView) findViewById(R.id.rv_user_list);
        avatar1 = (YRCircleImageView) findViewById(R.id.avatar_01);
        avatar2 = (YRCircleImageView) findViewById(R.id.avatar_02);
        avatar3 = (YRCircleImageView) findViewById(R.id.avatar_03);
        liveStateIcon1 = findViewById(R.id.iv_live_state_01);
        liveStateIcon2 = findViewById(R.id.iv_live_state_02);
        liveStateIcon3 = findViewById(R.id.iv_live_state_03);
        resultAdapter = new ResultAdapter(super.mContext, userListRecycler);
        refreshLayout = (YRRefreshLayout) findViewById(R.id.refresh_view);
        // A refresh restarts the query from page 1, but while the landing panel is still showing
        // there is no query to repeat, so it only ends the refresh animation.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (contentLayout.getVisibility() == View.VISIBLE) {
                    SearchActivity.this.refreshLayout.finishRefresh();
                    return;
                }
                pageNo = 1;
                isNewSearch = true;
                doSearch(pageNo);
            }
        });
        // Load-more asks for the next page and appends, for example after page 1 pageNo becomes 2
        // and isNewSearch false so page 2 rows are added after page 1 rows.
        resultAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                SystemClock.sleep(1000);
                pageNo++;
                isNewSearch = false;
                doSearch(pageNo);
            }
        }, userListRecycler);
        // Status 4, the same value that shows the live-state icon in the ranking, opens the live
        // room for the item's live record id; any other status opens the user's profile.
        resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (resultAdapter.getItem(position).getOnline_status() == 4){
                    RouteRequest router = Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/live_room");
                    router.withString("record_id", String.valueOf(resultAdapter.getItem(position).getLive_record_id()));
                    router.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    router.navigation(mContext);
                } else {
                    MakeFriendNavigator.openUserInfo(mContext, resultAdapter.getItem(position).getUser_id() + "");
                }
            }
        });
        userListRecycler.setLayoutManager(new LinearLayoutManager(super.mContext));
        userListRecycler.setAdapter(resultAdapter);

        // Starts in the empty state; each landing section that has data hides loadingView again,
        // so the empty state remains only if none does.
        loadingView.showEmpty();

        // Only types 2 and 3 get the landing panel; other types fall through to hiding
        // contentLayout.
        if (searchType == 2 || searchType == 3) {
            searchHistory = getSearchHistory();
            if (!isEmptyList(searchHistory)) {
                loadingView.setVisibility(View.GONE);
                recordLayout.setVisibility(View.VISIBLE);

                // Confirming clears the in-memory keyword list and hides its section; onDestroy
                // then persists the cleared list by writing an empty string.
                findViewById(R.id.iv_btn_delete_keys).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialog dialog = new ConfirmDialog(mContext, 1, new ConfirmDialog.Callback() {
                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                                searchHistory.clear();
                                recordLayout.setVisibility(View.GONE);
                            }
                        });
                        dialog.show();
                    }
                });
                // Keywords are laid out horizontally in one row when there are fewer than 4, and
                // in two rows otherwise; for example 3 keywords give one row and 4 give two.
                if (searchHistory.size() < 4) {
                    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
                    recordRecycler.setLayoutManager(layoutManager);
                } else {
                    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
                    recordRecycler.setLayoutManager(layoutManager);
                }
                initKeywordAdapter();
                recordRecycler.setAdapter(keywordAdapter);
            }
            // The landing request takes searchType minus one, so type 2 asks for page 1 and type 3
            // for page 2.
            SearchService.getSearchPage(searchType - 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseNewRespBean<SearchResult>>() {
                        @Override
                        public void onSubscribe(@NotNull Disposable d) {
                            // Adding the subscription to mCompositeDisposable groups it with the
                            // activity's other subscriptions.
                            mCompositeDisposable.add(d);
                        }

                        @Override
                        public void onNext(@NotNull BaseNewRespBean<SearchResult> data) {
                            boolean hasFoot = false;
                            boolean hasRank = false;
                            // Sections are filled only for a response with code 200 and non-null
                            // data; any other response leaves hasFoot and hasRank false.
                            if (data.getCode() == 200 && data.getData() != null) {
                                hasFoot = bindFoot(data);
                                hasRank = bindRank(data);
                                List<LiveInfoBean> recommend = data.getData().getRecommend();
                                if (!isEmptyList(recommend)) {

                                    recommendLayout.setVisibility(View.VISIBLE);
                                    loadingView.setVisibility(View.GONE);
                                    recommendRecycler.setLayoutManager(new GridLayoutManager(mContext, 2));
                                    // The adapter is created without data and filled by setNewData
                                    // below; type 2 switches it to style 1.
                                    recommendAdapter = new LiveAdapter(null);
                                    if (searchType == 2) {
                                        recommendAdapter.setStyle(1);
                                    }

                                    recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                            // The click indexes the captured recommend list, which
                                            // is the same list given to the adapter, so positions
                                            // match.
                                            LiveInfoBean liveInfoBean = recommend.get(position);
                                            if (liveInfoBean.getOnline_status() == 4) {
                                                RouteRequest router = Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/live_room");
                                                router.withString("record_id", String.valueOf(liveInfoBean.getLive_record_id()));
                                                router.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                router.navigation(mContext);
                                            } else {
                                                MakeFriendNavigator.openUserInfo(mContext, liveInfoBean.getUser_id());
                                            }
                                        }
                                    });
                                    recommendAdapter.setNewData(recommend);
                                    recommendRecycler.setAdapter(recommendAdapter);

                                }
                            }
                            // With no keywords, recommendations, history or ranking to show, the
                            // whole landing container is hidden and the empty state shows through.
                            if (recommendAdapter == null && keywordAdapter == null && !hasFoot && !hasRank) {
                                contentLayout.setVisibility(View.GONE);
                            }

                        }

                        @Override
                        public void onError(@NotNull Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            // Returns so that the landing container stays visible for types 2 and 3.
            return;
        }
        // Any other search type has no landing content and starts with only the result area.
        contentLayout.setVisibility(View.GONE);
    }

    //绑定排名
    private boolean bindRank(@NotNull BaseNewRespBean<SearchResult> data) {
        // Fills the three ranking avatars in reverse slots: the first entry goes to avatar3, the
        // second to avatar2 and the third to avatar1, each removed from the response list as it is
        // used; for example a two-entry list fills avatar3 and avatar2 and leaves avatar1
        // untouched, and entries past the third are ignored. Returns true for any non-empty list
        // so that onNext keeps the landing container visible.
        List<LiveInfoBean> rankList = data.getData().getRank();
        if (!isEmptyList(rankList)) {
            orderLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            if (rankList.size() > 0) {
                LiveInfoBean liveInfoBean1 = rankList.remove(0);
                ImageLoader.load(mContext, liveInfoBean1.getAvatar(), avatar3);
                // The live-state icon is only ever made visible here, never hidden, so it keeps
                // its layout default for other statuses.
                if (liveInfoBean1.getOnline_status() == 4) {
                    liveStateIcon3.setVisibility(View.VISIBLE);
                }
                // A ranking tap with status 4 opens the live room by getRecord_id; otherwise it
                // opens the profile given by getIncome_uid.
                avatar3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (liveInfoBean1.getOnline_status() == 4) {
                            RouteRequest router = Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/live_room");
                            router.withString("record_id", String.valueOf(liveInfoBean1.getRecord_id()));
                            router.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            router.navigation(mContext);
                        } else {
                            MakeFriendNavigator.openUserInfo(mContext, liveInfoBean1.getIncome_uid());
                        }
                    }
                });
                if (rankList.size() > 0) {
                    LiveInfoBean liveInfoBean2 = rankList.remove(0);
                    ImageLoader.load(mContext, liveInfoBean2.getAvatar(), avatar2);
                    if (liveInfoBean2.getOnline_status() == 4) {
                        liveStateIcon2.setVisibility(View.VISIBLE);
                    }
                    avatar2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (liveInfoBean2.getOnline_status() == 4) {
                                RouteRequest router = Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/live_room");
                                router.withString("record_id", String.valueOf(liveInfoBean2.getRecord_id()));
                                router.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                router.navigation(mContext);
                            } else {
                                MakeFriendNavigator.openUserInfo(mContext, liveInfoBean2.getIncome_uid());
                            }
                        }
                    });
                    if (rankList.size() > 0) {
                        LiveInfoBean liveInfoBean3 = rankList.remove(0);
                        ImageLoader.load(mContext, liveInfoBean3.getAvatar(), avatar1);
                        if (liveInfoBean3.getOnline_status() == 4) {
                            liveStateIcon1.setVisibility(View.VISIBLE);
                        }
                        avatar1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (liveInfoBean3.getOnline_status() == 4) {
                                    RouteRequest router = Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/live_room");
                                    router.withString("record_id", String.valueOf(liveInfoBean3.getRecord_id()));
                                    router.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    router.navigation(mContext);
                                } else {
                                    MakeFriendNavigator.openUserInfo(mContext, liveInfoBean3.getIncome_uid());
                                }
                            }
                        });
                    }
                }
            }
            //跳转到排行榜
            final String rank_url = data.getData().getRank_url();
            // Tapping anywhere on the ranking block opens a web view with rank_url, read once when
            // the section is bound.
            orderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteRequest router = Router.getInstance().build("guotangapp://com.guotang.nblive/web_view/index");
                    router.withString("url", rank_url);
                    router.navigation(mContext);
                }
            });
            // Reaching here means at least one ranking entry was bound.
            return true;
        }

        return false;
    }

    /**
     * 绑定访问历史
     *
     * @param data 接口返回的数据
     * @return 是否包含数据
     */
    private boolean bindFoot(@NotNull BaseNewRespBean<SearchResult> data) {
        // Shows the visit history when the response has entries and returns whether it did, which
        // onNext uses to decide if the landing container stays visible. The list is used untyped
        // and handed to FocusHistoryAdapter as it is.
        List footList = data.getData().getFoot();
        if (!isEmptyList(footList)) {
            // Clearing history needs a confirm dialog and then a server call; the message from the
            // server is shown as a toast, and the section is hidden only when the code is 200.
            findViewById(R.id.iv_btn_delete_history).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialog dialog = new ConfirmDialog(mContext, 2, new ConfirmDialog.Callback() {
                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            dialog.dismiss();
                            showLoadingView();
                            SearchService.clearFootprints().subscribe(new Observer<BaseNewRespBean>() {
                                @Override
                                public void onSubscribe(@NotNull Disposable d) {

                                }

                                @Override
                                public void onNext(@NotNull BaseNewRespBean data) {
                                    // The loading view shown before the call is hidden on both
                                    // success and error, so it cannot stay on screen after a
                                    // failed clear.
                                    hideLoadingView();
                                    toastMessage(data.getMessage());
                                    //清除成功
                                    if (data.getCode() == 200) {
                                        //隐藏历史布局
                                        historyLayout.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onError(@NotNull Throwable t) {
                                    hideLoadingView();
                                    t.printStackTrace();
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        }
                    });
                    dialog.show();
                }
            });
            // History items scroll horizontally in a single row.
            historyRecycler.setLayoutManager(new LinearLayoutManager(super.mContext, LinearLayoutManager.HORIZONTAL, false));
            historyLayout.setVisibility(View.VISIBLE);
            // Hides the empty state, since there is now at least one section to show.
            loadingView.setVisibility(View.GONE);
            footAdapter = new FocusHistoryAdapter();
            historyRecycler.setAdapter(footAdapter);
            footAdapter.setNewData(footList);
            return true;
        }
        return false;
    }

    private void doSearch(int pageNo) {
        // Sends the shared keyword and searchType with the given page; BaseObserver passes a
        // successful response to handleResult and a failure to handleException.
        SearchService.search(pageNo, keyword, searchType)
                .compose(RxSchedulers.<GetSearchDataRespBean>applySchedulers())
                .subscribeWith(new BaseObserver<GetSearchDataRespBean>(SearchActivity.this, mCompositeDisposable) {
                    @Override
                    public void handleResult(GetSearchDataRespBean baseData) {
                        // Any successful search replaces the landing panel with the result area.
                        contentLayout.setVisibility(View.GONE);
                        // The keyword goes to the front of history unless it is already there, in
                        // which case its position is unchanged; for example searching "a" then "b"
                        // gives ["b", "a"], and searching "a" again leaves that order.
                        if (!TextUtils.isEmpty(keyword)) {
                            if (searchHistory == null) {
                                searchHistory = new ArrayList<>();
                            }
                            if (!searchHistory.contains(keyword)) {
                                searchHistory.add(0, keyword);
                            }
                        }
                        refreshLayout.finishRefresh();
                        // The accumulated rows are cleared for a new query or refresh, so pages
                        // from an older query are not mixed in.
                        if (isNewSearch) {
                            searchResults.clear();
                        }
                        if (baseData.getSearch_lists() != null) {
                            searchResults.addAll(baseData.getSearch_lists());
                        }
                        // The empty state is based on all rows gathered so far, not just this
                        // page, so an empty later page keeps earlier results on screen.
                        if (searchResults.isEmpty()) {
                            loadingView.showEmpty();
                            loadingView.setVisibility(View.VISIBLE);
                        } else {
                            loadingView.setVisibility(View.GONE);
                        }
                        // An empty page marks the end of paging, while a null list still counts as
                        // a normal page; for example page 1 with 10 rows then page 2 with 0 rows
                        // ends load-more and keeps the 10 rows.
                        if (baseData.getSearch_lists() != null && baseData.getSearch_lists().size() == 0) {
                            resultAdapter.loadMoreEnd();
                        } else {
                            resultAdapter.loadMoreComplete();
                            // The adapter gets the keyword and the whole accumulated list on each
                            // page that is not empty.
                            resultAdapter.setKeyword(keyword);
                            resultAdapter.setNewData(searchResults);
                            resultAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void handleException(Throwable e, String code, String msg) {
                        // A failed request still shows its message and still records the keyword
                        // in history, the same way as a success.
                        toastMessage(msg);
                        if (!TextUtils.isEmpty(keyword)) {
                            if (searchHistory == null) {
                                searchHistory = new ArrayList<>();
                            }
                            if (!searchHistory.contains(keyword)) {
                                searchHistory.add(0, keyword);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // Clearing only empties the input field; the shown results and the stored keyword stay as
        // they are.
        if (R.id.close_text == resId) {
            searchInput.setText("");
            return;
        }

        if (R.id.cancel == resId) {
            SearchActivity.this.finish();
        }
    }

    /**
     * Hides the soft keyboard attached to the given field's window, which is why the field is
     * passed in and not just the context.
     */
    public static void hideKeyboard(final EditText chatEt, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(chatEt.getWindowToken(), 0);
    }

    private void initKeywordAdapter() {
        // The adapter is built on the searchHistory list, so it must be created after that list
        // has been loaded.
        keywordAdapter = new KeywordAdapter(searchHistory);
        keywordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tapped keyword is put into the field and searched from page 1; isNewSearch
                // keeps its current value, which decides whether earlier rows are cleared.
                searchInput.setText(keywordAdapter.getItem(position));
                pageNo = 1;
                keyword = keywordAdapter.getItem(position);
                doSearch(pageNo);
            }
        });
    }

    public List<String> getSearchHistory() {
        // Reads the JSON array stored by saveSearchHistory under the same key, and the TypeToken
        // lets Gson return a List of String.
        String json = getPrefString("getSearchHistory", "");
        return getGson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    public String getPrefString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public SharedPreferences getPrefs() {
        // Both reading and writing go through this one private preferences file, so history is
        // shared only with code that uses the same file name.
        return getSharedPreferences("config.pref", MODE_PRIVATE);
    }

    /**
     * Binds each saved keyword string to the tv_key text of one item.
     */
    public class KeywordAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public KeywordAdapter(List<String> history) {
            super(R.layout.makefriend_item_search_key, history);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_key, item);
        }
    }


    /**
     * History is saved before the base class teardown, and only for the same two types that load
     * it.
     */
    @Override
    protected void onDestroy() {
        if (searchType == 2 || searchType == 3) {
            saveSearchHistory(searchHistory);
        }
        super.onDestroy();
    }

    public void putPrefString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        // apply writes the change in the background, so the caller does not wait for the disk.
        editor.apply();
    }

    public Gson getGson() {
        // Created on first use and then shared by history reads and writes.
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Saves at most 20 keywords, newest first because doSearch inserts at the front; for example
     * 23 keywords keep the first 20 and drop the 3 oldest. A null or empty list writes an empty
     * string instead, which also overwrites any list saved earlier.
     */
    public void saveSearchHistory(List<String> history) {
        if (history != null && history.size() > 0) {
            if (history.size() > 20) {
                history = history.subList(0, 20);
            }
            putPrefString("getSearchHistory", getGson().toJson(history));
            return;
        }
        putPrefString("getSearchHistory", "");
    }
}
