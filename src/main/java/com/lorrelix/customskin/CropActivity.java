/*
 * Shows a picture from the intent's data URI, or from a passed photo file, in a crop view. On
 * confirm it writes the cropped area as a JPEG and returns the file's path to the caller. onCreate
 * loads the bitmap scaled to fit three quarters of the screen, shows an optional photographer
 * credit and reads an optional output directory. onClick starts the crop plus a background thread
 * that waits for it and then finishes the activity with a result. The returned intent always
 * carries the file path and a source marker, even when the crop did not complete.
 */
package com.lorrelix.customskin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lyft.android.scissors2.CropView;
import com.steelkiwi.cropiwa.image.CropIwaBitmapManager;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.util.DensityUtil;

import java.io.File;
import java.util.concurrent.Future;

public class CropActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_FROM_CAMERA = "fromCamera";
    public static final String EXTRA_PHOTO = "extra_photo";
    public static final String EXTRA_AUTHOR = "author";

    /**
     * Fraction of each screen dimension used as the maximum size for the loaded bitmap.
     */
    private static final float CROP_RATIO = 0.75f;

    private CropView cropView;
    private Button confirmButton;
    private ProgressBar progressBar;
    /**
     * Set only when the intent has no data URI; a non-null value later marks the result as coming
     * from the camera.
     */
    private File photoFile;
    private String dirPath;
    private TextView authorView;
    private String author;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            File dir;
            // With no "dir" extra the file goes to the app cache directory.
            if (TextUtils.isEmpty(dirPath)) {
                dir = getCacheDir();
            } else {
                dir = new File(dirPath);
            }
            // The millisecond timestamp names the file, so each confirm writes a new file.
            File bgFile = new File(dir, System.currentTimeMillis() + ".jpg");
            Future<Void> future = cropView.extensions().crop().quality(100)
                    .format(Bitmap.CompressFormat.JPEG)
                    .into(bgFile);

            // 最多等待 10 秒裁剪结果写入文件
            long startTime = SystemClock.uptimeMillis();
            progressBar.setVisibility(View.VISIBLE);
            // The wait runs on a thread of its own, so the screen keeps drawing the progress bar.
            new Thread(() -> {
                // Starting at 0 makes the first timeout check pass, so the loop polls at least
                // once unless the crop is already done.
                long nowTime = 0;
                // Polls every 10 ms for at most 10 seconds. Only a finished write gives RESULT_OK;
                // a failed or unfinished one gives RESULT_CANCELED.
                while (!future.isDone() && (nowTime - startTime < 10000)) {
                    nowTime = SystemClock.uptimeMillis();

                    // An interrupt only cuts one sleep short; the loop keeps polling until the
                    // crop is done or the wait times out.
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                    }
                }
                int resultCode = Activity.RESULT_CANCELED;
                try {
                    if (future.isDone()) {
                        // get rethrows a failed crop, which the catch turns into RESULT_CANCELED.
                        future.get();
                        resultCode = Activity.RESULT_OK;
                    }
                } catch (Exception e) {
                }
                final int code = resultCode;
                runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    Intent result = new Intent();
                    result.putExtra("image", bgFile.getAbsolutePath());
                    // "album" also covers the case where neither a URI nor a photo file was given.
                    result.putExtra(EXTRA_FROM_CAMERA, photoFile != null ? "camera" : "album");
                    setResult(code, result);
                    finish();
                });
            }, "crop-wait").start();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        cropView = findViewById(R.id.crop_image);
        confirmButton = findViewById(R.id.confirm);
        progressBar = findViewById(R.id.crop_progress);
        authorView = findViewById(R.id.author);

        // For example, a 1080×1920 screen gives an 810×1440 load size.
        int w = (int) (DensityUtil.getScreenWidth(this) * CROP_RATIO);
        int h = (int) (DensityUtil.getScreenHeight(this) * CROP_RATIO);

        if (getIntent() != null) {
            Uri data = getIntent().getData();
            if (data == null) {
                photoFile = (File) getIntent().getSerializableExtra(EXTRA_PHOTO);
                if (photoFile != null) {
                    data = Uri.fromFile(photoFile);
                }

            }
            author = getIntent().getStringExtra(EXTRA_AUTHOR);
            if (TextUtils.isEmpty(author)) {
                authorView.setVisibility(View.GONE);
            } else {
                authorView.setText("Photo by " + author + " on Unsplash");
            }

            CropIwaBitmapManager.get().load(getApplicationContext(), data, w, h,
                    new CropIwaBitmapManager.BitmapLoadListener() {
                        @Override
                        public void onBitmapLoaded(Uri sourceUri, Bitmap result) {
                            cropView.setViewportRatio(1.3636364f);
                            cropView.setImageBitmap(result);
                        }

                        @Override
                        public void onLoadFailed(Throwable throwable) {
                        }
                    });
            // Read after the load call starts; it only needs to be set before the confirm click.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("dir"))) {
                dirPath = getIntent().getStringExtra("dir");
            }
        }
        confirmButton.setOnClickListener(this);
    }
}
