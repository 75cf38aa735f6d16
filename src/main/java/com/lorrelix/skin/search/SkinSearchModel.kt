/*
 * Holds the search screen's state as LiveData that the view observes. The tag request starts when
 * the model is built and may fill the colours and replace the labels. search() pages through
 * results, and the recent words live both in a settings string and in recent. Each search cancels
 * the one before, and onCleared disposes both requests.
 */
package com.lorrelix.skin.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.constants.ServerUrls
import com.lorrelix.api.ApiClient
import com.lorrelix.api.model.ColorItem
import com.lorrelix.api.model.SkinSingleResp
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.skin.detail.SkinDetailPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The skin search's data: the labels (the recommended words until the server's come) and colours
 * to search by, the recent search words (newest first, kept in the settings), and the pages of
 * results. A failed first page gives a null result, so the screen goes back to the labels.
 */
class SkinSearchModel : ViewModel() {
    companion object {
        const val TAGS_URL = ServerUrls.IME_SKIN_URL + "api/skin/search_tags/"
        const val SEARCH_URL = ServerUrls.IME_SKIN_URL + "api/skin/search/"
        private const val RECENT_KEY = "skin_search_recent"
        private const val RECENT_MAX = 10
    }

    private val loading = MutableLiveData<Boolean>()
    private val colors = MutableLiveData<List<ColorItem>>()
    private val labels = MutableLiveData<List<String>>(loadRecommendWords())
    private val recent = MutableLiveData(readRecent())
    private val result = MutableLiveData<SkinSingleResp.DataBean?>()
    private var searching: Disposable? = null
    /**
     * Starts at construction and its errors are swallowed, so without the server the colours stay
     * unset and the labels stay as they began.
     */
    private val tags: Disposable = ApiClient.get().getSkinSearchTags(TAGS_URL)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ answer ->
            answer.data?.colors?.let { colors.value = it }
            // An empty or missing label list keeps the recommended words instead of blanking the
            // screen.
            answer.data?.labels?.takeIf { it.isNotEmpty() }?.let { labels.value = it }
        }, {})

    fun loading(): LiveData<Boolean> = loading

    fun colors(): LiveData<List<ColorItem>> = colors

    fun labels(): LiveData<List<String>> = labels

    fun recentKeywords(): LiveData<MutableList<String>> = recent

    fun searchResult(): MutableLiveData<SkinSingleResp.DataBean?> = result

    /**
     * False before the first search and after the subscription is disposed or finished.
     */
    fun isSearching() = searching?.isDisposed == false

    /**
     * Asks for a page of the skins the word finds. A first page clears the results shown (a null
     * result) and puts the word first in the recent ones.
     */
    fun search(keyword: String, page: Int) {
        cancelSearch()
        if (page == 1) {
            result.value = null
            // Moves the word to the front without a duplicate: recent [b, a, c] and keyword a give
            // [a, b, c], and saveRecent then keeps the first ten.
            saveRecent(listOf(keyword) + readRecent().minus(keyword))
        }
        loading.value = true
        // A page holds 20 skins; extractSkins runs on the io thread before the result moves to the
        // main thread.
        searching = ApiClient.get().searchSkins(SEARCH_URL, keyword, page, 20)
            .subscribeOn(Schedulers.io())
            .map { SkinDetailPresenter.extractSkins(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loading.value = false
                result.value = it
            }, {
                loading.value = false
                // A failed later page leaves the shown results as they were.
                if (page == 1) result.value = null
            })
    }

    fun cancelSearch() {
        searching?.dispose()
        loading.value = false
    }

    fun clearRecent() = saveRecent(emptyList())

    /**
     * Words are joined by newlines; an empty setting splits into one empty string, which the
     * filter drops, giving an empty list.
     */
    private fun readRecent() =
        PreferenceUtils.getString(RECENT_KEY, "").split("\n").filter { it.isNotEmpty() }.toMutableList()

    private fun saveRecent(words: List<String>) {
        val kept = words.take(RECENT_MAX)
        PreferenceUtils.putString(RECENT_KEY, kept.joinToString("\n"))
        recent.value = kept.toMutableList()
    }

    override fun onCleared() {
        tags.dispose()
        searching?.dispose()
    }
}
