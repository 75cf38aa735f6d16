/*
 * Each refresh cancels the previous request, so only the newest answer can set the balance. The
 * request runs on the io scheduler and its answer is handled on the main thread. The balance is
 * set only for result 0 with data present; errors are dropped and the old balance stays.
 */
package com.lorrelix

import com.lorrelix.api.ApiClient
import com.lorrelix.baseapp.BaseApp
import com.lorrelix.common.util.info.DeviceInfo
import com.lorrelix.gifts.TaskAccountUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** The user's account: refresh() asks the task server for the coins it holds. */
object AccountState {
    private var loading: Disposable? = null

    fun refresh() {
        loading?.dispose()
        loading = ApiClient.get().getTaskAccount(TaskAccountUtil.ACCOUNT_URL, DeviceInfo.getDeviceId(BaseApp.instance))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ account ->
                account.data?.takeIf { account.result == 0 }?.let { TaskAccountUtil.getInstance().setBalance(it.balance) }
            }, {})
    }
}
