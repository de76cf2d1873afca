package com.basebizguotang.base.net.rx;

import com.albenix.usermanager.model.BaseNewRespBean;
import com.albenix.usermanager.model.BaseRespBean;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Request streams run on the io threads and answer on the main thread. Each answer's envelope is
 * opened on the way: code 200 hands on its data, any other code ends the stream with an
 * ApiException carrying the server's code and message.
 */
public class RxSchedulers {
    public static final int CODE_SUCCESS = 200;

    public static <T> RespTransformer<T> applySchedulers() {
        return new RespTransformer<>();
    }

    public static class RespTransformer<T> implements ObservableTransformer<BaseNewRespBean<T>, T>,
            FlowableTransformer<BaseNewRespBean<T>, T> {
        @Override
        public ObservableSource<T> apply(Observable<BaseNewRespBean<T>> upstream) {
            return upstream.subscribeOn(Schedulers.io()).map(RxSchedulers::<T>open)
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Publisher<T> apply(Flowable<BaseNewRespBean<T>> upstream) {
            return upstream.subscribeOn(Schedulers.io()).map(RxSchedulers::<T>open)
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * For answers that carry no data: the same threads; code 200 hands the answer itself on.
     */
    public static <T extends BaseRespBean> FlowableTransformer<T, T> respTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).map(resp -> {
            if (resp.getCode() != CODE_SUCCESS) {
                throw new ApiException(resp.getCode(), resp.getMessage());
            }
            return resp;
        }).observeOn(AndroidSchedulers.mainThread());
    }

    private static <T> T open(BaseNewRespBean<T> resp) throws ApiException {
        if (resp.getCode() != CODE_SUCCESS || resp.getData() == null) {
            throw new ApiException(resp.getCode(), resp.getMessage());
        }
        return resp.getData();
    }

    /**
     * The server answered, but with a refusal.
     */
    public static class ApiException extends Exception {
        private final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
