/*
 * Keeps one Retrofit for all callers, built on a single OkHttpClient with the Gson converter;
 * getClient is synchronized so checking and rebuilding the two statics happens as one step.
 */
package com.cydeto.ebeat;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The shared Retrofit that APIInterface, APIInterfaceSho and APIInterfaceAdm are created from. The
 * base URL is the "ebeat.api.url" system property, read on every call, with the backend on
 * loopback as default; the Retrofit is rebuilt when the property changes. Never returns null.
 */
public class APIClient {

    private static final String DEFAULT_URL = "http://127.0.0.1:8080/";
    private static final OkHttpClient client = new OkHttpClient();
    private static Retrofit retrofit;
    private static String baseUrl;

    public static synchronized Retrofit getClient() {
        String url = System.getProperty("ebeat.api.url", DEFAULT_URL);
        // Rebuilt only when the property differs from the URL last used, so setting it before a
        // call switches servers; the same OkHttpClient is reused by every rebuild.
        if (retrofit == null || !url.equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            baseUrl = url;
        }
        return retrofit;
    }
}
