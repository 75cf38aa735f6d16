/*
 * Fetches the one ad that the try-the-keyboard screen shows and keeps it in a lazily built
 * singleton. refresh sends the request on an IO thread and writes the result on the main thread.
 * getAd returns whatever the last successful reply left, so the ad can be read at once when the
 * screen opens again.
 */
package com.lorrelix.util;

import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.InputPreviewAdBean;
import com.lorrelix.baselibrary.base.BaseObserver;

import java.util.List;

import app.constants.ServerUrls;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The try-the-keyboard screen's preview ad, fetched from the common list and kept for its next opening. */
public class InputPreviewDataUtils {

    private static final String URL = ServerUrls.COMMON_LIST_URL + "/api/list/get/?topic=asia_ime_input_preview&offset=0&limit=1";
    private static InputPreviewDataUtils instance;
    private InputPreviewAdBean.DataBean.ItemsBean ad;

    /**
     * The method is synchronized, so two callers arriving together still get one shared instance.
     */
    public static synchronized InputPreviewDataUtils getInstance() {
        if (instance == null) {
            instance = new InputPreviewDataUtils();
        }
        return instance;
    }

    /** The ad last fetched, or null when there is none. */
    public InputPreviewAdBean.DataBean.ItemsBean getAd() {
        return ad;
    }

    /** Fetches the ad again; an empty list clears it. */
    public void refresh() {
        // The result comes back on the main thread, so ad is written there. onNext is the only
        // override here, so a failed request leaves the earlier ad in place.
        ApiClient.getService().getInputPreviewAd(URL)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<InputPreviewAdBean>() {
                    @Override
                    public void onNext(InputPreviewAdBean bean) {
                        List<InputPreviewAdBean.DataBean.ItemsBean> items = bean.getData() == null ? null : bean.getData().getItems();
                        // The request asks for at most one item, so the first item is the ad. A
                        // reply with no data or no items clears it.
                        ad = items == null || items.isEmpty() ? null : items.get(0);
                    }
                });
    }
}
