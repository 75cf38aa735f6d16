/*
 * Asks the version service whether a newer build exists for this app's identifier and install
 * channel. The request runs on an IO thread and the result arrives on the main thread. If an
 * update exists, LorrelixUpdateActivity opens with the offered version name, size, download
 * address and change log.
 */
package com.lorrelix.update

import com.lorrelix.api.ApiClient
import com.lorrelix.api.model.UpdateRsp
import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.base.BaseObserver
import com.lorrelix.baselibrary.utils.ChannelUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object UpdateChecker {
    @JvmStatic
    fun checkForUpdate() {
        // Each call is chained with ?., so nothing is subscribed if checkUpdate returns null.
        ApiClient.getService().checkUpdate(
            "https://ver.service.example/api/app/get_version/",
            "com.lorrelix.softkeyboard.kazakhstan",
            ChannelUtils.getChannel(BaseApp.mContext),
            192
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : BaseObserver<UpdateRsp>() {
                override fun onNext(t: UpdateRsp) {
                    super.onNext(t)
                    // The update screen opens only when result is 0 and has_new is set; any other
                    // response is dropped here.
                    if (t.result == 0 && t.data.has_new) {
                        t.data.ver_info.let { info ->
                            LorrelixUpdateActivity.start(
                                context = BaseApp.mContext,
                                version = info.new_vername,
                                size = info.pkg_size,
                                url = info.down_url,
                                message = info.change_log
                            )
                        }
                    }
                }
            })
    }
}
