/*
 * OkHttp interceptor that asks the server for an uncompressed body by replacing Accept-Encoding
 * with identity. It then wraps any response that has a body in a ProgressResponseBody tagged with
 * a fresh DownloadInfo, so reading that body reports progress to the listener. A null response, or
 * one without a body, is returned unchanged.
 */
package com.lorrelix.util.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadInterceptor implements Interceptor {
    private DownloadListener listener;

    public DownloadInterceptor(DownloadListener listener) {
        this.listener = listener;
    }


    /*将回应包装成下载回应*/
    private Response wrapResponse(Response response) {
        DownloadInfo downloadInfo = new DownloadInfo();
        // The id is the wall-clock time in milliseconds at the moment of wrapping.
        downloadInfo.setId(String.valueOf(System.currentTimeMillis()));
        downloadInfo.setUrl(response.request().url().toString());
        return response.newBuilder()
                .body(new ProgressResponseBody(response.body(), downloadInfo, listener))
                .build();
    }

    /*请求不压缩的内容*/
    private Request forceIdentityEncoding(Request request) {
        Request.Builder builder = request.newBuilder();
        // Removing the header first leaves exactly one Accept-Encoding. Uncompressed bytes then
        // match the Content-Length that the progress counts are compared with.
        builder.removeHeader("Accept-Encoding");
        builder.addHeader("Accept-Encoding", "identity");
        return builder.build();
    }

    private Response wrapIfNotNull(Response response) {
        if (response == null || response.body() == null) {
            return response;
        }
        return wrapResponse(response);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = forceIdentityEncoding(chain.request());
        return wrapIfNotNull(chain.proceed(request));
    }
}
