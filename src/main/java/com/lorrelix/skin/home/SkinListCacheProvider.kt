/*
 * Builds caches for the new skin list: debug builds get a lifetime of 60 and other builds 7200,
 * and a refresh turns off reading from the cache.
 */
package com.lorrelix.skin.home

import android.content.Context
import com.lorrelix.api.model.NewSkinListEntity
import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.cache.BaseCache
import config.AppConfig

class SkinListCacheProvider {
    fun createCache(refresh: Boolean): BaseCache<NewSkinListEntity> {
        val app = BaseApp.mContext
        val ttl = if (AppConfig.isDebug) 60 else 7200
        // Here refresh true gives useCache false, while saveCache stays true for every cache made.
        return SkinListCache(app, ttl, refresh.not())
    }

    class SkinListCache(
        context: Context,
        ttl: Int,
        useCache: Boolean
    ) : BaseCache<NewSkinListEntity>(
        context = context,
        ttl = ttl,
        useCache = useCache,
        saveCache = true,
    )
}
