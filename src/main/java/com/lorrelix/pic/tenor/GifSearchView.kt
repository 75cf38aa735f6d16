/*
 * Implements a keyboard panel for GIF search, made of a query field, a horizontal row of
 * suggestion terms and a staggered grid of results that pages in more items as the user scrolls.
 * The view is its own LifecycleOwner: it is moved to RESUMED when attached and to DESTROYED when
 * detached, and every fetch runs in that lifecycle's coroutine scope. Requests run on the IO
 * dispatcher and return to the main dispatcher, where isLoading, nextPageId and the result adapter
 * are updated. bindKeyboard stores the keyboard and wires adapters, layout managers and listeners,
 * and initSearchEdit passes that stored keyboard to the edit field, so it depends on bindKeyboard
 * having run.
 */
package com.lorrelix.pic.tenor

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputConnection
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RTLStagLM
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrelix.areatype.widget.ActionDialog
import com.lorrelix.baselibrary.utils.EventReporter
import com.lorrelix.common.util.ColorUtils
import com.lorrelix.data.DataDispatchers
import com.lorrelix.ime.LorrelixSoftKeyboard
import com.lorrelix.keyboard.config.KeyboardLayoutAdjuster
import com.lorrelix.pic.gif.GifRecentView
import com.lorrelix.skin.home.LoadMoreView
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.softkeyboard.skin.SkinManager
import com.lorrelix.sound.SoundManager
import com.lorrelix.util.FeatureFlags
import com.lorrelix.view.AutoRtlLinearLayout
import com.lorrelix.view.KeyboardEditText
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GifSearchView : RelativeLayout, LifecycleOwner {
    /**
     * Drives the lifecycle that this view reports, and backs the coroutine scope used for searches
     * and saves, so that scope is cancelled once the registry reaches DESTROYED.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Stays null until bindKeyboard runs; every use goes through ?., so keyboard calls made before
     * that do nothing.
     */
    private var ime: LorrelixSoftKeyboard? = null
    /**
     * Number of trend terms at the head of suggestions, set by loadSuggestions and lowered by one
     * when such a term is deleted; the long-press handler compares positions against it.
     */
    private var currentRecordCount = 0
    /**
     * Blocks overlapping requests: search sets it before launching and clears it on the main
     * dispatcher once a result, or null, comes back; the click handlers also ignore taps while it
     * is set.
     */
    private var isLoading = false
    /**
     * Number of GIFs asked for in each search or load-more request.
     */
    private val pageSize = 20

    private val titleAdapter: TitleAdapter = TitleAdapter(R.layout.gif_search_item)
    private val showAdapter: ShowAdapter = ShowAdapter(R.layout.gif_show_item)
    private val headView: TextView

    private var textColor = Color.BLACK

    /**
     * The header is attached to the result adapter, so it is shown as the first row above the grid
     * items.
     */
    init {
        headView = TextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setText("Powered By Tenor")
            gravity = Gravity.CENTER_HORIZONTAL
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8F)
        }
        showAdapter.setHeaderView(headView)
    }

    /**
     * Paging cursor taken from result.next after each successful request and passed to the
     * following load-more call; a new search resets it before its request.
     */
    private var nextPageId = ""

    /**
     * Closes the emoji, skin, symbol, number, candidate and clipboard panels one by one; with no
     * keyboard bound, none of these calls does anything.
     */
    private fun closeKeyboardPanels() {
        ime?.closeEmojiPanel()
        ime?.closeSkinPanel()
        ime?.closeSymbolPanel()
        ime?.closeNumberPanel()
        ime?.closeCandidatePanel()
        ime?.closeClipboardPanel()
    }

    private val suggestions = mutableListOf<String>()
    /**
     * Read once at construction; loadSuggestions appends these after the trend terms.
     */
    private val defaultSuggestions: Array<String> =
        getContext().resources.getStringArray(R.array.tenor_default_suggestion)

    /**
     * Rebuilds the list in place: trend terms first, in their order, then each default not already
     * present. For trend terms [a, b] and defaults [b, c] the list becomes [a, b, c] with
     * currentRecordCount 2, so only a and b can be deleted. Duplicates among the trend terms
     * themselves are kept, because only defaults are checked.
     */
    private fun loadSuggestions() {
        suggestions.clear()
        for (s in TenorUtil.getTrendTerms()) {
            suggestions.add(s)
        }
        currentRecordCount = suggestions.size
        for (s in defaultSuggestions) {
            if (!suggestions.contains(s)) {
                suggestions.add(s)
            }
        }
    }

    /**
     * Query of the last new search, which the load-more listener reuses, so paging follows that
     * query and not whatever is typed in the field.
     */
    private var currentSearchWord = ""

    /**
     * Starts a new search when loadMore is false, or fetches the next page of currentSearchWord
     * when it is true. Panels are dismissed and the recent view is hidden before the loading and
     * empty-word checks, so both happen even when no request starts.
     */
    private fun search(searchWord: String, loadMore: Boolean) {
        ime?.dismissPanels()
        findViewById<GifRecentView>(R.id.gif_show_recent).visibility = View.GONE
        if (isLoading) return
        if (TextUtils.isEmpty(searchWord)) {
            return
        } else {
            isLoading = true
            closeKeyboardPanels()
            // A new search resets the cursor, remembers the query and turns paging back on, since
            // an earlier failed request may have turned it off.
            if (!loadMore) {
                nextPageId = ""
                currentSearchWord = searchWord
                showAdapter.setEnableLoadMore(true)
            }
            if (!loadMore) {
                // Only a new search shows the progress bar and the grid and hides the empty view;
                // a load-more keeps the current list on screen.
                findViewById<View>(R.id.search_pb).visibility = View.VISIBLE
                showAdapter.isLoading
                showAdapter.emptyView?.visibility = View.INVISIBLE
                findViewById<RecyclerView>(R.id.gif_show_iv).visibility =
                    View.VISIBLE
            }
            lifecycleRegistry.coroutineScope.launch(DataDispatchers.IO) {
                if (loadMore) {
                    val result = TenorManager.loadMore(
                        searchWord,
                        pageSize,
                        nextPageId
                    )
                    withContext(DataDispatchers.Main) {
                        isLoading = false
                        // After a failed page request paging stops, and the empty view is used
                        // only when no items are loaded, so results already shown stay in place.
                        if (result != null) {
                            nextPageId = result.next
                            showAdapter.addData(result.gifs)
                            showAdapter.loadMoreComplete()
                            showAdapter.isUseEmpty(false)
                        } else {
                            showAdapter.setEnableLoadMore(false)
                            showAdapter.isUseEmpty(showAdapter.data.isEmpty())
                        }
                    }
                } else {
                    val result = TenorManager.search(
                        searchWord,
                        pageSize,
                        nextPageId
                    )
                    withContext(DataDispatchers.Main) {
                        // The progress bar shown for a new search is hidden whether or not the
                        // request succeeded.
                        findViewById<View>(R.id.search_pb).visibility = View.GONE
                        isLoading = false
                        if (result != null) {
                            nextPageId = result.next
                            // A new search replaces the whole list rather than appending to it.
                            showAdapter.setNewData(result.gifs)
                            showAdapter.isUseEmpty(false)
                        } else {
                            showAdapter.setEnableLoadMore(false)
                            // After a failed new search the list is cleared, so data is empty and
                            // the empty view is enabled.
                            showAdapter.setNewData(null)
                            showAdapter.isUseEmpty(showAdapter.data.isEmpty())
                        }
                    }
                }
            }
        }
    }

    val inputConnection: InputConnection?
        get() = findViewById<KeyboardEditText>(R.id.tenor_et).connection

    fun getHeadView(): TextView = headView

    fun getShowAdapter(): ShowAdapter = showAdapter

    fun getTitleAdapter(): TitleAdapter = titleAdapter

    /**
     * Connects the query field to the keyboard, focuses it with a visible cursor and registers its
     * click, text and clear-button listeners.
     */
    fun initSearchEdit() {
        findViewById<KeyboardEditText>(R.id.tenor_et)
            .attachKeyboard(ime)
        findViewById<KeyboardEditText>(R.id.tenor_et)
            .attachInputHandler(ime)
        findViewById<KeyboardEditText>(R.id.tenor_et).requestFocus()
        findViewById<KeyboardEditText>(R.id.tenor_et)
            .isCursorVisible = true
        // A tap on the field does nothing while loading; otherwise it hides the result grid and
        // the recent view and closes the panels, and it clears candidates and refocuses only when
        // focus is not blocked.
        findViewById<KeyboardEditText>(R.id.tenor_et)
            .setOnClickListener {
                if (isLoading) {
                    return@setOnClickListener
                }
                findViewById<RecyclerView>(R.id.gif_show_iv).visibility =
                    View.INVISIBLE
                findViewById<GifRecentView>(R.id.gif_show_recent).visibility = View.GONE
                if (!KeyboardEditText.isFocusBlocked()) {
                    ime?.candidateView?.clearCandidates()
                    findViewById<KeyboardEditText>(R.id.tenor_et).isCursorVisible = true
                    findViewById<KeyboardEditText>(R.id.tenor_et).requestFocus()
                }
                closeKeyboardPanels()
            }
        findViewById<TextView>(R.id.tenor_et)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Turns the search and clear buttons on only when there is text. Once the field is
                // empty, the suggestions are rebuilt only if the adapter holds a list object other
                // than suggestions, and the row then scrolls back to its start.
                override fun afterTextChanged(s: Editable?) {
                    val hasText = findViewById<KeyboardEditText>(R.id.tenor_et).text.isNotEmpty()
                    findViewById<ImageView>(R.id.gif_search).isEnabled = hasText
                    if (!hasText && suggestions !== titleAdapter.data) {
                        loadSuggestions()
                        titleAdapter.setNewData(suggestions)
                        findViewById<RecyclerView>(R.id.tenor_hot_rv)
                            .scrollToPosition(0)
                    }
                    if (hasText) {
                        findViewById<ImageView>(R.id.gif_clear).visibility =
                            View.VISIBLE
                    } else {
                        findViewById<ImageView>(R.id.gif_clear).visibility =
                            View.INVISIBLE
                    }
                }
            })
        // Clearing the text fires afterTextChanged, which restores suggestions; performClick then
        // runs the field's click handler to hide the results.
        findViewById<ImageView>(R.id.gif_clear)
            .setOnClickListener {
                findViewById<KeyboardEditText>(R.id.tenor_et).setText("")
                findViewById<KeyboardEditText>(R.id.tenor_et).performClick()
            }
    }

    /**
     * Stores the keyboard and does the one-time wiring of the suggestion row, the result grid,
     * their listeners and the recent view, then loads the first suggestions.
     */
    fun bindKeyboard(softKeyboard: LorrelixSoftKeyboard) {
        ime = softKeyboard
        KeyboardLayoutAdjuster.adjustTitleBar(findViewById(R.id.search_title))
        KeyboardLayoutAdjuster.adjustView(findViewById(R.id.gif_show_iv))

        KeyboardLayoutAdjuster.adjustView(findViewById(R.id.gif_show_recent))
        KeyboardLayoutAdjuster.adjustView(findViewById(R.id.search_pb))

        // The empty view must exist before applySkin runs, because applySkin colors its text.
        showAdapter.emptyView = createEmptyView()

        applySkin()

        // The suggestion row is horizontal, and its layout is reversed when FeatureFlags reports
        // right-to-left.
        findViewById<RecyclerView>(R.id.tenor_hot_rv).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, FeatureFlags.isRtl())
        findViewById<RecyclerView>(R.id.tenor_hot_rv).adapter = titleAdapter
        findViewById<View>(R.id.back).setOnClickListener {
            ime?.hideGifPanel()
            EventReporter(context).page("gif_search").event("click", "close").send()
        }
        // Rejects out-of-range positions, puts the chosen term in the field with the cursor at its
        // end, and starts a new search for it.
        titleAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
            if (position < 0 || position >= titleAdapter.data.size) {
                return@setOnItemClickListener
            }
            val suggest = titleAdapter.data[position] as String
            findViewById<KeyboardEditText>(R.id.tenor_et).setText(suggest)
            findViewById<KeyboardEditText>(R.id.tenor_et).setSelection(suggest.length)
            search(suggest, false)
            EventReporter(context).page("gif_search").event("click", "suggestion").send()
        }
        titleAdapter.setOnItemLongClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
            // Only recorded trend terms in the suggestion list can be deleted
            if (position < 0 || position >= titleAdapter.data.size ||
                position >= currentRecordCount || titleAdapter.data !== suggestions
            ) {
                // Presses that may not delete are still consumed, with only a click sound played.
                SoundManager.getInstance().playClick(this@GifSearchView)
                return@setOnItemLongClickListener true
            }
            val suggest = titleAdapter.data[position] as String
            ActionDialog(ime).build()
                .setWindowToken(
                    ime?.currentInputView?.windowToken
                )
                .setRtl(FeatureFlags.isRtl())
                .setTitle(resources.getString(R.string.tenor_delete_suggestion))
                .setNegativeButton(
                    resources.getString(R.string.paste_cancel), null
                )
                .setPositiveButton(
                    resources.getString(R.string.paste_delete)
                ) { dialog, whichButton ->
                    TenorUtil.deleteTerm(suggest)
                    // A deleted term that is also a default would come back as a default row.
                    // Rebuilding puts it after the trend terms and recomputes currentRecordCount,
                    // so it is no longer deletable. Other terms are removed from that row, and
                    // currentRecordCount drops by one.
                    if (defaultSuggestions.contains(suggest)) {
                        loadSuggestions()
                        titleAdapter.notifyDataSetChanged()
                    } else {
                        // The removed term was among the first currentRecordCount rows, so
                        // lowering the count keeps it pointing at the end of the trend terms.
                        titleAdapter.remove(position)
                        currentRecordCount--
                    }
                    false
                }.show()
            true
        }
        showAdapter.setLoadMoreView(LoadMoreView())

        // Registered on the result grid; each request repeats the stored query with loadMore true
        // and is skipped while another request is in flight.
        showAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                search(currentSearchWord, true)
            }
        }, findViewById(R.id.gif_show_iv))
        // The first suggestion list is built here, so the row is filled before any text change
        // fires the watcher.
        loadSuggestions()
        titleAdapter.setNewData(suggestions)
        findViewById<RecyclerView>(R.id.tenor_hot_rv).scrollToPosition(0)
        // A tap on the search icon is ignored while loading; otherwise the keyboard's openSearch
        // is called.
        findViewById<View>(R.id.gif_search)
            .setOnClickListener {
                if (isLoading) {
                    return@setOnClickListener
                }
                ime?.openSearch()
            }
        // Three columns in landscape, two otherwise.
        val spanCount =
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 3 else 2
        val layoutManager =
            RTLStagLM(spanCount, StaggeredGridLayoutManager.VERTICAL).apply {
                setRtl(false)
            }
        findViewById<RecyclerView>(R.id.gif_show_iv).layoutManager =
            layoutManager
        // Two columns use GridSpacingItemDecoration and three use StaggeredSpacingItemDecoration;
        // both take the d_4 dimension, which getDimension returns in pixels and toInt truncates.
        if (spanCount == 2) {
            findViewById<RecyclerView>(R.id.gif_show_iv).addItemDecoration(
                GridSpacingItemDecoration(
                    resources.getDimension(com.lorrelix.sound.R.dimen.d_4).toInt(),
                    true
                )
            )
        } else {
            findViewById<RecyclerView>(R.id.gif_show_iv).addItemDecoration(
                StaggeredSpacingItemDecoration(
                    resources.getDimension(com.lorrelix.sound.R.dimen.d_4).toInt(),
                    true
                )
            )
        }
        findViewById<RecyclerView>(R.id.gif_show_iv).adapter = showAdapter
        // A tap on a result saves that GIF on the IO dispatcher, then builds its info on the main
        // dispatcher and asks the keyboard to send it, tagged with the source "gif_search".
        showAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
            if (position < 0 || position >= showAdapter.data.size) {
                return@setOnItemClickListener
            }
            val gif = showAdapter.data[position]
            lifecycleRegistry.coroutineScope.launch(DataDispatchers.IO) {
                val result = gif.save(context, Gif.FORMAT_GIF)
                if (result == "") {
                    return@launch
                }
                withContext(DataDispatchers.Main) {
                    val gifInfo = GifInfo.create(
                        gif.webpUrl,
                        gif.cachePath,
                        gif.width,
                        gif.height,
                        gif.size,
                        gif.md5,
                        searchId = nextPageId,
                        isTenor = true
                    )
                    ime?.requestSendGif(gifInfo, "gif_search")
                }
            }
        }
        // The recent view gets the same keyboard and reloads its list.
        findViewById<GifRecentView>(R.id.gif_show_recent).setKeyboard(ime)
        findViewById<GifRecentView>(R.id.gif_show_recent).refresh()
    }

    /**
     * The query is trimmed first, so text made only of spaces counts as empty and no request
     * starts.
     */
    fun submitSearch() {
        val text = findViewById<KeyboardEditText>(R.id.tenor_et).text.toString().trim()
        search(text, false)
        EventReporter(context).page("gif_search").event("click", "search").send()
    }

    /**
     * Returns false and leaves the recent view hidden when it holds no GIFs; otherwise shows it
     * and returns true.
     */
    fun showRecentGifs(): Boolean {
        if (findViewById<GifRecentView>(R.id.gif_show_recent).getRecentGifs().isEmpty()) {
            return false
        }
        findViewById<GifRecentView>(R.id.gif_show_recent).visibility = View.VISIBLE
        return true
    }

    /**
     * Applies the same side padding to the title bar, the grid and the recent view, and bottom
     * padding only to the two lists; top padding is always zero.
     */
    fun setContentPadding(paddingLeft: Int, paddingRight: Int, paddingBottom: Int) {
        findViewById<LinearLayout>(R.id.search_title).setPadding(paddingLeft, 0, paddingRight, 0)
        findViewById<RecyclerView>(R.id.gif_show_iv).setPadding(
            paddingLeft,
            0, paddingRight, paddingBottom
        )
        findViewById<GifRecentView>(R.id.gif_show_recent).setPadding(
            paddingLeft,
            0, paddingRight, paddingBottom
        )
    }

    /**
     * Inflated with this view as parent for its layout params but not attached; tapping it behaves
     * like tapping the query field.
     */
    private fun createEmptyView(): View {
        val emptyView =
            LayoutInflater.from(context).inflate(R.layout.empty_no_data_layout, this, false)
        emptyView.setOnClickListener { findViewById<KeyboardEditText>(R.id.tenor_et).performClick() }
        val tv = emptyView.findViewById<TextView>(R.id.search_empty_tv)
        tv.textSize = 28F
        tv.setText(R.string.tenor_search_no_data)
        return emptyView
    }

    /**
     * Pulls backgrounds and colors from the current skin and applies them to the grid, recent
     * view, title bar, icons, progress bar, field, header and suggestion row.
     */
    fun applySkin() {
        val background = SkinManager.getDrawable(
            context,
            "bkg_keyboard.png",
            com.lorrelix.emojicon.R.drawable.sg_inputview_bkg
        )
        findViewById<RecyclerView>(R.id.gif_show_iv).background = background
        findViewById<GifRecentView>(R.id.gif_show_recent).background = background

        // Tries the skin's title image, then its tool bar image, and uses the bundled key_tool_bar
        // resource only if both lookups throw.
        try {
            findViewById<LinearLayout>(R.id.search_title).background =
                (SkinManager.getDrawable(context, "bkg_font_help_title.png", 0))
        } catch (e1: Exception) {
            try {
                findViewById<LinearLayout>(R.id.search_title).background =
                    (SkinManager.getDrawable(context, "key_tool_bar", 0))
            } catch (e2: Exception) {
                findViewById<LinearLayout>(R.id.search_title).setBackgroundResource(R.drawable.key_tool_bar)
            }
        }
        textColor = SkinManager.getColor(
            "color_font_help_title", "color_tool_bar_tint",
            Color.BLACK
        )
        // When default colors are in use the skin's color is replaced by black.
        val useDefault = SkinManager.useDefaultColors
        if (useDefault) {
            textColor = Color.BLACK
        }
        // Icons are tinted only for a color other than black; a skin whose color is black, or
        // default colors, takes the else branch, which restores the bundled images and clears
        // their tints.
        if (textColor != Color.BLACK && !useDefault) {
            SkinManager.tintImage(findViewById(R.id.gif_search), textColor)
            SkinManager.tintImage(findViewById(R.id.gif_clear), textColor)
            SkinManager.tintImage(findViewById(R.id.back), textColor)
            SkinManager.tintImage(findViewById(R.id.divider2), textColor)
            SkinManager.tintDrawable(
                findViewById<AutoRtlLinearLayout>(
                    R.id.search_group
                ).background, textColor
            )
        } else {
            findViewById<ImageView>(R.id.back).setImageResource(R.drawable.font_helper_close)
            SkinManager.resetTint(findViewById(R.id.back))
            findViewById<ImageView>(R.id.gif_search).setImageResource(R.drawable.gif_search)
            SkinManager.resetTint(findViewById(R.id.gif_search))
            findViewById<ImageView>(R.id.gif_clear).setImageResource(R.drawable.gif_search_delete)
            SkinManager.resetTint(findViewById(R.id.gif_clear))
            findViewById<ImageView>(R.id.divider2).setImageResource(com.lorrelix.emojicon.R.drawable.shadow_left)
            SkinManager.resetTint(findViewById(R.id.divider2))
            SkinManager.resetDrawableTint(
                findViewById<AutoRtlLinearLayout>(
                    R.id.search_group
                ).background
            )
        }

        val emptyTv = showAdapter.emptyView?.findViewById<TextView?>(R.id.search_empty_tv)
        emptyTv?.setTextColor(textColor)
        // textColor with alpha argument 153, shared by the placeholders, the field hint and the
        // header.
        val dimTextColor = ColorUtils.withAlpha(textColor, 153F)
        showAdapter.setPlaceholderColor(dimTextColor)
        // SRC_IN keeps the indicator's shape and paints it with the color returned for
        // color_translate_progress.
        findViewById<ProgressBar>(R.id.search_pb).indeterminateDrawable.setColorFilter(
            SkinManager.getTintColor(
                "color_translate_progress",
                textColor
            ), PorterDuff.Mode.SRC_IN
        )
        findViewById<KeyboardEditText>(R.id.tenor_et).setHintTextColor(dimTextColor)
        findViewById<KeyboardEditText>(R.id.tenor_et).setTextColor(textColor)

        headView.setTextColor(dimTextColor)

        titleAdapter.setTextColor(textColor)
    }

    fun hideCursor() {
        findViewById<KeyboardEditText>(R.id.tenor_et).isCursorVisible = false
    }

    /**
     * Marks a search view as shown and resumes the lifecycle so that coroutines can be launched.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isShow = true
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    /**
     * Moving to DESTROYED cancels the scope, so a search or save still running is dropped and its
     * main-dispatcher block does not run; the keyboard is then released.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isShow = false
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        ime?.releaseKeyboard()
    }

    companion object {
        // Whether a search view is currently attached to a window
        @JvmStatic
        var isShow = false
    }

}
