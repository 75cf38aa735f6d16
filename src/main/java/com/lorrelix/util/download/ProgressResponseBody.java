/*
 * Response body that wraps another body and counts bytes as they are read. The first source() call
 * records the content length into the DownloadInfo and wraps the inner source in a ProgressSource.
 * Calling contentLength() sets hasKnownLength as a side effect, and source() calls it before
 * building the ProgressSource, so progress reports are switched on only when the length is known.
 */
package com.lorrelix.util.download;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

public class ProgressResponseBody extends ResponseBody  {
    private DownloadListener listener;
    private ResponseBody responseBody;
    /*支持带进度条的源数据*/
    private BufferedSource bufferedSource;

    private DownloadInfo info;
    private Handler handler = new Handler(Looper.getMainLooper());

    private boolean hasKnownLength;

    public ProgressResponseBody(ResponseBody responseBody, DownloadInfo info,
                                DownloadListener listener) {
        this.responseBody = responseBody;
        this.info = info;
        this.listener = listener;
    }

    private void notifyUnknownLength() {
        if(listener!=null)
        listener.onUnknownLength(info);
    }


    @Override
    public BufferedSource source() {
        // The wrapped source is built once and reused. It stays null if info or the inner body is
        // null.
        if (bufferedSource == null) {
            if (info != null && responseBody != null) {
                info.setContentLength(contentLength());
                bufferedSource = Okio.buffer(new ProgressSource(responseBody.source(),
                        info, listener, hasKnownLength));
            }
        }
        return bufferedSource;
    }

    /*长度未知时在主线程通知监听器*/
    @Override
    public long contentLength() {
        long len = 0;
        try {
            len = responseBody.contentLength();
            if (len == -1) {
                hasKnownLength = false;
                // Every call that sees -1 posts another onUnknownLength to the main thread.
                handler.post(this::notifyUnknownLength);
            } else {
                hasKnownLength = true;
            }
        } catch (Exception ignore) {
        }
        return len;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }
}
