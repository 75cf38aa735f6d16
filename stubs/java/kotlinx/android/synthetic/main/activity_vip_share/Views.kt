/*
 * Stands for the views that the Kotlin Android Extensions plug-in (retired) gives layout
 * activity_vip_share: each property is a findViewById of the id of the same name.
 */
package kotlinx.android.synthetic.main.activity_vip_share

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.lorrelix.softkeyboard.kazakhstan.R

/**
 * Finds the view anew on each access, where the plug-in's accessors keep found views in a cache on
 * the activity.
 */
val Activity.share_item1: TextView get() = findViewById(R.id.share_item1)
val Activity.share_item2: TextView get() = findViewById(R.id.share_item2)
val Activity.share_item3: TextView get() = findViewById(R.id.share_item3)
val Activity.share_item4: TextView get() = findViewById(R.id.share_item4)
val Activity.share_item5: TextView get() = findViewById(R.id.share_item5)
val Activity.share_item6: TextView get() = findViewById(R.id.share_item6)
val Activity.vip_share_title: TextView get() = findViewById(R.id.vip_share_title)
val Activity.vip_share_detail: TextView get() = findViewById(R.id.vip_share_detail)
val Activity.vip_share_link_title: TextView get() = findViewById(R.id.vip_share_link_title)
val Activity.vip_share_link_button: TextView get() = findViewById(R.id.vip_share_link_button)
val Activity.vip_share_link_text: TextView get() = findViewById(R.id.vip_share_link_text)
val Activity.vip_share_detail_coin_text: TextView get() = findViewById(R.id.vip_share_detail_coin_text)
val Activity.vip_share_close: View get() = findViewById(R.id.vip_share_close)
