/*
 * Refreshes the floating keyboard's list of game package names at most once a week in each
 * process. It fetches up to 200 items of one list topic in a coroutine on the IO dispatcher.
 */
package com.lorrelix.util

import com.lorrelix.api.ApiClient
import com.lorrelix.api.model.CommonListBean
import com.lorrelix.api.model.GameInfo
import com.lorrelix.keyboard.floating.FloatingKeyboard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.await

object GameModelUtil {

    /**
     * Starting at 0 makes the first call always fetch.
     */
    private var lastFetchTime = 0L

    fun setGamePkg() {
        // 60*60*1000*24*7 = 604,800,000 ms, seven days, which still fits in an Int.
        if (System.currentTimeMillis() - lastFetchTime > 60 * 60 * 1000 * 24 * 7) {
            // This is set before the request, so a failed fetch waits out the full week too.
            lastFetchTime = System.currentTimeMillis()
            val topic = "gamepkg_kazakh"
            val url =
                "https://commonlist.service.example/api/list/get/?topic=$topic&limit=200&offset=0"
            GlobalScope.launch(Dispatchers.IO) {

                try {
                    val call: Call<CommonListBean<GameInfo>> = ApiClient.getService().getGameList(
                        url
                    )
                    val bean = call.await()
                    val pkgs = bean.data.items.map {
                        it.pkg
                    }
                    FloatingKeyboard.setGamePackages(pkgs)
                } catch (e: Exception) {
                    // failures are ignored
                }
            }
        }
    }
}
