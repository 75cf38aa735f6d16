/*
 * Builds the fixed list of keyboard font choices and hands it to the view. loadFonts runs
 * buildFontList on an RxJava io thread through emitFontList, then delivers the list or an error
 * message to the view on the Android main thread. The presenter holds the view and the running
 * subscription. onDestroy disposes the subscription and drops the view, and every callback checks
 * the view for null, so a result that arrives after onDestroy is dropped.
 */
package com.lorrelix.setting.font;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.softkeyboard.kazakhstan.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import translate.FontItem;

/**
 * Each instance serves the one view given at construction until onDestroy clears it. Calling
 * loadFonts after that still runs the build, but its results are discarded by the null checks.
 */
public class FontPresenter implements FontContract.Presenter {
    private FontContract.View view;
    /**
     * Set by loadFonts, and disposed and cleared by onDestroy.
     */
    private Disposable subscription;

    public FontPresenter(FontContract.View view) {
        this.view = view;
    }

    private static int getDrawableIdByRes(int resId) {
        return BaseApp.instance.getResources().getIdentifier(BaseApp.instance.getString(resId), "drawable", "com.lorrelix.softkeyboard.kazakhstan");
    }

    /**
     * Looks up a drawable by resource name in the app's package. Resources.getIdentifier returns 0
     * when no drawable has that name, so a missing preview gives an entry with id 0 rather than an
     * exception.
     */
    private static int getDrawableIdByName(String resName) {
        return BaseApp.instance.getResources().getIdentifier(resName, "drawable", "com.lorrelix.softkeyboard.kazakhstan");
    }

    /**
     * Returns a new list on each call, in display order, as three groups. Each group starts with
     * an entry built from a title and a hint string, followed by entries built with 1 and a group
     * code (1126, 1128 or 1127). The first entry after each heading names a default and carries a
     * label string. The rest pair a font file name with a preview drawable found by name.
     */
    private List<FontItem> buildFontList() {
        List<FontItem> fontList = new ArrayList<>();

        //阿语键盘
        fontList.add(new FontItem(0, BaseApp.instance.getString(R.string.keyboard_font_ar), BaseApp.instance.getString(R.string.keyboard_font_hint)));
        fontList.add(new FontItem(1, 1126, "default", BaseApp.instance.getString(R.string.keyboard_font_ar_default)));
        fontList.add(new FontItem(1, 1126, "ru4.ttf", getDrawableIdByName("ru4")));
        fontList.add(new FontItem(1, 1126, "ru_ante.ttf", getDrawableIdByName("ru_ante")));
        fontList.add(new FontItem(1, 1126, "ru_hnr.ttf", getDrawableIdByName("ru_hnr")));
        fontList.add(new FontItem(1, 1126, "ru_kr.ttf", getDrawableIdByName("ru_kr")));
        fontList.add(new FontItem(1, 1126, "ru_miama.otf", getDrawableIdByName("ru_miama")));
        fontList.add(new FontItem(1, 1126, "ru_bouquet.ttf", getDrawableIdByName("ru_bouquet")));
        fontList.add(new FontItem(1, 1126, "ru_tangak.otf", getDrawableIdByName("ru_tangak")));
        // The same font file can sit in more than one group with a different preview:
        // kz_buxton_sketch.ttf uses drawable kz_buxton_sketch here and kz_buxton_sketch_latin
        // under code 1127.
        fontList.add(new FontItem(1, 1126, "kz_buxton_sketch.ttf", getDrawableIdByName("kz_buxton_sketch")));
        fontList.add(new FontItem(1, 1126, "kz_gothicb.ttf", getDrawableIdByName("kz_gothicb")));
        fontList.add(new FontItem(1, 1126, "kzkonung_regular.ttf", getDrawableIdByName("kzkonung_regular")));
        fontList.add(new FontItem(1, 1126, "jakon.ttf", getDrawableIdByName("jakon")));
        fontList.add(new FontItem(1, 1126, "acade.ttf", getDrawableIdByName("acade")));
        // The drawable name need not match the file name: this entry loads
        // kz_pf_din_text_comp_pro_regular.ttf but previews drawable kz_pf_din_text_comp_pro.
        fontList.add(new FontItem(1, 1126, "kz_pf_din_text_comp_pro_regular.ttf", getDrawableIdByName("kz_pf_din_text_comp_pro")));
        fontList.add(new FontItem(1, 1126, "kz_gropled.ttf", getDrawableIdByName("kz_gropled")));
        fontList.add(new FontItem(1, 1126, "rus_modernh_light.ttf", getDrawableIdByName("rus_modernh")));

        //EN键盘
        fontList.add(new FontItem(0, BaseApp.instance.getString(R.string.keyboard_font_en), BaseApp.instance.getString(R.string.keyboard_font_hint_kz_en)));
        fontList.add(new FontItem(1, 1128, "defaultEn", BaseApp.instance.getString(R.string.keyboard_font_en_default)));
        fontList.add(new FontItem(1, 1128, "en_a.ttf", getDrawableIdByName("en_a")));
        fontList.add(new FontItem(1, 1128, "en_an.otf", getDrawableIdByName("en_an")));
        fontList.add(new FontItem(1, 1128, "en_ariston.ttf", getDrawableIdByName("en_ariston")));
        fontList.add(new FontItem(1, 1128, "en_bip.ttf", getDrawableIdByName("en_bip")));
        fontList.add(new FontItem(1, 1128, "en_down.ttf", getDrawableIdByName("en_down")));
        fontList.add(new FontItem(1, 1128, "en_hand.ttf", getDrawableIdByName("en_hand")));
        fontList.add(new FontItem(1, 1128, "en_kon.ttf", getDrawableIdByName("en_kon")));

        //FR键盘
        fontList.add(new FontItem(0, BaseApp.instance.getString(R.string.keyboard_font_fr), BaseApp.instance.getString(R.string.keyboard_font_hint_kz_latin)));
        fontList.add(new FontItem(1, 1127, "defaultFr", BaseApp.instance.getString(R.string.keyboard_font_fr_default)));
        fontList.add(new FontItem(1, 1127, "kz_buxton_sketch.ttf", getDrawableIdByName("kz_buxton_sketch_latin")));
        fontList.add(new FontItem(1, 1127, "kzkonung_regular.ttf", getDrawableIdByName("kzkonung_regular_latin")));
        fontList.add(new FontItem(1, 1127, "nitti_typewriter_n.ttf", getDrawableIdByName("nitti_typewriter_n")));
        fontList.add(new FontItem(1, 1127, "kz_pf_din_text_comp_pro_regular.ttf", getDrawableIdByName("kz_pf_din_text_comp_pro_regular")));
        fontList.add(new FontItem(1, 1127, "coolvetica_condensed_rg.ttf", getDrawableIdByName("coolvetica_condensed_rg")));
        fontList.add(new FontItem(1, 1127, "coolvetica_rg.ttf", getDrawableIdByName("coolvetica_rg")));
        fontList.add(new FontItem(1, 1127, "rus_modernh_light.ttf", getDrawableIdByName("rus_modernh_light")));

        return fontList;
    }

    /**
     * Any exception while building the list becomes onError instead of escaping, so onNext and
     * onComplete are sent only when the build succeeds. The throws clause matches the subscribe
     * signature that lets this method serve as the source of Observable.create.
     */
    private void emitFontList(ObservableEmitter<List<FontItem>> emitter) throws Exception {
        try {
            emitter.onNext(buildFontList());
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    @Override
    public void loadFonts() {
        // Building runs on the io scheduler and the observer runs on the main thread, so view
        // methods are only called from the main thread. The Disposable is kept so that onDestroy
        // can stop delivery.
        subscription = Observable.create(this::emitFontList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<FontItem>>() {
                    @Override
                    public void onNext(List<FontItem> fonts) {
                        if (view != null) {
                            view.showFonts(fonts);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            // A null throwable gives an empty string, while a throwable without a
                            // message passes along whatever getMessage returns.
                            view.showError(e != null ? e.getMessage() : "");
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Disposing first stops pending delivery. Clearing the view afterwards makes the
        // observer's null checks drop anything already queued.
        if (subscription != null && (!subscription.isDisposed())) {
            subscription.dispose();
        }
        view = null;
        subscription = null;
    }

}
