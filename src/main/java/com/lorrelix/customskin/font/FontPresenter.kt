/*
 * Builds a fixed list of eight font entries and hands it to the view. Each entry pairs a font file
 * name, or "default", with a drawable looked up by resource name. loadFonts builds the list on an
 * io thread, then delivers either the list or the error message on the main thread. The
 * subscription is kept so that onDestroy can dispose it and stop any later delivery to the view.
 */
package com.lorrelix.customskin.font

import com.lorrelix.baseapp.BaseApp
import com.lorrelix.setting.font.FontContract
import translate.FontItem
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FontPresenter(val view: FontContract.View) : FontContract.Presenter {

    private var disposable: Disposable? = null

    /**
     * Catches any exception from building the list and routes it to onError, so it doesn't escape
     * the create lambda; onComplete is sent only after a successful onNext.
     */
    private fun emitFonts(emitter: ObservableEmitter<List<FontItem>>) {
        try {
            emitter.onNext(buildFontList())
            emitter.onComplete()
        } catch (e: Exception) {
            emitter.onError(e)
        }

    }

    private fun getDrawableIdFromString(id: Int): Int {
        return BaseApp.instance.resources.getIdentifier(BaseApp.instance.getString(id), "drawable", "com.lorrelix.softkeyboard.kazakhstan")
    }

    private fun getDrawableId(name: String): Int {
        // Looks up the name only within the hard-coded package; getIdentifier returns 0 when no
        // drawable has that name, so a missing image gives an entry with id 0 rather than an
        // error.
        return BaseApp.instance.resources.getIdentifier(name, "drawable", "com.lorrelix.softkeyboard.kazakhstan")
    }

    /**
     * This order is the order the view receives; "default" is the only entry without a font file
     * extension.
     */
    private fun buildFontList(): List<FontItem> {
        val list = ArrayList<FontItem>()
        list.add(FontItem(1, 1126,
                "default", getDrawableId("font_default")))
        list.add(FontItem(1, 1126,
                "ru4.ttf", getDrawableId("font1")))
        list.add(FontItem(1, 1126,
                "ru_ante.ttf", getDrawableId("font2")))
        list.add(FontItem(1, 1126,
                "ru_hnr.ttf", getDrawableId("font3")))
        list.add(FontItem(1, 1126,
                "ru_kr.ttf", getDrawableId("font4")))
        list.add(FontItem(1, 1126,
                "ru_miama.otf", getDrawableId("font5")))
        list.add(FontItem(1, 1126,
                "ru_bouquet.ttf", getDrawableId("font6")))
        list.add(FontItem(1, 1126,
                "ru_tangak.otf", getDrawableId("font7")))
        return list
    }

    /**
     * Each call starts a new subscription and overwrites disposable, so onDestroy disposes only
     * the most recent one.
     */
    override fun loadFonts() {
        Observable.create<List<FontItem>> {emit -> emitFonts(emit)  }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<FontItem>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    override fun onNext(fonts: List<FontItem>) {
                        view.showFonts(fonts)
                    }

                    override fun onError(e: Throwable) {
                        // A null exception message reaches the view as an empty string.
                        view.showError(e.message ?: "")
                    }
                })
    }

    override fun onDestroy() {
        // Does nothing if loadFonts was never called.
        disposable?.dispose()
    }
}
