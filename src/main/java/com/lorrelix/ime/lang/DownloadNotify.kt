/*
 * Shows a progress notification for a download and keeps it refreshed from a background coroutine.
 * The downloader reports progress through setProgressValue and can stop the loop with
 * requestCancel. show posts the first notification at 0, then redraws it every 250 ms until cancel
 * is set or progress leaves 0 until maxProgress. A negative progress ends with a failure text,
 * while any other exit draws a full bar and removes the notification 2 seconds later.
 */
package com.lorrelix.ime.lang

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.AppCoroutineScopes
import com.lorrelix.baselibrary.utils.DimenUtils
import com.lorrelix.setting.permission.PermissionRequestActivity
import com.lorrelix.softkeyboard.kazakhstan.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DownloadNotify(private val notifyId: Int, private val name: String) {
    /**
     * Volatile because another thread writes it and the IO coroutine reads it; a negative value
     * means failure, and maxProgress or more means done.
     */
    @Volatile
    var progress = 0
    /**
     * Length of the progress bar, so progress is read as a percentage.
     */
    val maxProgress = 100

    @Volatile
    var cancel = false
    private var callBack: ((Int) -> Unit)? = null
    /**
     * Set by show to the refresh coroutine, so a holder can cancel it directly.
     */
    var job: Job? = null

    fun requestCancel() {
        cancel = true
    }

    fun setProgressValue(value: Int) {
        progress = value
    }

    fun show(ctx: Context) {
        if (callBack != null) return
        // On Android 13 and later, notifications need POST_NOTIFICATIONS at runtime; a request is
        // started when it is missing, but posting below goes ahead without waiting for the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    BaseApp.instance,
                    Manifest.permission.POST_NOTIFICATIONS
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                PermissionRequestActivity.requestPermission(Manifest.permission.POST_NOTIFICATIONS, true)
            }
        }
        // Channels exist from Android 8; the fixed id means the channel is created once and reused
        // by later calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = ctx.getSystemService(NotificationManager::class.java)
            if (nm != null) {
                val channelId = "notices_id"
                val channel = nm.getNotificationChannel(channelId)
                if (channel == null) {
                    val chan =
                        NotificationChannel(
                            channelId,
                            "dict_download",
                            NotificationManager.IMPORTANCE_HIGH
                        )
                    nm.createNotificationChannel(chan)
                }
            }
        }
        val builder = NotificationCompat.Builder(ctx, "notices_id").apply {
            setContentTitle(name)
            setContentText(DimenUtils.getString(R.string.online_dict_downloading))
            setSmallIcon(R.drawable.icon_48)
            setVibrate(longArrayOf(0))
            // Keeps the frequent refresh posts under the same id from alerting again after the
            // first.
            setOnlyAlertOnce(true)
            setPriority(NotificationCompat.PRIORITY_LOW)
        }
        val nm = NotificationManagerCompat.from(ctx)
        builder.setProgress(maxProgress, 0, false)
        nm.notify(notifyId, builder.build())

        // Refresh the progress notification until it is cancelled, fails or completes
        job = AppCoroutineScopes.CoroutineScopeHelper.launch(Dispatchers.IO) {
            // Example: progress 42 keeps the loop running, while 100 or -1 ends it at the next
            // check.
            while (!cancel && progress in 0 until maxProgress) {
                builder.setProgress(maxProgress, progress, false)
                nm.notify(notifyId, builder.build())
                delay(250)
            }
            // A negative progress is taken as failure; the bar is removed and the notification
            // stays with the failure text.
            if (progress < 0) {
                builder.setContentText(DimenUtils.getString(R.string.online_dict_download_fail))
                    .setProgress(0, 0, false)
                nm.notify(notifyId, builder.build())
            } else {
                // This branch runs on completion and also after a cancel while progress is still 0
                // or more.
                builder.setProgress(maxProgress, maxProgress, false)
                nm.notify(notifyId, builder.build())
                delay(2000)
                nm.cancel(notifyId)
            }
        }
    }

}
