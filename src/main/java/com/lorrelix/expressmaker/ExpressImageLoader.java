/*
 * Lets the app plug in its own image loading: files and URLs go to plain ImageViews, and gesture
 * images report success or failure through LoadCallback.
 */
package com.lorrelix.expressmaker;

import android.content.Context;
import android.widget.ImageView;

import com.lorrelix.expressmaker.widget.ImageGestureView;

import java.io.File;

/** How the expression maker loads its images; the app supplies it. */
public interface ExpressImageLoader {

    void loadFile(Context context, File file, ImageView imageView);

    void loadUrl(Context context, String url, ImageView imageView);

    void loadGestureImage(Context context, String url, ImageGestureView imageView, LoadCallback callback);
}
