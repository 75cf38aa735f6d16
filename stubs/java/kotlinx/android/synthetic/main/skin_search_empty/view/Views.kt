/*
 * Stands for the views that the Kotlin Android Extensions plug-in (retired) gives layout
 * skin_search_empty on a View: each property is a findViewById of the id of the same name.
 */
package kotlinx.android.synthetic.main.skin_search_empty.view

import android.view.View
import com.lorrelix.softkeyboard.kazakhstan.R

val View.custom: View get() = findViewById(R.id.custom)
val View.all: View get() = findViewById(R.id.all)
