/*
 * Fetches a JSON configuration from a server chosen by the app's package name, at most once per
 * interval, and keeps the parsed values in static fields that the getters return. fetchConfig
 * compares the current time with a stored last-fetch time and, when enough has passed, runs a
 * ConfigDownloadTask with a ConfigCallback. The callback parses the body, overwrites the full-text
 * and user-dictionary fields, and stores the new fetch time. Until a response arrives the fields
 * hold built-in defaults, and the three network-type fields stay null until a response or the
 * first getter call fills them.
 */
package app.config;

import network.NetworkUtils;

import android.content.Context;

import download.ConfigDownloadTask;

import util.HttpClient;
import util.Logger;
import util.PrefsUtils;
import util.TimeUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ConfigManager {
    /**
     * Threshold for time - lastTime in fetchConfig: one day, 86400 seconds. Nothing in this class
     * changes it.
     */
    private static long configIntervalSeconds = TimeUnit.DAYS.toSeconds(1);

    /**
     * Default 43200 (12 hours in seconds), replaced by fulltext.period from a response.
     */
    private static long fullTextPeriod = TimeUnit.HOURS.toSeconds(12);

    /**
     * Default 14400 (4 hours in seconds), replaced by fulltext.extra.wifi-interval.
     */
    private static long wifiInterval = TimeUnit.HOURS.toSeconds(4);

    /**
     * Null means not yet known; a response or the first getFullTextNetwork call fills it.
     */
    private static String fullTextNetwork = null;

    /**
     * Default 65536 (64 * 1024, kept as long by the L suffix), replaced by fulltext.extra.size.
     */
    private static long sizeLimit = 64 * 1024L;

    /**
     * Default 1296000 (15 days in seconds), replaced by userdict.period.
     */
    private static long userDictPeriod = TimeUnit.DAYS.toSeconds(15);

    private static String userDictNetwork = null;

    /**
     * Already in milliseconds: 7200 seconds times 1000 gives 7200000. No response key sets it.
     */
    private static long retryIntervalMillis =
            TimeUnit.HOURS.toSeconds(2) * 1000L;

    private static int maxAttempts = 6;

    /**
     * Unlike the other network fields, no response key sets this one; only getPackageNetwork fills
     * it.
     */
    private static String packageNetwork = null;

    private static final String CONFIG = "Config";

    private static class ConfigCallback implements HttpClient.HttpCallback {

        private final Context appContext;

        ConfigCallback(Context appContext) {
            this.appContext = appContext;
        }

        /**
         * Stores the current time under the same key name that fetchConfig reads and onResponse
         * writes.
         */
        @Override
        public void onFinish() {
            PrefsUtils.putLong(
                    appContext, "DOWNLOAD_CONFIG_LAST_TIME",
                    TimeUtils.now());
        }

        /**
         * Only logs; every field keeps its previous value and no fetch time is stored here.
         */
        @Override
        public void onFailure(Call call, IOException e) {
            Logger.error(CONFIG, e.getMessage());
        }

        /**
         * getJSONObject and getLong throw when a key is missing or not a number, and the fields
         * are assigned in order. So if userdict is absent, the four full-text fields are already
         * updated, the user-dictionary fields keep their old values, and the time stamp below is
         * skipped.
         */
        @Override
        public void onResponse(Call call, Response response) {
            try {
                // The body can be read only once, and this reads all of it into memory.
                String json = response.body().string();
                JSONObject jsonObject = new JSONObject(json);

                // Config for download full text.
                JSONObject fulltext = jsonObject.getJSONObject("fulltext");
                fullTextPeriod = fulltext.getLong("period");
                // When the response has no network key, the network type current at parse time is
                // stored instead.
                fullTextNetwork = fulltext.optString(
                        "network", NetworkUtils.getNetworkType(appContext));
                JSONObject extra = fulltext.getJSONObject("extra");
                wifiInterval = extra.getLong("wifi-interval");
                sizeLimit = extra.getLong("size");

                // Config for update user dict.
                JSONObject userdict = jsonObject.getJSONObject("userdict");
                userDictPeriod = userdict.getLong("period");
                userDictNetwork = userdict.optString(
                        "network", NetworkUtils.getNetworkType(appContext));

                // Reached only after every field above has parsed, so a partial parse leaves the
                // old fetch time in place.
                PrefsUtils.putLong(
                        appContext, "DOWNLOAD_CONFIG_LAST_TIME",
                        TimeUtils.now());
            } catch (Exception e) {
                Logger.error(CONFIG, e.getMessage());
            } finally {
                // Closing in finally releases the response whether parsing succeeded or threw.
                response.close();
            }
        }
    }

    /**
     * Starts the download only when the stored time is old enough and otherwise returns at once;
     * results come through ConfigCallback, not a return value.
     */
    public static void fetchConfig(Context context) {
        final long time = TimeUtils.now();
        // A missing value reads as -1, so the difference becomes time + 1.
        long lastTime = context.getSharedPreferences(
                "GoogleAnalytics", Context.MODE_PRIVATE)
                .getLong("DOWNLOAD_CONFIG_LAST_TIME", -1);
        // The test is strictly greater: with lastTime 1000 and an interval of 86400, time 87400
        // does not fetch but time 87401 does.
        if (time - lastTime > configIntervalSeconds) {
            String packageName = context.getPackageName();
            // Each later assignment keeps the current URL unless its package name matches. The
            // names all differ, so at most one replaces it, and a package matching none keeps the
            // value set here.
            String configUrl = "com.lorrelix.softkeyboard".equals(packageName) ?
                    "https://ga.keyboard-service.example:8989/config" : "";

            configUrl = "com.lorrelix.softkeyboard.kazakh".equals(packageName) ?
                    "https://ga.keyboard-service.example:8990/config" : configUrl;
            configUrl = "com.lorrelix.softkeyboard.kazakhstan".equals(packageName) ?
                    "https://ga.keyboard-service.example:8981/config" : configUrl;
            configUrl = "com.lorrelix.softkeyboard.uzbekistan".equals(packageName) ?
                    "https://ga.keyboard-service.example:8982/config" : configUrl;
            configUrl = "com.lorrelix.softkeyboard.iran".equals(packageName) ?
                    "https://ga.keyboard-service.example:8983/config" : configUrl;
            configUrl = "com.lorrelix.softkeyboard.azerbaijan".equals(packageName) ?
                    "https://ga.keyboard-service.example:8984/config" : configUrl;

            configUrl = "com.lorrelix.softkeyboard.turkmen".equals(packageName) ?
                    "https://ga.keyboard-service.example:8985/config" : configUrl;
            configUrl = "com.lorrelix.softkeyboard.indonesia".equals(packageName) ?
                    "https://ga.keyboard-service.example:8986/config" : configUrl;

            // Thirteen package names share one endpoint through a single combined condition.
            configUrl = "com.lorrelix.softkeyboard.saudi".equals(packageName) ||
                    "com.lorrelix.softkeyboard.uae".equals(packageName) ||
                    "com.lorrelix.softkeyboard.qatar".equals(packageName) ||
                    "com.lorrelix.softkeyboard.oman".equals(packageName) ||
                    "com.lorrelix.softkeyboard.iraq".equals(packageName) ||
                    "com.lorrelix.softkeyboard.ly".equals(packageName) ||
                    "com.lorrelix.softkeyboard.dz".equals(packageName) ||
                    "com.lorrelix.softkeyboard.sa".equals(packageName) ||
                    "com.lorrelix.softkeyboard.tn".equals(packageName) ||
                    "com.lorrelix.softkeyboard.ye".equals(packageName) ||
                    "com.lorrelix.softkeyboard.kw".equals(packageName) ||
                    "com.lorrelix.softkeyboard.bh".equals(packageName) ||
                    "com.lorrelix.softkeyboard.ma".equals(packageName) ?
                    "https://ga.keyboard-service.example:8987/config" : configUrl;

            configUrl = "com.lorrelix.softkeyboard.turkey".equals(packageName) ?
                    "https://ga.keyboard-service.example:8988/config" : configUrl;

            // Passes the chosen URL and a callback bound to this context to the task; the
            // callback, not this method, updates the fields and the stored time.
            new ConfigDownloadTask(
                    context, configUrl,
                    new ConfigCallback(context
                    )).run();
        }
    }

    public static long getFullTextPeriod() {
        return fullTextPeriod;
    }

    /**
     * The first call while the field is unset caches the network type of that moment. Later calls
     * return that value even if the network changes, until a response overwrites it.
     */
    public static String getFullTextNetwork(Context context) {
        if (fullTextNetwork == null) {
            fullTextNetwork = NetworkUtils.getNetworkType(context);
        }
        return fullTextNetwork;
    }

    public static long getWifiInterval() {
        return wifiInterval;
    }

    public static long getSizeLimit() {
        return sizeLimit;
    }

    public static long getUserDictPeriod() {
        return userDictPeriod;
    }

    /**
     * Same lazy fill as getFullTextNetwork, for the user-dictionary setting.
     */
    public static String getUserDictNetwork(Context context) {
        if (userDictNetwork == null) {
            userDictNetwork = NetworkUtils.getNetworkType(context);
        }
        return userDictNetwork;
    }

    public static long getRetryIntervalMillis() {
        return retryIntervalMillis;
    }

    /**
     * The int field is widened to long on return.
     */
    public static long getMaxAttempts() {
        return maxAttempts;
    }

    /**
     * Filled lazily like the other network getters, but no response sets this field and nothing
     * here resets it, so the first call's value is kept.
     */
    public static String getPackageNetwork(Context context) {
        if (packageNetwork == null) {
            packageNetwork = NetworkUtils.getNetworkType(context);
        }
        return packageNetwork;
    }
}
