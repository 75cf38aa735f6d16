/*
 * Sends POST requests through OkHttp asynchronously and lets callers limit which server
 * certificates are trusted. A UrlRequestTask, run on any thread or executor, builds its body and
 * passes it, with its URL and callback, to send. A null body produces onEmptyBody instead of a
 * request. setCertificates changes the shared builder, and enqueueRequest builds a fresh client
 * from that builder for every request, so new certificates apply to each request sent after the
 * call.
 */
package com.lorrelix.util;

import android.util.Log;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class NetworkUtil {
    static void send(String url, RequestBody body, RequestCallback callback) {
        enqueueRequest(url, body, callback);
    }

    private static final String TAG = "NetworkUtil";
    private static final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

    private static void enqueueRequest(final String url,
                                       RequestBody body, final RequestCallback callback) {
        if (body != null) {
            Request request = new Request.Builder().url(url)
                    .post(body)
                    .build();
            // The response or failure reaches the callback on OkHttp's dispatcher thread, not the
            // caller's thread.
            clientBuilder.build().newCall(request).enqueue(callback);
        } else {
            // A missing callback with a null body is simply ignored.
            if (callback != null)
                callback.onEmptyBody();
        }
    }

    public static void setCertificates(InputStream... certificates) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store, so it ends up holding only the given
            // certificates.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases are the stream positions 0, 1, 2 and so on, so every entry is distinct.
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            clientBuilder.sslSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            // Any failure, such as an unreadable certificate, is only logged; since the builder is
            // changed only in the last step, it keeps its previous settings.
            Log.e(TAG, e.getMessage());
        }
    }

    public abstract static class UrlRequestTask implements Runnable {
        protected UrlRequestTask(String url, RequestCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void run() {
            // buildBody is called again on every run, on the thread that executes the task.
            NetworkUtil.send(url, buildBody(), callback);
        }

        final String url;
        protected final RequestCallback callback;

        protected abstract RequestBody buildBody();
    }

    public interface RequestCallback extends Callback {
        void onEmptyBody();
    }
}
