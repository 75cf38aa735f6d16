/*
 * Lets the user edit, as hex text, the default paint color kept in the companion's
 * DEF_PAINT_COLOR. onCreate inflates the layout before setupViews looks up views, fills the field
 * and wires the button. A click parses the field and stores the result, or stores white on
 * failure, and shows a toast either way.
 */
package com.lorrelix

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.lorrelix.baselibrary.utils.toast.ToastUtils
import com.lorrelix.softkeyboard.kazakhstan.R

class ConstActivity : AppCompatActivity() {
    /**
     * toHexString of a negative Int already gives 8 digits. The padding covers transparent colors:
     * 0x00BBBBBB gives "bbbbbb", which is padded to "#00bbbbbb".
     */
    private fun colorToHex(color: Int): String {
        val hex = Integer.toHexString(color)
            .padStart(8, '0') // 转换为16进制并补齐8位（含alpha通道）
        return "#$hex"
    }

    private fun hexToColor(hexColor: String): Int {
        val cleanHex = hexColor.replace("#", "")
        // Every '#' is stripped first. Six digits get opaque alpha, so "BBBBBB" becomes
        // "#FFBBBBBB", and any other length throws.
        if (cleanHex.length == 8) {
            return Color.parseColor("#$cleanHex")
        }
        if (cleanHex.length == 6) {
            return Color.parseColor("#FF$cleanHex")
        }
        throw IllegalArgumentException("格式不对")
    }

    companion object {
        /**
         * Shared by all instances of the activity, and it starts as opaque light gray.
         */
        var DEF_PAINT_COLOR = 0xFFBBBBBB.toInt()
        private fun onConfirmClicked(activity: ConstActivity,v: View) {
            try {
                val inputText = activity.findViewById<EditText>(R.id.hand_write_def_color).text.toString()
                val cleanText = inputText.trim()
                val color = activity.hexToColor(cleanText)
                DEF_PAINT_COLOR = color
                ToastUtils.show(activity, "成功")
            } catch (e: Exception) {
                DEF_PAINT_COLOR = Color.WHITE
                ToastUtils.show(activity, e.message)
            }
        }
    }
    private fun setupViews() {
        val editText = findViewById<EditText>(R.id.hand_write_def_color)
        editText.setText(colorToHex(DEF_PAINT_COLOR))
        findViewById<Button>(R.id.hand_write_btn)
            .setOnClickListener{ v->
                onConfirmClicked(this,v);
            }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.const_activity)
        setupViews()
    }
}
