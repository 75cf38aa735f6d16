package com.lorrelix.gifts;

import com.lorrelix.api.ApiClient;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.common.util.info.DeviceInfo;

import app.constants.ServerUrls;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The user's task account: the daily-use task is recorded when the app reports its channel; the
 * coins it holds (as the task server last said, less what was spent since) buy skins.
 */
public class TaskAccountUtil {

    public static final String ACCOUNT_URL = ServerUrls.KZ_APPCENTER_HTTPS_URL + "api/task/account/";
    public static final String SPEND_URL = ServerUrls.KZ_APPCENTER_HTTPS_URL + "api/task/spend/";
    private static final String BALANCE_KEY = "TASK_COIN_BALANCE";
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
        PreferenceUtils.putLong("TASK_DAILY_ACTIVE_TIME", System.currentTimeMillis());
    }

    public int getBalance() {
        return PreferenceUtils.getInt(BALANCE_KEY, 0);
    }

    /** Keeps the balance the task server gave. */
    public void setBalance(int balance) {
        PreferenceUtils.putInt(BALANCE_KEY, balance);
    }

    /** True once the skin has been bought with coins. */
    public boolean isSkinOwned(String name) {
        return PreferenceUtils.getBoolean(OWNED_KEY + name, false);
    }

    /**
     * Spends the coins on the skin when the balance covers them and the task server takes it; the
     * callback gets the new balance. Otherwise it is told of the failure and nothing is spent.
     */
    public void spend(String name, int coins, TaskCallBack callBack) {
        if (coins > getBalance()) {
            callBack.onFail();
            return;
        }
        ApiClient.get().spendCoins(SPEND_URL, DeviceInfo.getDeviceId(BaseApp.instance), name, coins)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    if (!answer.isSuccess()) {
                        callBack.onFail();
                        return;
                    }
                    setBalance(getBalance() - coins);
                    PreferenceUtils.putBoolean(OWNED_KEY + name, true);
                    callBack.onSuccess(getBalance());
                }, e -> callBack.onFail());
    }
}
