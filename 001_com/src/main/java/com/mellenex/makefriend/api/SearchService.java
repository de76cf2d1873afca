/*
 * Gives the search page its three server calls as static methods over a Retrofit Service that
 * ApiClient creates on each call. Each method builds the request, subscribes it on the io
 * scheduler and observes it on the main thread, so a subscriber gets the answer where it can
 * update views. Nothing is sent before a subscription.
 */
package com.mellenex.makefriend.api;

import com.albenix.usermanager.model.BaseNewRespBean;
import com.mellenex.makefriend.bean.GetSearchDataRespBean;
import com.mellenex.makefriend.bean.SearchResult;
import com.networkguotang.network.ApiClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The search page's requests: what the page shows before a search, the search itself, and
 * clearing the footprints. Each runs on the io threads and answers on the main thread.
 */
public class SearchService {

    interface Service {
        @GET("v1/search/page")
        Observable<BaseNewRespBean<SearchResult>> getSearchPage(@Query("type") int type);

        @GET("v1/search/index")
        Observable<BaseNewRespBean<GetSearchDataRespBean>> search(@Query("page") int page, @Query("keyword") String keyword, @Query("type") int type);

        @POST("v1/search/clear-foot")
        Observable<BaseNewRespBean> clearFootprints();
    }

    private static Service service() {
        return ApiClient.getInstance().create(Service.class);
    }

    public static Observable<BaseNewRespBean<SearchResult>> getSearchPage(int type) {
        return service().getSearchPage(type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseNewRespBean<GetSearchDataRespBean>> search(int page, String keyword, int type) {
        return service().search(page, keyword, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The POST carries no fields, so the endpoint alone tells the server what to clear.
     */
    public static Observable<BaseNewRespBean> clearFootprints() {
        return service().clearFootprints().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
