/*
 * Stands for the views that the Kotlin Android Extensions plug-in (retired) gives layout
 * skin_load_end_layout on a View: each property is a findViewById of the id of the same name.
 */
package kotlinx.android.synthetic.main.skin_load_end_layout.view

import android.view.View
import com.lorrelix.softkeyboard.kazakhstan.R

val View.custom_skin: View get() = findViewById(R.id.custom_skin)
val View.all_category: View get() = findViewById(R.id.all_category)
