/*
 * Talks to the task server through ApiClient with RxJava and keeps a local coin balance and
 * per-skin owned flags in preferences. onChannelReport stamps daily activity and fetches the share
 * config. requestTask and spend call the server on an io thread and adjust the local balance in
 * their main-thread callbacks. Every request carries the device's ANDROID_ID.
 */
package com.lorrelix.gifts;

import android.net.Uri;

import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.TaskListBean;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.JsonUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.common.util.info.DeviceInfo;

import app.constants.ServerUrls;
import app.preferences.PreferenceKeys;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The user's task account: the daily-use task is recorded, and the task config fetched, when the app
 * reports its channel; done tasks earn coins; the coins it holds (as the task server last said, plus
 * what tasks earned and less what was spent since) buy skins.
 */
public class TaskAccountUtil {

    public static final String ACCOUNT_URL = ServerUrls.KZ_APPCENTER_HTTPS_URL + "api/task/account/";
    public static final String SPEND_URL = ServerUrls.KZ_APPCENTER_HTTPS_URL + "api/task/spend/";
    public static final String FINISH_URL = ServerUrls.KZ_APPCENTER_HTTPS_URL + "api/task/finish/";
    public static final String CONFIG_URL = ServerUrls.KZ_APPCENTER_HTTPS_URL + "api/task/config/";
    public static final String TASKS_URL = ServerUrls.KZ_APPCENTER_HTTPS_URL + "api/task/list/";
    private static final String BALANCE_KEY = "TASK_COIN_BALANCE";
    /**
     * A prefix to which the skin name is appended, giving one boolean key per skin.
     */
    private static final String OWNED_KEY = "TASK_SKIN_OWNED_";

    private static final TaskAccountUtil INSTANCE = new TaskAccountUtil();

    /** Told how a request to the task server ended. */
    public interface TaskCallBack {
        void onSuccess(Object result);

        void onFail();
    }

    public static TaskAccountUtil getInstance() {
        return INSTANCE;
    }

    public void onChannelReport() {
        // Saved in milliseconds before the config request, so it is stored even when the request
        // fails.
        PreferenceUtils.putLong("TASK_DAILY_ACTIVE_TIME", System.currentTimeMillis());
        loadConfig();
    }

    /** Keeps the share settings of the task server's config where the share screen reads them. */
    private void loadConfig() {
        // There is no observeOn, so the preference writes below run on an io thread. Errors are
        // ignored, and the config saved earlier stays.
        ApiClient.get().getTaskConfig(CONFIG_URL)
                .subscribeOn(Schedulers.io())
                .subscribe(config -> {
                    // A non-zero result also leaves the earlier saved config in place.
                    if (config.result != 0) {
                        return;
                    }
                    PreferenceUtils.putString(PreferenceKeys.taskConfigShareList, config.share_list);
                    PreferenceUtils.putString(PreferenceKeys.taskConfigShareLink, config.share_link);
                    PreferenceUtils.putInt(PreferenceKeys.taskConfigShareInterval, config.share_interval);
                    // share_detail is stored as JSON text, because preferences hold only strings
                    // and simple values.
                    PreferenceUtils.putString(PreferenceKeys.taskConfigShareDetail, JsonUtils.getGson().toJson(config.share_detail));
                }, e -> { });
    }

    /**
     * Asks the task server to record the named task as done; the callback gets the task, whose coins
     * are added to the balance. Otherwise it is told of the failure.
     */
    public void requestTask(String name, TaskCallBack callBack) {
        ApiClient.get().finishTask(FINISH_URL, DeviceInfo.getDeviceId(BaseApp.instance), name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    // A non-zero result, missing data or a missing task list all fall through to
                    // onFail.
                    if (answer.result == 0 && answer.data != null && answer.data.tasks != null) {
                        for (TaskListBean.DataBean.TasksBean task : answer.data.tasks) {
                            // Only the task whose name equals the requested one counts; if none
                            // matches, onFail runs.
                            if (name.equals(task.name)) {
                                // Adds to the local sum: a balance of 120 and a task worth 30
                                // leave 150.
                                setBalance(getBalance() + task.coin);
                                // The callback receives the TasksBean itself, the type
                                // ShareContract.View.onTaskFinished takes.
                                callBack.onSuccess(task);
                                return;
                            }
                        }
                    }
                    callBack.onFail();
                }, e -> callBack.onFail());
    }

    /** The invite link with this user's id, so the task server knows whom an install came through. */
    public String buildShareLink(String link) {
        // appendQueryParameter encodes the id and keeps any existing query, so a link ending in
        // ?a=1 ends in ?a=1&inviter= plus the id.
        return Uri.parse(link).buildUpon()
                .appendQueryParameter("inviter", DeviceInfo.getDeviceId(BaseApp.instance)).build().toString();
    }

    public int getBalance() {
        // Gives 0 until a balance is stored.
        return PreferenceUtils.getInt(BALANCE_KEY, 0);
    }

    /** Keeps the balance the task server gave. */
    public void setBalance(int balance) {
        PreferenceUtils.putInt(BALANCE_KEY, balance);
    }

    /** True once the skin has been bought with coins. */
    public boolean isSkinOwned(String name) {
        // spend sets this flag once the server accepts the purchase.
        return PreferenceUtils.getBoolean(OWNED_KEY + name, false);
    }

    /**
     * Spends the coins on the skin when the balance covers them and the task server takes it; the
     * callback gets the new balance. Otherwise it is told of the failure and nothing is spent.
     */
    public void spend(String name, int coins, TaskCallBack callBack) {
        // Checked locally before any request: a balance of 100 against a cost of 150 fails at once
        // with no server call, while equal amounts pass.
        if (coins > getBalance()) {
            callBack.onFail();
            return;
        }
        ApiClient.get().spendCoins(SPEND_URL, DeviceInfo.getDeviceId(BaseApp.instance), name, coins)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    // A refused spend leaves both the balance and ownership untouched.
                    if (!answer.isSuccess()) {
                        callBack.onFail();
                        return;
                    }
                    // Reads the balance again when the answer arrives, so coins earned in between
                    // are kept: 100 minus 40 leaves 60.
                    setBalance(getBalance() - coins);
                    PreferenceUtils.putBoolean(OWNED_KEY + name, true);
                    // Passes the new balance, boxed as an Integer.
                    callBack.onSuccess(getBalance());
                }, e -> callBack.onFail());
    }
}
