/*
 * Sends a channel statistics request carrying channel, device and build fields, and records its
 * success in preferences. checkAndReport decides whether this run counts as a new install or an
 * upgrade, then hands the type to reportChannel. reportChannel applies a server-configured hour
 * interval and a same-day check before sending. On success the callbacks write the day stamp and
 * the install-notified flag, which stops later checkAndReport calls. For the manual type they also
 * write a millisecond timestamp that the interval check reads.
 */
package com.lorrelix.common.util.info;

import android.content.Context;
import android.os.Build;

import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.InfoResponse;
import com.lorrelix.baseapp.AppInitializer;
import com.lorrelix.baselibrary.base.BaseObserver;
import com.lorrelix.baselibrary.utils.ChannelUtils;
import com.lorrelix.baselibrary.utils.NetworkUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.gifts.TaskAccountUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 通道统计上报
 * 
 * <p>业务职责：安装/升级时的渠道统计上报</p>
 * 
 * <p>上报类型：</p>
 * <ul>
 *   <li>TYPE_NEW_INSTALL(1)：新安装</li>
 *   <li>TYPE_UPGRADE(2)：版本升级</li>
 *   <li>TYPE_MANUAL(10)：成功后额外记录上报时间</li>
 * </ul>
 */
public class ChannelStatReporter {

    public static final int TYPE_NEW_INSTALL = 1;
    public static final int TYPE_UPGRADE = 2;
    public static final int TYPE_MANUAL = 10;

    public static final String CHANNEL_STAT_URL = "https://stat-a.example/api/channel_stat";
    public static final String CHANNEL_STAT_URL_SA = "https://stat-b.example/api/channel_stat";

    /**
     * Set to the primary URL when the request fails; nothing in this class clears it.
     */
    private static String failedUrl = "";
    private static ChannelStatReporter instance;

    private final Context context;
    private SimpleDateFormat dateFormat;

    private ChannelStatReporter(Context context) {
        this.context = context;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    }

    public static ChannelStatReporter getInstance(Context context) {
        // The first context passed is kept for the life of the process, and later calls return the
        // same object whatever context they pass.
        if (instance == null) {
            instance = new ChannelStatReporter(context);
        }
        return instance;
    }

    /**
     * 今天是否已经上报成功
     * 
     * @return true表示今天已经上报过
     */
    private boolean isSuccessToday() {
        String lastSuccess = PreferenceUtils.getString(context, "INFO_SUCCESS_TIME", "");
        // Compares yyyy-MM-dd day strings in the device time zone, so a success at 23:59 no longer
        // counts a minute later.
        String today = dateFormat.format(System.currentTimeMillis());
        return today.equals(lastSuccess);
    }

    private void markInstallNotified(int type) {
        // Only install and upgrade reports set the flag; a manual report leaves checkAndReport
        // free to run again.
        if (type == TYPE_NEW_INSTALL || type == TYPE_UPGRADE) {
            PreferenceUtils.putBoolean(context, "1.12.88installation_server_notified", true);
        }
    }

    private void saveSuccessTime() {
        PreferenceUtils.putString(context, "INFO_SUCCESS_TIME",
                dateFormat.format(System.currentTimeMillis()));
    }

    private void saveSuccessDetail() {
        PreferenceUtils.putLong(context, "INFO_SUCCESS_DETAIL", System.currentTimeMillis());
    }

    /**
     * 上报渠道统计
     * 
     * @param type 上报类型 ({@link #TYPE_NEW_INSTALL}, {@link #TYPE_UPGRADE}, {@link #TYPE_MANUAL})
     */
    public void reportChannel(int type) {
        int interval = ApiConfigManager.getInstance().getChannelStatInterval();
        // A negative interval disables reporting entirely.
        if (interval < 0) return;

        // 如果每天上一次且成功的时间小于X个小时，就不上报。
        if (isSuccessToday()) {
            // INFO_SUCCESS_DETAIL is written only after a successful manual report. If it is
            // absent, the 0 default makes the elapsed time huge, so the request goes out even if
            // one already succeeded today.
            long lastDetailTime = PreferenceUtils.getLong(context, "INFO_SUCCESS_DETAIL", 0L);
            // The long literal keeps the product in long arithmetic. With an interval of 6 the
            // window is 21,600,000 ms, so a success stored 5 hours earlier skips this call.
            if (System.currentTimeMillis() - lastDetailTime < interval * 3600000L) return;
        }

        // Runs on every attempt that passes the checks, before the request is sent and whatever
        // its outcome.
        TaskAccountUtil.getInstance().onChannelReport();

        Map<String, String> params = new HashMap<>();
        params.put("channel", ChannelUtils.getChannel(context));
        params.put("device_id", DeviceInfo.getDeviceId(context));
        params.put("model", DeviceInfo.getModel());
        params.put("network", NetworkUtils.getNetworkType(context));
        params.put("version", "1.12.88");
        params.put("type", Integer.toString(type));
        params.put("devicetoken", DeviceInfo.getDeviceToken(context));
        params.put("imsi", DeviceInfo.getImsi(context));
        params.put("imei", DeviceInfo.getImei(context));
        params.put("phonetype", DeviceInfo.getPhoneType(context));
        params.put("s", DeviceInfo.getSParam(context));
        params.put("d", DeviceInfo.getDParam(context));
        params.put("v", String.valueOf(Build.VERSION.SDK_INT));
        params.put("p", "com.lorrelix.softkeyboard.kazakhstan");

        // The request runs on an IO thread and its callbacks on the main thread, where the
        // preference writes happen.
        ApiClient.getApiService().reportChannelStat(CHANNEL_STAT_URL, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<InfoResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        failedUrl = CHANNEL_STAT_URL;
                    }

                    @Override
                    public void onNext(InfoResponse response) {
                        // A null or unsuccessful response writes nothing, so the next call tries
                        // again.
                        if (response != null && response.isSuccess()) {
                            saveSuccessTime();
                            markInstallNotified(type);
                            if (type == TYPE_MANUAL) {
                                saveSuccessDetail();
                            }
                        }
                    }
                });
    }

    /**
     * 检查并上报（安装/升级逻辑）
     */
    public void checkAndReport() {
        // Proceeds only once the app initializer reports the installation as notified, and stops
        // once a server-confirmed install or upgrade flag exists.
        if (!AppInitializer.getInstance().isInstallationNotified()) return;
        if (PreferenceUtils.getBoolean(context, "1.12.88installation_server_notified", false)) return;

        int type;
        // -1 marks a version code that was never stored; the upgrade path leaves the stored value
        // unchanged.
        int oldVersion = PreferenceUtils.getInt(context, "APPLICATION_VERSION_CODE", -1);
        // No stored version code, or this version's own code (stored at a fresh install whose
        // report the server has not confirmed yet), means a new install; otherwise an upgrade.
        if (oldVersion < 0 || oldVersion == 192) {
            PreferenceUtils.putInt(context, "APPLICATION_VERSION_CODE", 192);
            type = TYPE_NEW_INSTALL;
        } else {
            type = TYPE_UPGRADE;
        }

        reportChannel(type);
    }

}
