/*
 * Runs a skin search screen. Typed keywords, recommended labels, recent keywords and colour chips
 * all start a search through SkinSearchModel. The model's LiveData streams drive the views:
 * loading state, colours, labels, recent keywords and paged search results. The activity keeps its
 * own page counter and keyword between requests. Tapping an installed skin applies it straight
 * away; tapping any other skin hands it to SkinSearchPresenter for download. The install callbacks
 * then drive a progress dialog and apply the skin once it is installed.
 */
package com.lorrelix.skin.search

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.lorrelix.api.model.ColorItem
import com.lorrelix.api.model.SkinSingleResp
import com.lorrelix.areatype.widget.ActionDialog
import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.RtlGridLayoutManager
import com.lorrelix.baselibrary.base.BaseActivity
import com.lorrelix.baselibrary.utils.EventReporter
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.baselibrary.utils.toast.ToastUtils
import com.lorrelix.common.util.FontUtils
import com.lorrelix.customskin.me.launchCustomSkin
import com.lorrelix.customskin.SkinChangedEvent
import com.lorrelix.ime.area.KeyboardAreaHelper
import com.lorrelix.skin.category.GridSpacingDecoration
import com.lorrelix.skin.detail.SkinAdapter
import com.lorrelix.skin.detail.SkinCategoryDetailActivity
import com.lorrelix.skin.download.SkinDownloader
import com.lorrelix.skin.home.SkinLoadMoreView
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.softkeyboard.skin.Skin
import com.lorrelix.softkeyboard.skin.SkinManager
import com.lorrelix.softkeyboard.view.InputTestActivity
import com.lorrelix.util.FeatureFlags
import com.lorrelix.view.ColorLabel
import kotlinx.android.synthetic.main.activity_skin_search.*
import kotlinx.android.synthetic.main.skin_load_end_layout.view.*
import kotlinx.android.synthetic.main.skin_search_empty.view.*
import app.skinhome.SkinHomeStats
import org.greenrobot.eventbus.EventBus

/**
 * Owns the paging state (nextRequestPage, keywords) that the model's search calls read. It also
 * receives SkinDownloader callbacks for skins started through the presenter.
 */
class SkinSearchActivity : BaseActivity(), SkinDownloader.SkinDownloadListener {
    /**
     * Time of the last accepted tap, in epoch milliseconds, read and updated only by
     * isClickAllowed.
     */
    private var lastClickTime = 0L
    private val labelAdapter = LabelAdapter()
    /**
     * Uses the same adapter class as the recommended labels, so the DELETE_MARK entry can be drawn
     * as an icon in the history list.
     */
    private val recentAdapter = LabelAdapter()
    private val colorAdapter = ColorAdapter()
    private val skinAdapter = SkinAdapter(R.layout.skin_list_item, null)
    private val viewModel: SkinSearchModel by viewModels()
    private val presenter = SkinSearchPresenter(this)
    /**
     * Page the next search request asks for. It resets to 1 for a new keyword and goes up by one
     * after each page appendSkins receives.
     */
    private var nextRequestPage = 1
    /**
     * Keyword of the current search. Load-more requests reuse it, so it must stay in step with
     * what the results show.
     */
    private var keywords = ""
    private lateinit var emptyView: View
    private var progressDialog: ActionDialog? = null

    companion object {
        /**
         * Sentinel entry added to the recent-keyword list. LabelAdapter renders it as a delete
         * icon, and tapping it asks to clear the history.
         */
        const val DELETE_MARK = "删除图标￥%#！*"

        @JvmStatic
        fun start(context: Context) {
            Intent(context, SkinSearchActivity::class.java).let {
                context.startActivity(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_skin_search)
        initViews()
        initData()
    }

    private fun initViews() {
        // Inflated with search_bar only for layout params, not attached. It is given to
        // skinAdapter as its empty view when a result arrives.
        emptyView = LayoutInflater.from(this).inflate(
            R.layout.skin_search_empty,
            findViewById(R.id.search_bar),
            false
        )
        emptyView.custom.setOnClickListener {
            if (!isClickAllowed()) return@setOnClickListener
            SkinHomeStats.report("customSkin")
            launchCustomSkin(this, "home_foot")
        }
        emptyView.all.setOnClickListener {
            if (!isClickAllowed()) return@setOnClickListener
            SkinHomeStats.report("allCategory")
            openCategoryDetail("search_empty")
        }
        search_back.setOnClickListener {
            onBackPressed()
        }
        // Clearing the result to null makes the searchResult observer empty the list and show the
        // recommendations again.
        search_clear.setOnClickListener {
            if (!isClickAllowed()) return@setOnClickListener
            search_et.setText("")
            viewModel.searchResult().value = null
            showKeyboard()
        }
        search_et.requestFocus()
        // Whenever the trimmed text becomes empty, the clear button is hidden and the result is
        // dropped. Deleting the text by hand therefore has the same effect as the clear button.
        search_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                search_et.text.toString().trim().let {
                    search_clear.visibility = if (it.isEmpty()) View.INVISIBLE else View.VISIBLE
                    if (it.isEmpty()) {
                        viewModel.searchResult().value = null
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Handles both the IME search action and a hardware Enter key event. Returning true
        // consumes the event, so the keyboard's default action does not run.
        search_et.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                || event != null
                && event.keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                keywords = search_et.text.toString().trim()
                if (keywords.isEmpty()) {
                    ToastUtils.showError(this, R.string.skin_search_empty_word)
                } else {
                    // A search already in flight makes the action a consumed no-op rather than
                    // starting a second request.
                    if (viewModel.isSearching()) return@setOnEditorActionListener true
                    nextRequestPage = 1
                    viewModel.search(keywords, nextRequestPage)
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        val labelLayoutManager = FlexboxLayoutManager(this)
        label_recycler.layoutManager = labelLayoutManager
        label_recycler.adapter = labelAdapter
        labelAdapter.setOnItemClickListener { _, _, position ->
            if (!isClickAllowed()) return@setOnItemClickListener
            if (viewModel.isSearching()) return@setOnItemClickListener
            // Guards against stale positions from a click that lands while the adapter's data is
            // being replaced.
            if (position >= labelAdapter.data.size || position < 0) return@setOnItemClickListener
            val item = labelAdapter.getItem(position) ?: return@setOnItemClickListener
            keywords = item
            search_et.setText(keywords)
            search_et.setSelection(keywords.length)
            nextRequestPage = 1
            viewModel.search(keywords, nextRequestPage)
            EventReporter(applicationContext).setEvent("SkinSearch")
                .addArgument("tag", keywords)
                .addArgument("click", "recommend")
                .report()
        }
        val recentLayoutManager = FlexboxLayoutManager(this)
        recent_recycler.layoutManager = recentLayoutManager
        recent_recycler.adapter = recentAdapter
        recentAdapter.setOnItemClickListener { _, _, position ->
            if (!isClickAllowed()) return@setOnItemClickListener
            if (position >= recentAdapter.data.size || position < 0) return@setOnItemClickListener
            val item = recentAdapter.getItem(position) ?: return@setOnItemClickListener
            // The sentinel only asks for confirmation; the history is cleared through the model,
            // whose recentKeywords observer redraws the list.
            if (DELETE_MARK == item) {
                ActionDialog(this@SkinSearchActivity).builder()
                    .setMessage(getString(R.string.skin_search_delete_all))
                    .setNegativeButton(getString(R.string.skin_search_cancel), null)
                    .setPositiveButton(getString(R.string.skin_search_delete)) { _, _ ->
                        viewModel.clearRecent()
                        return@setPositiveButton false
                    }
                    .show()
            } else {
                if (viewModel.isSearching()) return@setOnItemClickListener
                keywords = item
                search_et.setText(keywords)
                search_et.setSelection(keywords.length)
                nextRequestPage = 1
                viewModel.search(keywords, nextRequestPage)
                EventReporter(applicationContext).setEvent("SkinSearch")
                    .addArgument("click", "history")
                    .report()
            }
        }
        // reverseLayout follows the RTL flag, so the colour row runs from the right in RTL
        // locales.
        val linearManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, FeatureFlags.isRtl())

        color_recycler.layoutManager = linearManager
        color_recycler.adapter = colorAdapter
        colorAdapter.setOnItemClickListener { _, _, position ->
            if (!isClickAllowed()) return@setOnItemClickListener
            if (viewModel.isSearching()) return@setOnItemClickListener
            if (position >= colorAdapter.data.size || position < 0) return@setOnItemClickListener
            val item = colorAdapter.getItem(position) ?: return@setOnItemClickListener
            // The search uses the colour's name, while the event report uses its enName.
            keywords = item.name
            search_et.setText(keywords)
            search_et.setSelection(keywords.length)
            nextRequestPage = 1
            viewModel.search(keywords, nextRequestPage)
            EventReporter(applicationContext).setEvent("SkinSearch")
                .addArgument("tag", item.enName)
                .addArgument("click", "color")
                .report()
        }
        val glManager = RtlGridLayoutManager(this, 2)
        skin_recycler.layoutManager = glManager
        skin_recycler.addItemDecoration(GridSpacingDecoration())
        skin_recycler.adapter = skinAdapter
        skinAdapter.setLoadMoreView(SkinLoadMoreView())
        // Called by the adapter when the list nears its end. nextRequestPage was already advanced
        // by appendSkins, so this asks for the following page of the same keyword.
        skinAdapter.setOnLoadMoreListener({
            if (keywords.isNotEmpty()) viewModel.search(keywords, nextRequestPage)
        }, skin_recycler)
        skinAdapter.setOnItemClickListener { _, _, position ->
            if (!isClickAllowed()) return@setOnItemClickListener
            if (position >= skinAdapter.data.size || position < 0) return@setOnItemClickListener
            val item = skinAdapter.getItem(position) ?: return@setOnItemClickListener
            // Installed skins are applied at once. For the others, prepareDownload runs before
            // download, and the install callbacks below finish the flow through onSkinInstalled.
            if (item.isInstalled) {
                presenter.selectSkin(item)
                applySkin(item)
                reportSkinSelected(item)
            } else {
                presenter.prepareDownload(item)
                presenter.download(item)
            }
        }
        search_search.setOnClickListener {
            if (viewModel.isSearching()) return@setOnClickListener
            keywords = search_et.text.toString().trim()
            if (keywords.isEmpty()) {
                ToastUtils.show(this, "没有关键字")
            } else {
                nextRequestPage = 1
                viewModel.search(keywords, nextRequestPage)
            }
        }

        // Starts with the recommendation area visible and the result grid hidden.
        showResult(false)

        // In RTL the back arrow is rotated, and the grid and both label flows are mirrored. The
        // colour row was already reversed when its manager was built.
        if (FeatureFlags.isRtl()) {
            search_back.rotation = 180f
            glManager.setRtl(true)
            labelLayoutManager.setFlexDirection(FlexDirection.ROW_REVERSE)
            recentLayoutManager.setFlexDirection(FlexDirection.ROW_REVERSE)
        }
    }

    private fun initData() {
        // During a first-page request both the grid and the recommendations are hidden, leaving
        // only the progress bar. During load-more the grid stays on screen.
        viewModel.loading().observe(this, {
            it ?: return@observe
            progress_bar.visibility = if (it) View.VISIBLE else View.GONE
            if (it && nextRequestPage == 1) {
                skin_recycler.visibility = View.GONE
                recommend_group.visibility = View.GONE
            }
        })
        viewModel.colors().observe(this, {
            it ?: return@observe
            colorAdapter.setNewData(it)
        })
        viewModel.labels().observe(this, {
            it ?: return@observe
            labelAdapter.setNewData(it)
        })
        // The emitted list is changed in place: any earlier sentinel is removed and one is
        // appended. The model must therefore emit a mutable list.
        viewModel.recentKeywords().observe(this, {
            if (it == null) {
                recent_group.visibility = View.GONE
                return@observe
            }
            recent_group.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
            if (it.isNotEmpty()) {
                // the delete-all entry always sits at the end of the history list
                if (it.contains(DELETE_MARK)) {
                    it.remove(DELETE_MARK)
                }
                it.add(DELETE_MARK)
            }
            // Removes stale child views before new data is set, so old chips are not briefly
            // shown.
            recent_recycler.removeAllViews()
            recentAdapter.setNewData(it)
        })
        // Null means there is no active search: the list is reset and the recommendations return.
        // A non-null value is one page, appended to what is already shown.
        viewModel.searchResult().observe(this, {
            if (it == null) {
                skinAdapter.emptyView?.let { view -> (view as ViewGroup).removeAllViews() }
                resetSearchResult()
                showResult(false)
                return@observe
            }
            skinAdapter.setEmptyView(emptyView)
            appendSkins(it)
            showResult(true)
        })
    }

    /**
     * The result grid and the recommendation group are always shown as opposites of each other.
     */
    private fun showResult(show: Boolean) {
        skin_recycler.visibility = if (show) View.VISIBLE else View.GONE
        recommend_group.visibility = if (show) View.GONE else View.VISIBLE
    }

    override fun onSkinSelected(skin: Skin) {
        reportSkinSelected(skin)
    }

    /**
     * Only one dialog is created per install. Dismissing it cancels the install and drops the
     * reference, so a later install builds a new dialog.
     */
    override fun onInstallStart(title: String, content: String) {
        if (progressDialog == null) {
            progressDialog = ActionDialog(this).builder()
                .setContentLayout(R.layout.dialog_progress)
                .setText(getString(R.string.installing), R.id.tv_title, R.id.btn_ok, R.color.save_text_color)
                .setNotCancelable()
                .setOnDismissListener {
                    presenter.cancelInstall()
                    progressDialog = null
                }
            progressDialog?.show()
        }
    }

    /**
     * Progress only moves forward. With the dialog at 40, an update of 30 is ignored and an update
     * of 55 is shown.
     */
    override fun onInstallProgress(progress: Int) {
        progressDialog?.takeIf {
            it.getProgress() < progress
        }?.setProgress(progress)
    }

    override fun onInstallFailed() {
        ToastUtils.showError(this, R.string.skin_install_fail)
    }

    /**
     * Closes the dialog only if it is showing and then forgets it. Calling this when no dialog
     * exists does nothing.
     */
    override fun onInstallEnd() {
        progressDialog?.takeIf {
            it.isShowing()
        }?.run {
            dismiss()
            progressDialog = null
        }
    }

    /**
     * Marks the skin installed before applying it, so the adapter refresh inside applySkin sees
     * the new state.
     */
    override fun onSkinInstalled(skin: Skin) {
        skin.isInstalled = true
        applySkin(skin)
    }

    /**
     * Empties the grid, stops load-more and returns paging to page 1, ready for a fresh keyword.
     */
    fun resetSearchResult() {
        skinAdapter.data.clear()
        skinAdapter.notifyDataSetChanged()
        skinAdapter.loadMoreFail()
        nextRequestPage = 1
    }

    fun appendSkins(skinList: SkinSingleResp.DataBean) {
        skinAdapter.addData(skinList.skins)
        // a page holds 20 skins
        if (nextRequestPage * 20 < skinList.total) {
            skinAdapter.loadMoreComplete()
            skinAdapter.setEnableLoadMore(true)
            skinAdapter.removeAllFooterView()
        } else {
            skinAdapter.loadMoreEnd()
            skinAdapter.removeAllFooterView()
            skinAdapter.addFooterView(createFooterView())
        }
        // Advanced after every page, including the last, so the next load-more call asks for the
        // page after this one.
        nextRequestPage++
    }

    /**
     * Footer shown once all results are loaded. It offers the same custom-skin and all-categories
     * shortcuts as the empty view, with a different source tag for category.
     */
    private fun createFooterView(): View {
        val footer = LayoutInflater.from(this).inflate(R.layout.skin_load_end_layout, skin_recycler, false)
        FontUtils.applyTypeface(footer, Typeface.DEFAULT)
        footer.custom_skin.setOnClickListener {
            SkinHomeStats.report("customSkin")
            launchCustomSkin(this, "home_foot")
        }
        footer.all_category.setOnClickListener {
            SkinHomeStats.report("allCategory")
            openCategoryDetail("search_foot")
        }
        return footer
    }

    /**
     * Accepts a tap only if more than 250 ms have passed since the last accepted one. Rejected
     * taps do not move the window.
     */
    private fun isClickAllowed(): Boolean {
        return if (System.currentTimeMillis() - lastClickTime > 250) {
            lastClickTime = System.currentTimeMillis()
            true
        } else {
            false
        }
    }

    /**
     * Opens the all-categories list for the default IME code. fromValue records which entry point
     * was used.
     */
    private fun openCategoryDetail(fromValue: String) {
        val categoryId = KeyboardAreaHelper.getDefaultImeCode()
        SkinCategoryDetailActivity.start(
            this,
            getString(R.string.category_all),
            categoryId,
            fromValue
        )
    }

    /**
     * A null skin is reported as "default".
     */
    private fun reportSkinSelected(skin: Skin?) {
        EventReporter(application).setEvent("onSelectSkinSuccess")
            .addArgument("skin", if (skin == null) "default" else skin.reportName)
            .report()
    }

    /**
     * Requests the soft keyboard for the search box. Any failure is swallowed, so clearing the
     * search never fails.
     */
    private fun showKeyboard() {
        try {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(search_et, 0)
            search_et.requestFocus()
        } catch (e: Throwable) {
        }
    }

    /**
     * Sets the skin globally and stores its name, or "default" for null. It then refreshes the
     * grid and opens the input test screen. Finally it posts SkinChangedEvent so other EventBus
     * subscribers can react.
     */
    private fun applySkin(skin: Skin?) {
        SkinManager.setCurrentSkin(BaseApp.instance, skin)
        PreferenceUtils.putString(application, "current_skin_name", if (skin == null) "default" else skin.name)
        skinAdapter.notifyDataSetChanged()
        search_et.clearFocus()
        InputTestActivity.start(this)
        EventBus.getDefault().post(SkinChangedEvent())
    }

    /**
     * Back first cancels a running search, then leaves the result grid for the recommendations,
     * and only then closes the screen. If pages were already shown, cancelling marks the list as
     * ended and adds the footer.
     */
    override fun onBackPressed() {
        if (viewModel.isSearching()) {
            viewModel.cancelSearch()
            if (nextRequestPage > 1) {
                skinAdapter.loadMoreEnd()
                skinAdapter.removeAllFooterView()
                skinAdapter.addFooterView(createFooterView())
            }
        } else if (skin_recycler.visibility == View.VISIBLE) {
            showResult(false)
        } else
            super.onBackPressed()
    }

    /**
     * Closes any open install dialog after the presenter is released.
     */
    override fun onDestroy() {
        presenter.destroy()
        onInstallEnd()
        super.onDestroy()
    }

    /**
     * Renders a DELETE_MARK entry as an image with its text hidden, and every other string as text
     * with the image hidden.
     */
    inner class LabelAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.search_label_item) {

        override fun convert(helper: BaseViewHolder, item: String?) {
            item ?: return
            if (DELETE_MARK == item) {
                helper.setText(R.id.tv, "")
                helper.setGone(R.id.tv, false)
                helper.setVisible(R.id.image, true)
            } else {
                helper.setText(R.id.tv, item)
                helper.setVisible(R.id.tv, true)
                helper.setGone(R.id.image, false)
            }
        }
    }

    /**
     * Each chip shows only its colour swatch. Its name is used as the search keyword when it is
     * tapped.
     */
    inner class ColorAdapter :
        BaseQuickAdapter<ColorItem, BaseViewHolder>(R.layout.search_color_item) {

        override fun convert(helper: BaseViewHolder, item: ColorItem?) {
            item ?: return
            helper.getView<ColorLabel>(R.id.color)
                .setColor(item.color)
        }
    }
}
