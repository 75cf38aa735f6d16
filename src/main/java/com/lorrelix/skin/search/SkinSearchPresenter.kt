/*
 * Wraps one SkinDownloader for the search screen. Every call except download only cancels the
 * running install, so choosing a skin, tapping another, cancelling or leaving all stop it with no
 * further listener calls.
 */
package com.lorrelix.skin.search

import com.lorrelix.skin.download.SkinDownloader
import com.lorrelix.softkeyboard.skin.Skin

/** Installs the skins tapped in the search results. */
class SkinSearchPresenter(listener: SkinDownloader.SkinDownloadListener) {
    private val downloader = SkinDownloader(listener)

    /** An installed skin is applied by the view; an install still running stops. */
    fun selectSkin(skin: Skin) = downloader.cancel()

    /** A skin not installed was tapped: an install of another one still running stops. */
    fun prepareDownload(skin: Skin) = downloader.cancel()

    fun download(skin: Skin) = downloader.download(skin)

    fun cancelInstall() = downloader.cancel()

    fun destroy() = downloader.cancel()
}
