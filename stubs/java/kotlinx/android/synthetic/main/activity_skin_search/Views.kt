/*
 * Stands for the views that the Kotlin Android Extensions plug-in (retired) gives layout
 * activity_skin_search: each property is a findViewById of the id of the same name.
 */
package kotlinx.android.synthetic.main.activity_skin_search

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lorrelix.softkeyboard.kazakhstan.R

/**
 * Finds the view anew on each access, where the plug-in's accessors keep found views in a cache on
 * the activity.
 */
val Activity.search_back: View get() = findViewById(R.id.search_back)
val Activity.search_clear: View get() = findViewById(R.id.search_clear)
val Activity.search_et: EditText get() = findViewById(R.id.search_et)
val Activity.search_search: View get() = findViewById(R.id.search_search)
val Activity.label_recycler: RecyclerView get() = findViewById(R.id.label_recycler)
val Activity.recent_recycler: RecyclerView get() = findViewById(R.id.recent_recycler)
val Activity.color_recycler: RecyclerView get() = findViewById(R.id.color_recycler)
val Activity.skin_recycler: RecyclerView get() = findViewById(R.id.skin_recycler)
val Activity.progress_bar: View get() = findViewById(R.id.progress_bar)
val Activity.recommend_group: View get() = findViewById(R.id.recommend_group)
val Activity.recent_group: View get() = findViewById(R.id.recent_group)
