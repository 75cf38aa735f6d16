/*
 * One Retrofit service is built lazily and shared, and get, getApiService and getService all
 * return it. Every request passes through redirect, which reads the system property on each
 * request, so setting or clearing it takes effect at once. The base URL only satisfies Retrofit,
 * since every endpoint takes its full address.
 */
package com.lorrelix.api;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.constants.ServerUrls;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.common.util.info.DeviceInfo;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's HTTP client. When the system property {@value #SERVER_PROPERTY} names a server
 * (for example {@code http://127.0.0.1:8080}), every request goes to it instead, with the original
 * host as the first path segment: {@code https://stat-a.example/api/channel_stat} becomes
 * {@code http://127.0.0.1:8080/stat-a.example/api/channel_stat}.
 */
public class ApiClient {

    public static final String SERVER_PROPERTY = "lorrelix.api.server";

    private static ApiService service;

    /**
     * Being synchronized, concurrent first callers get one shared instance instead of each
     * building their own.
     */
    private static synchronized ApiService create() {
        if (service == null) {
            // Connecting may take up to 15 seconds and each read up to 30 before the request
            // fails.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(ApiClient::redirect)
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(ServerUrls.KZ_IME_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }

    private static Response redirect(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String server = System.getProperty(SERVER_PROPERTY);
        // An unset or empty property sends the request to its own address.
        if (server == null || server.isEmpty()) {
            return chain.proceed(request);
        }
        HttpUrl original = request.url();
        // The server takes strict addresses only, where braces in a query are escaped.
        String query = original.encodedQuery();
        // Only the host moves into the path, and the original scheme and port are dropped. A query
        // such as q={a} leaves as q=%7Ba%7D.
        HttpUrl target = HttpUrl.get(server).newBuilder()
                .addPathSegment(original.host())
                .addEncodedPathSegments(original.encodedPath().substring(1))
                .encodedQuery(query == null ? null : query.replace("{", "%7B").replace("}", "%7D"))
                .build();
        // Method, headers and body are kept; only the address changes.
        return chain.proceed(request.newBuilder().url(target).build());
    }

    public static ApiService get() {
        return create();
    }

    public static ApiService getApiService() {
        return create();
    }

    public static ApiService getService() {
        return create();
    }

    /** The app's version code, which the server's lists are chosen for; 0 when it can't be read. */
    public static int getVersion() {
        try {
            return BaseApp.instance.getPackageManager().getPackageInfo(BaseApp.instance.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The area the server's lists are chosen for: the device's country code. */
    public static String getArea() {
        return DeviceInfo.getCountryCode();
    }
}
