/*
 * Lets a user build an LED light effect from a form and a list of color stops, then apply it to
 * the current skin, copy the skin's effect into the form, or save and load it as a JSON document.
 * The colors list holds the stops: the adapter shows it, the color dialog adds to it or edits it
 * in place, and buildEffectInfo and applyEffectInfo copy it to and from EffectInfo.
 * buildEffectInfo reads every numeric field, shown or hidden, and applyEffectInfo writes them all
 * back, with most values scaled by 100 each way. Picking an effect type changes which fields are
 * shown through updateFieldVisibility.
 */
package com.lorrelix.led

import android.app.AlertDialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrelix.areatype.widget.ActionDialog
import com.lorrelix.baselibrary.utils.JsonUtils
import com.lorrelix.baselibrary.utils.toast.ToastUtils
import com.lorrelix.baselibrary.widgets.LorrelixToolbar
import com.lorrelix.keyboard.led.LedManager
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.softkeyboard.skin.EffectInfo
import com.lorrelix.softkeyboard.skin.SkinManager
import java.io.InputStreamReader
import okio.buffer
import okio.sink

class LedTestActivity : AppCompatActivity() {
    /**
     * Default gradient of red, green and blue at positions 0, 0.5 and 1. applyEffectInfo replaces
     * its contents, and the color dialog adds to it or edits its entries.
     */
    private val colors = mutableListOf(
        ColorStop(0xFFFF0000.toInt(), 0.0f),
        ColorStop(0xFF00FF00.toInt(), 0.5f),
        ColorStop(0xFF0000FF.toInt(), 1.0f)
    )

    private val colorAdapter =
        ColorAdapter(R.layout.led_color_item)

    /**
     * Holds an ARGB color and a gradient position. Both fields are mutable so the dialog can edit
     * a stop in place; the position is not range-checked anywhere here.
     */
    class ColorStop(var color: Int, var position: Float)

    class ColorAdapter(layoutResId: Int) : BaseQuickAdapter<ColorStop, BaseViewHolder>(layoutResId) {
        // Fills one tile with the stop's color as its background and its position as text. It also
        // registers the delete button as a child click, which onCreate handles by removing the
        // stop.
        override fun convert(helper: BaseViewHolder, item: ColorStop) {
            val cover = helper.getView<ImageView>(R.id.feed_image)
            helper.addOnClickListener(R.id.feed_item_delete)
            cover.scaleType = ImageView.ScaleType.CENTER_CROP
            helper.setVisible(R.id.feed_item_delete, true)
            cover.setBackgroundColor(item.color)
            helper.setText(R.id.led_pos, "${item.position}")
        }
    }

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity starts. A null uri means the picker was cancelled, and nothing happens.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private val createDoc =
        registerForActivityResult(ActivityResultContracts.CreateDocument()) { uri ->
            uri?.let {
                try {
                    // A null stream throws through !! and ends in the failure toast, like any
                    // write error.
                    val out = contentResolver.openOutputStream(uri)!!
                    // If the form does not parse, buildEffectInfo has already shown its message,
                    // and nothing is written.
                    val info = buildEffectInfo() ?: return@let
                    val json = JsonUtils.getGson().toJson(info)
                    // The JSON is written as UTF-8 through a buffered okio sink, then flushed and
                    // closed before the success toast.
                    val sink = out.sink().buffer()
                    sink.writeString(json, Charsets.UTF_8)
                    sink.flush()
                    sink.close()
                    ToastUtils.show(this, "保存成功")
                } catch (e: Exception) {
                    ToastUtils.show(this, "保存失败")
                }

            }
        }

    /**
     * Parses the chosen document with the shared Gson into an EffectInfo and loads it into the
     * form. use closes the reader; any failure is only printed to the log, with no toast.
     */
    private val openDoc =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            uri?.let {

                try {
                    val input = contentResolver.openInputStream(uri)!!
                    val effectInfo = InputStreamReader(input).use {
                        JsonUtils.getGson().fromJson(it, EffectInfo::class.java)
                    }
                    applyEffectInfo(effectInfo)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }

    public fun getCreateDocLauncher() = createDoc

    public fun getOpenDocLauncher() = openDoc

    /**
     * With a null argument this adds a new stop; otherwise it edits the given stop in place.
     * Editing pre-fills the color as hex without '#', with alpha left out when it is FF, and
     * ignores the index field.
     */
    private fun showColorDialog(oldColor: ColorStop?) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.led_color_dialog, null)
        val indexEdit = dialogView.findViewById<EditText>(R.id.led_index_edit)
        val color = dialogView.findViewById<EditText>(R.id.led_color_edit)
        val position = dialogView.findViewById<EditText>(R.id.led_position_edit)
        if (oldColor != null) {
            color.setText(colorToHex(oldColor.color))
            position.setText(oldColor.position.toString())
        }
        ActionDialog(this)
            .builder()
            .setTitle("设置名字")
            .setView(dialogView)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { dialog, view ->
                var index = -1
                // A blank or non-numeric index stays -1, which means append at the end.
                try {
                    index = indexEdit.text.toString().toInt()
                } catch (e: Exception) {
                }
                try {
                    // The dialog text is used without its '#', so "FF0000" gives opaque red and
                    // "80FF0000" gives half-transparent red. Text that does not parse throws, and
                    // its message is toasted below.
                    val colorInt = Color.parseColor("#${color.text}")
                    val pos = position.text.toString().toFloat()

                    if (oldColor != null) {
                        oldColor.color = colorInt
                        oldColor.position = pos
                    } else {
                        val colorStop = ColorStop(colorInt, pos)
                        // The index must lie in 0..size. With 3 stops, 0 to 3 are accepted; 5
                        // throws IndexOutOfBoundsException, which is caught and toasted.
                        if (index != -1) {
                            colors.add(index, colorStop)
                        } else {
                            colors.add(colorStop)
                        }
                    }
                    // Redraws every tile, since an edit in place changes no list size the adapter
                    // could see.
                    colorAdapter.notifyDataSetChanged()
                } catch (e: Exception) {
                    ToastUtils.show(this@LedTestActivity, e.message)
                    // The listener returns true after a failed parse and false after a success.
                    return@setPositiveButton true
                }
                false

            }.show()
    }


    /**
     * With no current skin, only a toast is shown and the form is not read.
     */
    private fun applySkinEffect() {
        val skin = SkinManager.getCurrentSkin()
        if (skin != null) {
            // The effect is built from the current form; a form that does not parse changes
            // nothing. After that, the LED view is refreshed to show it.
            skin.setEffectInfo(buildEffectInfo() ?: return)
            LedManager.instance.refresh()
        } else {
            ToastUtils.show(this, "当前皮肤不能应用效果")
        }
    }

    /**
     * Copies the current skin's stored effect into the form. A toast is shown if there is no skin,
     * or if the skin has no effect.
     */
    private fun loadSkinEffect() {
        val skin = SkinManager.getCurrentSkin()
        val effectInfo = skin?.effectInfo
        if (skin != null && effectInfo != null) {
            applyEffectInfo(effectInfo)
        } else {
            ToastUtils.show(this, "当前皮肤无效果")
        }
    }

    /**
     * Returns null after toasting on any parse failure. The type buttons map to linear 1, sweep 2,
     * radial 3, ripple 4 and point 5; with no button checked, the type is 1.
     */
    private fun buildEffectInfo(): EffectInfo? {
        val effectInfo = EffectInfo()
        try {
            when (findViewById<RadioGroup>(R.id.led_rg).checkedRadioButtonId) {
                R.id.led_linear -> {
                    effectInfo.type = 1
                }
                R.id.led_sweep -> {
                    effectInfo.type = 2
                }
                R.id.led_radial -> {
                    effectInfo.type = 3
                }
                R.id.led_ripple -> {
                    effectInfo.type = 4
                }
                R.id.led_point -> {
                    effectInfo.type = 5
                }
                else -> {
                    effectInfo.type = 1
                }
            }


            // Each field is entered as hundredths and stored divided by 100, so typing 150 gives
            // 1.5f. Hidden fields are still parsed, so they must keep holding whole numbers. The
            // first blank or non-integer field throws, and no effect is given.
            effectInfo.width = findViewById<EditText>(R.id.led_width).text.toString().toInt() / 100f
            effectInfo.height =
                findViewById<EditText>(R.id.led_height).text.toString().toInt() / 100f
            effectInfo.speedX =
                findViewById<EditText>(R.id.led_speed_x).text.toString().toInt() / 100f
            effectInfo.speedY =
                findViewById<EditText>(R.id.led_speed_y).text.toString().toInt() / 100f
            effectInfo.expandSpeed =
                findViewById<EditText>(R.id.led_speed_expand).text.toString().toInt() / 100f
            // rotateSpeed is stored as typed, not divided by 100. maxLife, maxCount and emmitSpeed
            // below are handled the same way.
            effectInfo.rotateSpeed =
                findViewById<EditText>(R.id.led_speed_rotate).text.toString().toInt()

            effectInfo.radius = findViewById<EditText>(R.id.led_radius).text.toString().toInt()/100f
            effectInfo.centerX =
                findViewById<EditText>(R.id.led_center_x).text.toString().toInt() / 100f
            effectInfo.centerY =
                findViewById<EditText>(R.id.led_center_y).text.toString().toInt() / 100f
            effectInfo.maxLife = findViewById<EditText>(R.id.led_max_life).text.toString().toInt()
            effectInfo.maxCount = findViewById<EditText>(R.id.led_max_count).text.toString().toInt()
            effectInfo.emmitSpeed =
                findViewById<EditText>(R.id.led_emmit_speed).text.toString().toInt()
            effectInfo.rippleWidth =
                findViewById<EditText>(R.id.led_ripple_width).text.toString().toInt() / 100f
            effectInfo.rippleInitPos =
                findViewById<EditText>(R.id.led_init_pos).text.toString().toInt() / 100f

            // Colors and positions are copied in list order, so both arrays have the same length.
            // Positions are neither sorted nor checked.
            effectInfo.colors = colors.map { it.color }.toIntArray()
            effectInfo.positions = colors.map { it.position }.toFloatArray()




            // Clamp maps to 0, repeat to 1 and mirror to 2. With no button checked, the value is
            // 2.
            when (findViewById<RadioGroup>(R.id.led_tile_mode).checkedRadioButtonId) {
                R.id.led_clamp -> {
                    effectInfo.tileMode = 0
                }
                R.id.led_repeat -> {
                    effectInfo.tileMode = 1
                }
                R.id.led_mirror -> {
                    effectInfo.tileMode = 2
                }
                else -> {
                    effectInfo.tileMode = 2
                }
            }

        } catch (e: Exception) {
            // A blank or non-integer field is shown, and nothing is saved or applied.
            ToastUtils.show(this, e.message)
            return null
        }

        return effectInfo

    }

    /**
     * Reverses buildEffectInfo. Each button is set, and updateFieldVisibility is also called with
     * the raw type. So a type outside 1..5 checks no type button and hides every type-specific
     * field, while the tile mode group stays visible.
     */
    private fun applyEffectInfo(effectInfo: EffectInfo) {
        val type = effectInfo.type
        findViewById<RadioButton>(R.id.led_linear).isChecked = type == 1
        findViewById<RadioButton>(R.id.led_sweep).isChecked = type == 2
        findViewById<RadioButton>(R.id.led_radial).isChecked = type == 3
        findViewById<RadioButton>(R.id.led_ripple).isChecked = type == 4
        findViewById<RadioButton>(R.id.led_point).isChecked = type == 5
        updateFieldVisibility(type)

        // Values are multiplied by 100 and truncated toward zero. Width 1.5 shows as 150, but
        // 0.333 shows as 33, so reading the form back gives 0.33.
        findViewById<EditText>(R.id.led_width).setText((effectInfo.width * 100).toInt().toString())
        findViewById<EditText>(R.id.led_height).setText((effectInfo.height * 100).toInt().toString())
        findViewById<EditText>(R.id.led_speed_x).setText((effectInfo.speedX * 100).toInt().toString())
        findViewById<EditText>(R.id.led_speed_y).setText((effectInfo.speedY * 100).toInt().toString())
        findViewById<EditText>(R.id.led_speed_expand).setText((effectInfo.expandSpeed * 100).toInt().toString())
        findViewById<EditText>(R.id.led_speed_rotate).setText(effectInfo.rotateSpeed.toString())
        findViewById<EditText>(R.id.led_radius).setText((effectInfo.radius*100).toInt().toString())
        findViewById<EditText>(R.id.led_center_x).setText((effectInfo.centerX * 100).toInt().toString())
        findViewById<EditText>(R.id.led_center_y).setText((effectInfo.centerY * 100).toInt().toString())
        findViewById<EditText>(R.id.led_max_life).setText(effectInfo.maxLife.toString())
        findViewById<EditText>(R.id.led_max_count).setText(effectInfo.maxCount.toString())
        findViewById<EditText>(R.id.led_emmit_speed).setText(effectInfo.emmitSpeed.toString())
        findViewById<EditText>(R.id.led_ripple_width).setText((effectInfo.rippleWidth * 100).toInt().toString())
        findViewById<EditText>(R.id.led_init_pos).setText((effectInfo.rippleInitPos * 100).toInt().toString())


        findViewById<RadioButton>(R.id.led_clamp).isChecked = effectInfo.tileMode == 0
        findViewById<RadioButton>(R.id.led_repeat).isChecked = effectInfo.tileMode == 1
        findViewById<RadioButton>(R.id.led_mirror).isChecked = effectInfo.tileMode == 2

        // Stops are taken in pairs up to the shorter array: 4 colors and 3 positions give 3 stops.
        if (effectInfo.colors != null && effectInfo.colors.isNotEmpty()) {
            colors.clear()
            val max = Math.min(effectInfo.colors.size, effectInfo.positions.size)
            for (i in 0 until max) {
                colors.add(ColorStop(effectInfo.colors[i], effectInfo.positions[i]))
            }
        } else {
            // With no colors in the incoming effect, the current stops are kept and written into
            // the passed EffectInfo.
            effectInfo.colors = colors.map { it.color }.toIntArray()
            effectInfo.positions = colors.map { it.position }.toFloatArray()
        }

        colorAdapter.notifyDataSetChanged()
    }

    /**
     * The argument is the type number from buildEffectInfo. Type 1 shows width, height and both
     * speeds. Type 2 shows rotate speed, radius and center. Type 3 shows expand speed, radius and
     * center, and type 4 adds emit speed to those. Type 5 shows expand speed, radius, max life,
     * max count, ripple width and initial position. Fields are only hidden, never cleared, so
     * buildEffectInfo still parses them.
     */
    private fun updateFieldVisibility(index: Int) {
        findViewById<TextView>(R.id.led_width_title).visibility =
            if (index == 1) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.led_width).visibility =
            if (index == 1) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.led_height_title).visibility =
            if (index == 1) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.led_height).visibility =
            if (index == 1) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.led_speed_x_title).visibility =
            if (index == 1) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.led_speed_x).visibility =
            if (index == 1) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.led_speed_y_title).visibility =
            if (index == 1) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.led_speed_y).visibility =
            if (index == 1) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.led_speed_expand_title).visibility =
            if (index in 3..5) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.led_speed_expand).visibility =
            if (index in 3..5) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.led_speed_rotate_title).visibility =
            if (index == 2) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.led_speed_rotate).visibility =
            if (index == 2) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.led_radius_title).visibility =
            if (index in 2..5) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.led_radius).visibility =
            if (index in 2..5) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.led_center_x_title).visibility =
            if (index in 2..4) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.led_center_x).visibility =
            if (index in 2..4) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.led_center_y_title).visibility =
            if (index in 2..4) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.led_center_y).visibility =
            if (index in 2..4) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.led_max_life_title).visibility =
            if (index == 5) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.led_max_life).visibility =
            if (index == 5) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.led_max_count_title).visibility =
            if (index == 5) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.led_max_count).visibility =
            if (index == 5) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.led_ripple_width_title).visibility =
            if (index == 5) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.led_ripple_width).visibility =
            if (index == 5) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.led_ripple_width_title).visibility =
            if (index == 5) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.led_ripple_width).visibility =
            if (index == 5) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.led_init_pos_title).visibility =
            if (index == 5) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.led_init_pos).visibility =
            if (index == 5) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.led_emmit_speed_title).visibility =
            if (index == 4) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.led_emmit_speed).visibility =
            if (index == 4) View.VISIBLE else View.GONE


        // The tile mode choice is hidden only for type 2 but is still read by buildEffectInfo.
        findViewById<RadioGroup>(R.id.led_tile_mode).visibility =
            if (index == 2) View.GONE else View.VISIBLE
    }


    /**
     * Builds two-digit uppercase hex pairs, padding single digits, so alpha 0x0A gives "0A". Alpha
     * is left out when it is FF: 0xFFFF0000 gives "FF0000", and 0x80FF0000 gives "80FF0000". There
     * is no '#', because the dialog adds it before parsing.
     */
    private fun colorToHex(color: Int): String {
        val sb = StringBuilder()
        var a = Integer.toHexString(Color.alpha(color))
        var r = Integer.toHexString(Color.red(color))
        var g = Integer.toHexString(Color.green(color))
        var b = Integer.toHexString(Color.blue(color))
        a = if (a.length == 1) "0$a" else a
        r = if (r.length == 1) "0$r" else r
        g = if (g.length == 1) "0$g" else g
        b = if (b.length == 1) "0$b" else b
        a = a.uppercase()
        r = r.uppercase()
        g = g.uppercase()
        b = b.uppercase()
        if ("FF" != a) sb.append(a)
        sb.append(r)
        sb.append(g)
        sb.append(b)
        return sb.toString()
    }


    /**
     * Item 0 starts selected and does nothing. Picking any item runs its action and then dismisses
     * the dialog.
     */
    private fun showMenuDialog() {
        val items = arrayOf<CharSequence>(
            "无",
            "复制当前皮肤效果",
            "应用效果到当前皮肤",
            "保存",
            "从本地文件加载"
        )
        AlertDialog.Builder(this)
            .setSingleChoiceItems(items, 0) { dialog, which ->
                when (which) {
                    1 -> {
                        loadSkinEffect()
                    }
                    2 -> {
                        applySkinEffect()
                    }
                    3 -> {
                        saveEffect()
                    }
                    // Any file type can be picked. A file that is not valid JSON fails in Gson and
                    // is only logged.
                    4 -> openDoc.launch(arrayOf("*/*"))
                }
                dialog.dismiss()
            }
            .show()

    }

    /**
     * Suggests led.json as the file name. If the launch itself throws, its message is toasted; the
     * writing happens later, in the createDoc callback.
     */
    private fun saveEffect() {
        try {
            createDoc.launch("led.json")
        } catch (e: Exception) {
            ToastUtils.show(this, e.message)
        }
    }


    /**
     * setContentView must come first, because every helper here looks up views with findViewById.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_led_test)
        val toolbar = findViewById<LorrelixToolbar>(R.id.toolbar)
        toolbar.setRightText("菜单")
        toolbar.setTitle("光效制作")
        toolbar.setRightClickListener {
            showMenuDialog()
        }
        toolbar.setBackClickListener {
            finish()
        }
        // The form starts with the type 1 set of fields shown.
        updateFieldVisibility(1)

        // Maps each type button to the same type number that buildEffectInfo uses, so the fields
        // shown always match the type that will be saved.
        findViewById<RadioGroup>(R.id.led_rg).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.led_linear -> {
                    updateFieldVisibility(1)
                }
                R.id.led_sweep -> {
                    updateFieldVisibility(2)
                }
                R.id.led_radial -> {
                    updateFieldVisibility(3)
                }
                R.id.led_ripple -> {
                    updateFieldVisibility(4)
                }
                R.id.led_point -> {
                    updateFieldVisibility(5)
                }
                else -> {
                    updateFieldVisibility(1)
                }
            }
        }

        val colorRecycler = findViewById<RecyclerView>(R.id.led_color_recycler)
        colorRecycler.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        colorRecycler.adapter = colorAdapter

        val add = findViewById<Button>(R.id.led_color_add)
        add.setOnClickListener {
            showColorDialog(null)
        }

        // Gives the adapter the colors list, which is the list that buildEffectInfo later reads.
        colorAdapter.setNewData(colors)
        // The only child click is the delete button registered in convert. It removes the stop at
        // that position.
        colorAdapter.setOnItemChildClickListener { adapter, view, position ->
            colorAdapter.remove(position)
        }

        // Tapping a tile opens the dialog to edit that stop; the index field has no effect when
        // editing.
        colorAdapter.setOnItemClickListener { adapter, view, position ->
            showColorDialog(colors[position])
        }
    }

}
