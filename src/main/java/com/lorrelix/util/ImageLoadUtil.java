/*
 * Connects the image editor module to this app. initImageLoader gives imageeditor.ImageConfig a
 * data source that fetches common and quote lists through the API client, and callbacks that load
 * images with ImageLoader. It also passes a default-typeface supplier, the context and the common
 * list URL. applyFont later pushes FontManager's font map into the same config.
 */
package com.lorrelix.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;

import com.lorrelix.api.ApiClient;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.ime.font.FontManager;
import com.lorrelix.imageeditor.bean.CommonBean;
import com.lorrelix.imageeditor.bean.QuoteItemBean;

import app.constants.ServerUrls;

import io.reactivex.Observable;

import java.io.File;

public class ImageLoadUtil {

    public static void initImageLoader(Context context) {
        imageeditor.ImageConfig.init(new imageeditor.ImageDataSource() {
            @Override
            public Observable<CommonBean> fetchCommon(String url) {
                return ApiClient.getService().fetchCommon(url);
            }

            @Override
            public Observable<QuoteItemBean> fetchQuote(String url) {
                return ApiClient.getService().fetchQuote(url);
            }
        }, new imageeditor.ImageConfig.ImageCallbacks() {
            @Override
            public void loadUrl(Context context, String url, int resId, ImageView img) {
                ImageLoader.loadUrl(context, url, resId, img);
            }

            @Override
            public void loadResource(Context context, int res, int resId, ImageView img) {
                ImageLoader.loadResource(context, res, resId, img);
            }

            @Override
            public File loadFile(Context context, String url) {
                // Any failure to get the file comes back as null instead of being thrown, so
                // callers must check for null.
                try {
                    return ImageLoader.getFile(context, url);
                } catch (Exception e) {
                    return null;
                }
            }
        }, () -> ImageLoadUtil.getDefaultTypeface(), context, ServerUrls.COMMON_LIST_URL);
    }

    public static void applyFont() {
        imageeditor.ImageConfig.setTypeface(FontManager.getInstance().createFontMap());
    }


    /**
     * Looked up only when ImageConfig calls the supplier, so it reflects FontManager's state at
     * that moment rather than at init.
     */
    private static Typeface getDefaultTypeface() {
        return FontManager.getInstance().getBaseSystemTypeface();
    }
}
