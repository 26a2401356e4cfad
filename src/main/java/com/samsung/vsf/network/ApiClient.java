package com.samsung.vsf.network;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit = null;

    /**
     * Builds the shared client on the first call and returns that same instance on every later
     * call.
     */
    public static Retrofit getClient() {
        if (retrofit == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.addInterceptor(logging);
            OkHttpClient httpClient = httpClientBuilder.build();

            // The base URL is rejected unless it ends in "/". LiveDataCallAdapterFactory is tried
            // ahead of Retrofit's default call adapter factories.
            retrofit = new Retrofit.Builder()
                    .client(httpClient)
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                    .build();
        }
        return retrofit;
    }

    /** Points the client at another terms server; the next getClient builds it anew. */
    public static void setBaseUrl(String url) {
        baseUrl = url;
        retrofit = null;
    }

    private static String baseUrl = "https://tos.samsung-svoice.com/";
}
