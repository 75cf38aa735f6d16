/*
 * Shows a five-column font grid with a color seek bar header and a spacer footer, so the user can
 * choose a font and a color for the ColorSkin being edited. Loaded fonts arrive in showFonts,
 * which matches each item's selected flag to the skin's font name. A click stores the font in the
 * skin and sends its Typeface to the host through Listener, while color changes go to
 * CustomSkinActivity. updateSkin must run before onCreateView, and the host must implement
 * Listener.
 */
package com.lorrelix.customskin.font

import android.app.Activity
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.RtlGridLayoutManager
import com.lorrelix.baselibrary.utils.DimenUtils
import com.lorrelix.baselibrary.utils.EventReporter
import com.lorrelix.baselibrary.widgets.ColorSeekBar
import com.lorrelix.customskin.CustomSkinActivity
import com.lorrelix.setting.font.FontContract
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.softkeyboard.skin.ColorSkin
import kotlinx.android.synthetic.main.font_fragment.*
import translate.FontItem

class FontFragment : Fragment(), FontContract.View {

    interface Listener {
        /**
         * On Typeface Changed
         */
        fun onTypefaceSelected(typeface: Typeface)
    }

    lateinit var listener: Listener
    lateinit var colorSkin: ColorSkin

    lateinit var headView: ColorSeekBar
    /**
     * Null until onViewCreated inflates it, and setFootViewVisible does nothing before then.
     */
    private var footView: View? = null

    private val presenter: FontContract.Presenter = FontPresenter(this)
    /**
     * The adapter belongs to the fragment instance, so it outlives each created view (see
     * onViewCreated).
     */
    private val fontAdapter = FontAdapter(R.layout.font_item)
    override fun showError(msg: String) {

    }

    /**
     * If the skin already names a font, only the item with that name is marked selected. Otherwise
     * the skin takes the name of a preselected item, and the last one wins if there are several.
     * Example: with fontName "a.ttf" and items a.ttf and b.ttf, only a.ttf ends up selected.
     */
    override fun showFonts(data: List<FontItem>) {
        fontAdapter.data.clear()
        fontAdapter.addData(data)
        val modified = !TextUtils.isEmpty(colorSkin.fontName)
        for (fontItem in data) {
            if (modified) {
                fontItem.selected = colorSkin.fontName == fontItem.name
            } else if (fontItem.selected) {
                colorSkin.fontName = fontItem.name
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = FontFragment()
    }

    /**
     * Saves the palette position, clears the skin's colorful flag, then has the host, cast to
     * CustomSkinActivity, apply the color.
     */
    private fun onColorChanged(
        position: Int,
        progress: Int,
        color: Int,
    ) {
        colorSkin.currentPosition = position
        colorSkin.setColorFul(false)
        (activity as CustomSkinActivity).updateColor(color, true)
    }

    /**
     * Ignores out-of-range positions, items whose itemType is 0 and a click on the font already in
     * use, so none of these reports an event.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (position < 0 || position >= fontAdapter.data.size) return
        val fontItem = fontAdapter.data[position]
        if (fontItem.itemType == 0) return
        if (colorSkin.fontName != null
            && colorSkin.fontName == fontItem.name
        ) return
        // Selection is exclusive, so every flag is cleared before the clicked item is marked.
        for (font in fontAdapter.data) {
            font.selected = false
        }
        fontItem.selected = true
        colorSkin.fontName = fontItem.name
        // Type 1128 loads through createAssetTypeface and 1126 through createTypeface. Any other
        // type still updates the selection and the skin, but no typeface is sent to the listener.
        when (fontItem.type) {
            1128 -> {
                listener.onTypefaceSelected(createAssetTypeface(fontItem.name))
            }
            1126 -> {
                listener.onTypefaceSelected(createTypeface(fontItem.name))
            }
        }
        fontAdapter.notifyDataSetChanged()
        EventReporter(context)
            .setEvent("customSkin")
            .addParam("font_click", colorSkin.fontName)
            .report()
    }


    /**
     * Loads the named file from the assets fonts folder, and "default" gives the system font. On
     * API 27 and above, the two named fonts are made italic. Any loading failure, such as a
     * missing asset, falls back to Typeface.DEFAULT.
     */
    fun createTypeface(typefaceName: String): Typeface {
        return try {
            if ("default" == typefaceName) {
                Typeface.DEFAULT
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 &&
                    ("SH_Roqa.ttf" == typefaceName || "Thulth.ttf" == typefaceName)
                ) {
                    Typeface.create(
                        Typeface.createFromAsset(
                            BaseApp.instance.assets,
                            "fonts/$typefaceName"
                        ), Typeface.ITALIC
                    )
                } else {
                    Typeface.createFromAsset(BaseApp.instance.assets, "fonts/$typefaceName")
                }
            }
        } catch (e: Exception) {
            Typeface.DEFAULT
        }
    }

    /**
     * Works like createTypeface but uses "defaultEn" as the default name and has no italic case.
     */
    fun createAssetTypeface(typefaceName: String): Typeface {
        return try {
            if ("defaultEn" == typefaceName) {
                Typeface.DEFAULT
            } else {
                Typeface.createFromAsset(BaseApp.instance.assets, "fonts/$typefaceName")
            }
        } catch (e: Exception) {
            Typeface.DEFAULT
        }
    }


    fun updateSkin(skin: ColorSkin) {
        this.colorSkin = skin
    }

    /**
     * Shown, the footer takes the d_80 height; hidden, it stays in the adapter with zero height.
     */
    fun setFootViewVisible(show: Boolean) {
        val footView = footView ?: return
        val layoutParams = footView.layoutParams
        if (show) {
            layoutParams.height = DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_80).toInt()
        } else {
            layoutParams.height = 0
        }
        footView.layoutParams = layoutParams
    }

    override fun onAttach(context: Activity) {
        super.onAttach(context)
        // A host that does not implement Listener makes attaching fail with a ClassCastException
        // that names the host.
        listener = try {
            context as Listener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                context.toString() + " must implement OnHeadlineSelectedListener"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        // The header is inflated unattached because the adapter adds it in onViewCreated, and it
        // starts at the skin's saved color position.
        headView =
            inflater.inflate(R.layout.view_keyboard_head, container, false) as ColorSeekBar
        headView.setPosition(colorSkin.currentPosition)
        headView.setOnColorChangeListener { position: Int, progress: Int, color: Int ->
            onColorChanged(
                position,
                progress,
                color
            )
        }
        return inflater.inflate(R.layout.font_fragment, container, false)
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val gridLayoutManager = RtlGridLayoutManager(context, 5)
        gridLayoutManager.setRtl(false)
        recycler_view.layoutManager = gridLayoutManager

        recycler_view.adapter = fontAdapter

        footView = LayoutInflater.from(context)
            .inflate(R.layout.foot_custom_skin, recycler_view, false)

        // headView exists here because onCreateView inflated it first. The adapter outlives the
        // view, so the header and footer of an earlier view go first.
        fontAdapter.removeAllHeaderView()
        fontAdapter.removeAllFooterView()
        fontAdapter.addHeaderView(headView)
        fontAdapter.addFooterView(footView)


        fontAdapter.setOnItemClickListener(this::onItemClick)
        // Starting from an empty list, the grid shows only the header and footer until fonts
        // arrive.
        fontAdapter.setNewData(ArrayList())

        presenter.loadFonts()
    }

}
