package com.lyft.android.scissors2;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Stands for Lyft Scissors2's CropRequest (not served by the registry): writes the crop of a
 * CropView to a file, in a format and quality.
 */
public class CropRequest {

    private final CropView cropView;
    private int quality = 100;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

    CropRequest(CropView cropView) {
        this.cropView = cropView;
    }

    public CropRequest quality(int quality) {
        this.quality = quality;
        return this;
    }

    public CropRequest format(Bitmap.CompressFormat format) {
        this.format = format;
        return this;
    }

    /** Writes the crop on a thread of its own; the future fails, writing nothing, without an image. */
    public Future<Void> into(File file) {
        Bitmap bitmap = cropView.crop();
        FutureTask<Void> task = new FutureTask<>(() -> {
            if (bitmap == null) {
                throw new IllegalStateException("no image to crop");
            }
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(format, quality, out);
            }
            return null;
        });
        new Thread(task, "crop").start();
        return task;
    }
}
