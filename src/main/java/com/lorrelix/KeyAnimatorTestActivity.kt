/*
 * Provides a form for editing a key-press animation, either a background-colour effect (type 0) or
 * a font-scale effect (type 1). getEffectFromView reads and checks the form into a KeyAnimator,
 * and showEffectInfo writes one back into the form. From there an effect can go to the current
 * skin, or to and from a user-chosen JSON document through Gson. The mutable colors list holds the
 * click colours: the colour dialog edits it, the horizontal recycler shows it, and it is copied
 * into the animator when a background effect is built.
 */
package com.lorrelix

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrelix.areatype.widget.ActionDialog
import com.lorrelix.baselibrary.utils.JsonUtils
import com.lorrelix.baselibrary.utils.toast.ToastUtils
import com.lorrelix.ime.SoftKeyboard
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.softkeyboard.skin.KeyAnimator
import com.lorrelix.softkeyboard.skin.SkinManager
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import kotlinx.android.synthetic.main.activity_animator_test.*
import okio.buffer
import okio.sink

class KeyAnimatorTestActivity : AppCompatActivity() {

    /**
     * Click colours kept as "#rrggbb" strings. The colour dialog only adds entries that
     * Color.parseColor accepts, and a loaded effect with a non-empty clickColors array replaces
     * the whole list.
     */
    private val colors = mutableListOf("#ff0000", "#ffff00")

    private val colorAdapter = ColorAdapter(R.layout.led_color_item)

    /**
     * Registered as a property initializer, because the Activity Result API must be registered
     * before the activity starts. The callback gets the chosen Uri, or null when the user cancels.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    val createDoc = registerForActivityResult(ActivityResultContracts.CreateDocument()) {
        if (it == null) return@registerForActivityResult
        try {
            // The effect is built before the stream is opened, so a form error shows its own
            // message and no file is created or written.
            val effect = try {
                getEffectFromView()
            } catch (e: Exception) {
                ToastUtils.show(this, e.message)
                return@registerForActivityResult
            }
            // openOutputStream may return null; the dst!! below then throws, and the outer catch
            // turns that into the failure toast.
            val dst = contentResolver.openOutputStream(it)
            val json = JsonUtils.getGson().toJson(effect)
            dst!!.sink().buffer().let { buffer ->
                buffer.writeString(json, StandardCharsets.UTF_8)
                buffer.flush()
                buffer.close()
            }
            ToastUtils.show(this, "保存成功")
        } catch (e: Exception) {
            ToastUtils.show(this, "保存失败")
        }
    }

    /**
     * Parses the chosen document as a KeyAnimator and loads it into the form. Any read or parse
     * failure is only printed to the log.
     */
    val openDoc = registerForActivityResult(ActivityResultContracts.OpenDocument()) {
        if (it == null) return@registerForActivityResult
        try {
            val stream = contentResolver.openInputStream(it)
            // use closes the reader, and with it the underlying stream, even when Gson throws.
            val keyAnimator: KeyAnimator = InputStreamReader(stream).use {
                JsonUtils.getGson().fromJson(it, KeyAnimator::class.java)
            }
            showEffectInfo(keyAnimator)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * item is the current colour including its '#', and index -1 means a new entry is being added
     * rather than an existing one edited.
     */
    private fun showColorDialog(item: String, index: Int) {
        val dialogView = LayoutInflater.from(this)
            .inflate(R.layout.led_color_dialog, null)
        val indexEdit = dialogView.findViewById<EditText>(R.id.led_index_edit)
        val colorEdit = dialogView.findViewById<EditText>(R.id.led_color_edit)
        val positionEdit = dialogView.findViewById<EditText>(R.id.led_position_edit)
        positionEdit.visibility = View.GONE

        // The field holds only the hex digits; the '#' is prepended again when the dialog is
        // confirmed.
        colorEdit.setText(item.replace("#", ""))
        if (index != -1) {
            // When editing, the position is fixed, so the index field is shown but locked.
            indexEdit.isEnabled = false
            indexEdit.setText(index.toString())
        }

        ActionDialog(this).builder().setTitle("设置名字").setView(dialogView)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { dialog, which ->
                val indexInput = try {
                    // A blank or non-numeric index becomes -1, which appends the new colour at the
                    // end.
                    indexEdit.text.toString().toInt()
                } catch (e: Exception) {
                    -1
                }

                // returning true keeps the dialog open after an invalid input
                return@setPositiveButton try {
                    val colorInput = "#" + colorEdit.text.toString()
                    // Throws for an invalid colour, and colors.add(indexInput, …) throws for an
                    // index outside 0..size. For example, with two colours index 2 appends, but 3
                    // shows a toast and keeps the dialog open.
                    Color.parseColor(colorInput)
                    if (index == -1) {
                        if (indexInput == -1) {
                            colors.add(colorInput)
                        } else {
                            colors.add(indexInput, colorInput)
                        }
                    } else {
                        colors[index] = colorInput
                    }
                    colorAdapter.notifyDataSetChanged()
                    false
                } catch (e: Exception) {
                    ToastUtils.show(this@KeyAnimatorTestActivity, e.message)
                    true
                }
            }.show()
    }

    /**
     * Builds the effect from the form and stores it on the current skin, then refreshes the
     * keyboard. Form errors are shown as a toast and leave the skin unchanged.
     */
    private fun applyEffectToSkin() {
        val skin = SkinManager.getCurrentSkin()
        if (skin != null) {
            val effectFromView = try {
                getEffectFromView()
            } catch (e: Exception) {
                ToastUtils.show(this, e.message)
                return
            }
            skin.setKeyAnimator(effectFromView)
            SoftKeyboard.getInstance().refreshKeyboard()
        } else {
            ToastUtils.show(this, "当前皮肤不能应用效果")
        }
    }

    /**
     * Copies the current skin's animator into the form, so it can be edited, saved or reapplied.
     */
    private fun showCurrentSkinEffect() {
        val skin = SkinManager.getCurrentSkin()
        if (skin != null && skin.keyAnimator != null) {
            val keyAnimator = skin.keyAnimator
            showEffectInfo(keyAnimator)
        } else {
            ToastUtils.show(this, "当前皮肤无效果")
        }
    }

    // type 0: background color effect, type 1: font scale effect
    private fun getEffectFromView(): KeyAnimator {
        val animator = KeyAnimator()
        // Any selection other than the background button counts as font scale.
        animator.type = when (type_rg.checkedRadioButtonId) {
            R.id.a_bkg -> 0
            else -> 1
        }
        try {
            animator.duration = a_duration.text.toString().trim().toInt()
        } catch (e: Exception) {
            throw java.lang.IllegalArgumentException("持续时间填写错误")
        }
        try {
            animator.repeatCount = a_repeat_count.text.toString().trim().toInt()
        } catch (e: Exception) {
            throw java.lang.IllegalArgumentException("重复次数填写错误")
        }
        // Checked means the animation plays back and forth; unchecked means it restarts from the
        // beginning on each repeat.
        animator.repeatMode = if (a_repeat_mode.isChecked) ValueAnimator.REVERSE else ValueAnimator.RESTART

        // Local helper, so the font-scale checks can mutate this animator without repeating the
        // code in each branch.
        fun configFontScale() {
            try {
                animator.initValue = init_value.text.toString().trim().toFloat()
            } catch (e: Exception) {
                throw java.lang.IllegalArgumentException("初始值填写错误")
            }
            try {
                animator.targetValue = target_value.text.toString().trim().toFloat()
            } catch (e: Exception) {
                throw java.lang.IllegalArgumentException("结束值填写错误")
            }
        }


        when (animator.type) {
            1 -> {
                configFontScale()
            }
            0 -> {
                try {
                    // The colour is stored with its '#' and validated by parseColor. A bad value
                    // is reported with the initial-colour message.
                    animator.initColor = "#" + a_bkg_init_color.text.toString().trim()
                    Color.parseColor(animator.initColor)
                } catch (e: Exception) {
                    throw java.lang.IllegalArgumentException("初始颜色填写错误")
                }
                // The sequence button gives 1 and the random button 2; anything else, including
                // the single button, gives 0.
                animator.colorType = when (led_tile_mode.checkedRadioButtonId) {
                    R.id.a_sequense -> 1
                    R.id.a_random -> 2
                    else -> 0
                }
                // The overlay button gives 0; any other selection gives 1, the value that
                // showEffectInfo maps to the add button.
                animator.tintType = when (a_tint_type.checkedRadioButtonId) {
                    R.id.a_tint_type_over -> 0
                    else -> 1
                }
                animator.synParticle = a_sync.isChecked
                // Takes a snapshot array, so later edits to colors do not change this animator.
                animator.clickColors = colors.toTypedArray()
            }
            else -> {
                configFontScale()
            }
        }
        return animator
    }

    /**
     * Fills every field whatever the type, so switching the type radio afterwards still shows the
     * loaded values of the other group.
     */
    private fun showEffectInfo(info: KeyAnimator) {
        showGroupForType(info.type)
        a_bkg.isChecked = info.type == 0
        a_font.isChecked = info.type == 1
        a_duration.setText(info.duration.toString())
        a_repeat_count.setText(info.repeatCount.toString())
        a_repeat_mode.isChecked = info.repeatMode == ValueAnimator.REVERSE

        init_value.setText(info.initValue.toString())
        target_value.setText(info.targetValue.toString())

        a_single.isChecked = info.colorType == 0
        a_sequense.isChecked = info.colorType == 1
        a_random.isChecked = info.colorType == 2
        a_tint_type_over.isChecked = info.tintType == 0
        a_tint_type_add.isChecked = info.tintType == 1
        a_sync.isChecked = info.synParticle

        // A null initColor leaves the previous colour text in place.
        info.initColor?.let {
            a_bkg_init_color.setText(it.replace("#", ""))
        }

        val clickColors = info.clickColors
        // A missing or empty array keeps the current list and writes it back into info. This
        // mutates the passed object, which may be the skin's own animator.
        if (clickColors != null && clickColors.isNotEmpty()) {
            colors.clear()
            colors.addAll(clickColors.toList())
        } else {
            info.clickColors = colors.toTypedArray()
        }
        colorAdapter.notifyDataSetChanged()
    }

    private fun saveEffect() {
        try {
            // Suggests a default file name; the user picks the actual location in the system
            // picker.
            createDoc.launch("keyAnimator.json")
        } catch (e: Exception) {
            ToastUtils.show(this, e.message)
        }
    }

    /**
     * Renders each colour string as a swatch and registers the delete icon as a child click
     * target, which onCreate handles.
     */
    class ColorAdapter(layoutResId: Int) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {

        override fun convert(helper: BaseViewHolder, item: String) {
            val imageView = helper.getView<ImageView>(R.id.feed_image)
            helper.addOnClickListener(R.id.feed_item_delete)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            helper.setVisible(R.id.feed_item_delete, true)
            // parseColor throws for a string it cannot parse, and that would surface while the row
            // is bound.
            imageView.setBackgroundColor(Color.parseColor(item))
        }
    }

    /**
     * Type 1 shows only the font-scale group and type 0 only the background group; any other value
     * hides both.
     */
    private fun showGroupForType(type: Int) {
        a_font_group.visibility = when (type) {
            1 -> View.VISIBLE
            else -> View.GONE
        }
        a_bkg_group.visibility = when (type) {
            0 -> {
                View.VISIBLE
            }
            else -> {
                View.GONE
            }
        }
    }


    /**
     * Choice 0 does nothing and is preselected; any tap runs its action and then closes the menu.
     */
    fun showActionMenu() {
        val items =
            arrayOf("无", "复制当前皮肤效果", "应用效果到当前皮肤", "保存", "从本地文件加载")
        AlertDialog.Builder(this)
            .setSingleChoiceItems(items, 0) { dialog: DialogInterface, which: Int ->
                when (which) {
                    1 -> showCurrentSkinEffect()
                    2 -> applyEffectToSkin()
                    3 -> saveEffect()
                    4 -> openDoc.launch(arrayOf("*/*"))
                }
                dialog.dismiss()
            }
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_animator_test)

        toolbar.setRightText("菜单")
        toolbar.setTitle("按键动画")

        toolbar.setRightClickListener {
            showActionMenu()
        }
        toolbar.setBackClickListener { finish() }
        // Starts with the background group visible.
        showGroupForType(0)
        // Keeps the visible group in step with the type radio, using the same mapping as
        // getEffectFromView.
        type_rg.setOnCheckedChangeListener { _, checkedId ->
            showGroupForType(
                when (checkedId) {
                    R.id.a_bkg -> 0
                    else -> 1
                }
            )
        }

        led_color_recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        led_color_recycler.adapter = colorAdapter
        led_color_add.setOnClickListener {
            // Opens the dialog with black as the default and index -1, so a confirmed colour is
            // inserted rather than replacing one.
            showColorDialog("#000000", -1)
        }

        colorAdapter.setNewData(colors)
        // Tapping a swatch's delete icon removes that row through the adapter.
        colorAdapter.setOnItemChildClickListener { adapter, _, position -> colorAdapter.remove(position) }
        // Tapping a swatch opens the dialog to edit that colour in place.
        colorAdapter.setOnItemClickListener { _, _, position ->
            showColorDialog(
                colors[position],
                position
            )
        }

    }
}
