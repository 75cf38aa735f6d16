/*
 * Loads the skins stored in the custom skin directory off the main thread, sorts them, and shows
 * them on the main thread. The subscription is stored and registered with RxUtils. onDestroy
 * disposes it and clears the view, so any late callback finds a null view and does nothing.
 */
package com.lorrelix.customskin.me

import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.utils.FileUtils
import com.lorrelix.baselibrary.utils.RxUtils
import com.lorrelix.softkeyboard.skin.Skin
import com.lorrelix.softkeyboard.skin.SkinManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class MyCustomSkinPresenter(var view: MyCustomSkinContract.View?) : MyCustomSkinContract.Presenter {

    var disposable: Disposable? = null

    /**
     * Calling this again replaces disposable, and each subscription is registered with RxUtils
     * separately.
     */
    override fun getLocalSkin() {
        // just(1) only triggers the chain: its value is ignored, and the loading and sorting in
        // map run on the io thread.
        disposable = Observable.just(1)
                .subscribeOn(Schedulers.io())
                .map {
                    val list = SkinManager.getLocalSkins(BaseApp.instance,
                            FileUtils.getCustomSkinDir(BaseApp.instance))
                    // newest first, then an empty entry at the top
                    list.sortWith(Comparator { skin, other ->
                        when {
                            other.publish_time > skin.publish_time -> 1
                            other.publish_time < skin.publish_time -> -1
                            else -> 0
                        }
                    })
                    // The blank Skin is inserted after sorting, so it stays at index 0 whatever
                    // its publish_time is.
                    list.add(0, Skin())
                    list
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object :DisposableObserver<List<Skin>>(){
                    override fun onComplete() {

                    }

                    override fun onNext(skins: List<Skin>) {
                        view?.showSkins(skins)
                    }

                    override fun onError(e: Throwable) {
                        // A null exception message reaches the view as an empty string; after
                        // onDestroy the call is skipped.
                        view?.showError(e.message ?: "")
                    }

                })
        RxUtils.add(disposable)
    }

    override fun onDestroy() {
        RxUtils.dispose(disposable)
        view = null
    }
}
