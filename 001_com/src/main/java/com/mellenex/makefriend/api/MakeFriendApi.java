/*
 * Wraps the make-friend home's server calls as static methods that each return an Observable. Each
 * method gets a Retrofit Service from ApiClient, builds the call and passes it through ioMain, so
 * the request runs on an io thread and its answer or error arrives on the main thread. The calls
 * share no state, and nothing is sent until a caller subscribes. Most answers come wrapped in
 * BaseNewRespBean; praise and follow come as BaseRespBean.
 */
package com.mellenex.makefriend.api;

import com.albenix.usermanager.model.BaseNewRespBean;
import com.albenix.usermanager.model.BaseRespBean;
import com.albenix.usermanager.model.GetAnchorStatusRespBean;
import com.basebizguotang.base.network.request.RequestParams;
import com.mellenex.makefriend.bean.FollowPageInfo;
import com.mellenex.makefriend.bean.FollowRecommendResult;
import com.mellenex.makefriend.bean.GetNewUserListRespBean;
import com.mellenex.makefriend.bean.GetRecommendBannerListRespBean;
import com.mellenex.makefriend.bean.GetRecommendUserListRespBean;
import com.mellenex.makefriend.bean.MatchDataRespBean;
import com.networkguotang.network.ApiClient;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The make-friend home's requests: user lists, banners, the follow page, praise and follow, quick
 * match. Each runs on the io threads and answers on the main thread.
 */
public class MakeFriendApi {

    /**
     * Retrofit declarations of the endpoints. Only the static wrappers below call them, each
     * through service().
     */
    interface Service {
        @GET("v1/friend/new-users")
        Observable<BaseNewRespBean<GetNewUserListRespBean>> getNewUserList(@Query("page") long page);

        @GET("v1/friend/recommend-users")
        Observable<BaseNewRespBean<GetRecommendUserListRespBean>> getRecommendUserList(@Query("page") long page, @Query("pid") String pid);

        @GET("v1/friend/banners")
        Observable<BaseNewRespBean<GetRecommendBannerListRespBean>> getRecommendBannerList();

        @GET("v1/friend/follow-page")
        Observable<BaseNewRespBean<FollowPageInfo>> getFollowPageInfo();

        @GET("v1/friend/follow-dynamics")
        Observable<BaseNewRespBean<FollowPageInfo>> getMoreFollowDynamics(@Query("page") long page);

        @GET("v1/friend/follow-recommend")
        Observable<BaseNewRespBean<FollowRecommendResult>> getFollowRecommend(@Query("page") long page);

        /**
         * Praise and cancel-praise send the id as the form field dynamic_id in a url-encoded POST
         * body.
         */
        @POST("v1/dynamic/praise")
        @FormUrlEncoded
        Observable<BaseRespBean> praiseDynamic(@Field("dynamic_id") int dynamicId);

        @POST("v1/dynamic/cancel-praise")
        @FormUrlEncoded
        Observable<BaseNewRespBean> cancelPraiseDynamic(@Field("dynamic_id") int dynamicId);

        @POST("v1/user/follow")
        @FormUrlEncoded
        Observable<BaseRespBean> followUsers(@Field("user_ids") String userIds);

        /**
         * Each map entry becomes one form field, so the caller decides which fields a match sends.
         */
        @POST("v1/friend/quick-match")
        @FormUrlEncoded
        Observable<BaseNewRespBean<MatchDataRespBean>> quickMatch(@FieldMap Map<String, Object> params);

        @GET("v1/user/anchor-status")
        Observable<BaseNewRespBean<GetAnchorStatusRespBean>> getAnchorStatus(@Query("uid") String uid);
    }

    /**
     * Every wrapper calls this anew and the class keeps no Service, so each request uses whatever
     * ApiClient's instance provides at that moment.
     */
    private static Service service() {
        return ApiClient.getInstance().create(Service.class);
    }

    /**
     * subscribeOn moves the network call to the io scheduler. observeOn brings onNext, onError and
     * onComplete back to the Android main thread, so subscribers may update views.
     */
    private static <T> Observable<T> ioMain(Observable<T> request) {
        return request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseNewRespBean<GetNewUserListRespBean>> getNewUserList(long page) {
        return ioMain(service().getNewUserList(page));
    }

    /**
     * pid names an appended tab's list; null asks for the recommend list.
     */
    public static Observable<BaseNewRespBean<GetRecommendUserListRespBean>> getRecommendUserList(long page, String pid) {
        return ioMain(service().getRecommendUserList(page, pid));
    }

    public static Observable<BaseNewRespBean<GetRecommendBannerListRespBean>> getRecommendBannerList() {
        return ioMain(service().getRecommendBannerList());
    }

    public static Observable<BaseNewRespBean<FollowPageInfo>> getFollowPageInfo() {
        return ioMain(service().getFollowPageInfo());
    }

    public static Observable<BaseNewRespBean<FollowPageInfo>> getMoreFollowDynamics(long page) {
        return ioMain(service().getMoreFollowDynamics(page));
    }

    public static Observable<BaseNewRespBean<FollowRecommendResult>> getFollowRecommend(long page) {
        return ioMain(service().getFollowRecommend(page));
    }

    public static Observable<BaseRespBean> praiseDynamic(int dynamicId) {
        return ioMain(service().praiseDynamic(dynamicId));
    }

    public static Observable<BaseNewRespBean> cancelPraiseDynamic(int dynamicId) {
        return ioMain(service().cancelPraiseDynamic(dynamicId));
    }

    /**
     * Follows every user given, sent as one comma-separated list.
     */
    public static Observable<BaseRespBean> followUsers(int[] userIds) {
        // A separator goes before every id except the first, so [12, 34, 5] becomes "12,34,5" and
        // an empty array sends an empty user_ids field.
        StringBuilder ids = new StringBuilder();
        for (int userId : userIds) {
            ids.append(ids.length() == 0 ? "" : ",").append(userId);
        }
        return ioMain(service().followUsers(ids.toString()));
    }

    public static Observable<BaseNewRespBean<MatchDataRespBean>> quickMatch(RequestParams params) {
        // RequestParams is passed where Service expects a Map<String, Object>, so its entries are
        // the form fields sent.
        return ioMain(service().quickMatch(params));
    }

    public static Observable<BaseNewRespBean<GetAnchorStatusRespBean>> getAnchorStatus(String uid) {
        // The recommend tab uses this status call to choose between the anchor's live room and the
        // anchor's page.
        return ioMain(service().getAnchorStatus(uid));
    }
}
