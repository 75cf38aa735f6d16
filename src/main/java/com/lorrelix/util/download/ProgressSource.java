/*
 * Source wrapper that, for each read returning data, adds the byte count to the DownloadInfo's
 * read length on the reading thread and posts onProgress to the main thread. When doProgress is
 * false, the length still grows but the listener is never called.
 */
package com.lorrelix.util.download;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public class ProgressSource extends ForwardingSource {
    /*源数据*/
    private Source source;

    private DownloadListener listener;
    private DownloadInfo info;

    private boolean doProgress;

    private Handler handler = new Handler(Looper.getMainLooper());

    /*创建源数据*/
    public ProgressSource(Source source, DownloadInfo info,
                          DownloadListener listener, boolean doProgress) {
        super(source);
        this.source = source;
        this.info = info;
        this.listener = listener;
        this.doProgress = doProgress;
    }

    /*因为下载数据线程执行在子线程中，所以需要使用控制器将进度信息设置到主线程中*/
    private void notifyProgress() {
        if (doProgress) {
            if (listener != null) {
                listener.onProgress(info);
            }
        }
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long len = 0;
        try {
            len = super.read(sink, byteCount);
            // -1 marks the end of the stream and adds nothing.
            if (len != -1) {
                info.setReadLength(info.getReadLength() + len);
                // One message is posted per read. The listener sees the info as it stands when the
                // message runs, which may already include later reads.
                handler.post(this::notifyProgress);
            }
        } catch (Exception e) {
            throw e;
        }
        return len;
    }
}
