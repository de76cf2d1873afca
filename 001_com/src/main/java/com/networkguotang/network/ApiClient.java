package com.networkguotang.network;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Makes the Retrofit services of the app's API server, at the server NetworkManager names. Each
 * request carries the device's identity and the user's tokens from NetworkManager as headers.
 */
public class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                NetworkManager config = NetworkManager.getInstance();
                Request request = chain.request().newBuilder()
                        .header("device-id", config.getDeviceId())
                        .header("imei", config.getImei())
                        .header("channel", config.getChannel())
                        .header("access-token", config.getAccessToken())
                        .header("Authorization", config.getAuthorization())
                        .header("extra-token", config.getExtraToken())
                        .build();
                return chain.proceed(request);
            })
            .build();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * A service whose answers are JSON read into beans.
     */
    public <T> T create(Class<T> service) {
        return retrofit(GsonConverterFactory.create()).create(service);
    }

    /**
     * A service whose answers are handed on as plain text.
     */
    public <T> T createStringService(Class<T> service) {
        return retrofit(ScalarsConverterFactory.create()).create(service);
    }

    private Retrofit retrofit(retrofit2.Converter.Factory converter) {
        String baseUrl = NetworkManager.getInstance().getServerUrl();
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client)
                .addConverterFactory(converter)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
