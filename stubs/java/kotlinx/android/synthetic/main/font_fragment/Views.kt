/*
 * Stands for the views that the Kotlin Android Extensions plug-in (retired) gives layout
 * font_fragment: each property is a findViewById of the id of the same name.
 */
package kotlinx.android.synthetic.main.font_fragment

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lorrelix.softkeyboard.kazakhstan.R

val Fragment.recycler_view: RecyclerView get() = requireView().findViewById(R.id.recycler_view)
