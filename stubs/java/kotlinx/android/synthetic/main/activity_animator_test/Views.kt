/*
 * Stands for the views that the Kotlin Android Extensions plug-in (retired) gives layout
 * activity_animator_test: each property is a findViewById of the id of the same name.
 */
package kotlinx.android.synthetic.main.activity_animator_test

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrelix.baselibrary.widgets.LorrelixToolbar
import com.lorrelix.softkeyboard.kazakhstan.R

/**
 * Finds the view anew on each access, where the plug-in's accessors keep found views in a cache on
 * the activity.
 */
val Activity.toolbar: LorrelixToolbar get() = findViewById(R.id.toolbar)
val Activity.type_rg: RadioGroup get() = findViewById(R.id.type_rg)
val Activity.a_bkg: RadioButton get() = findViewById(R.id.a_bkg)
val Activity.a_font: RadioButton get() = findViewById(R.id.a_font)
val Activity.a_duration: EditText get() = findViewById(R.id.a_duration)
val Activity.a_repeat_count: EditText get() = findViewById(R.id.a_repeat_count)
val Activity.a_repeat_mode: CheckBox get() = findViewById(R.id.a_repeat_mode)
val Activity.a_font_group: View get() = findViewById(R.id.a_font_group)
val Activity.init_value: EditText get() = findViewById(R.id.init_value)
val Activity.target_value: EditText get() = findViewById(R.id.target_value)
val Activity.a_bkg_group: View get() = findViewById(R.id.a_bkg_group)
val Activity.a_bkg_init_color: EditText get() = findViewById(R.id.a_bkg_init_color)
val Activity.led_tile_mode: RadioGroup get() = findViewById(R.id.led_tile_mode)
val Activity.a_single: RadioButton get() = findViewById(R.id.a_single)
val Activity.a_sequense: RadioButton get() = findViewById(R.id.a_sequense)
val Activity.a_random: RadioButton get() = findViewById(R.id.a_random)
val Activity.a_tint_type: RadioGroup get() = findViewById(R.id.a_tint_type)
val Activity.a_tint_type_over: RadioButton get() = findViewById(R.id.a_tint_type_over)
val Activity.a_tint_type_add: RadioButton get() = findViewById(R.id.a_tint_type_add)
val Activity.a_sync: CheckBox get() = findViewById(R.id.a_sync)
val Activity.led_color_recycler: RecyclerView get() = findViewById(R.id.led_color_recycler)
val Activity.led_color_add: View get() = findViewById(R.id.led_color_add)
