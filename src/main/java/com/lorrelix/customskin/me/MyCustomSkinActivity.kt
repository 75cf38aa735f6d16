/*
 * Lists the skins the presenter delivers and reacts to taps. Row 0 opens CustomSkinActivity. Any
 * other row becomes the current skin: its name is stored and SkinChangedEvent is posted. The
 * presenter is built with this view and released in onDestroy.
 */
package com.lorrelix.customskin.me

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrelix.baselibrary.base.BaseActivity
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.baselibrary.utils.toast.ToastUtils
import com.lorrelix.customskin.CustomSkinActivity
import com.lorrelix.customskin.SkinChangedEvent
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.softkeyboard.skin.Skin
import com.lorrelix.softkeyboard.skin.SkinManager
import com.lorrelix.softkeyboard.view.InputTestActivity
import org.greenrobot.eventbus.EventBus

/**
 * The user's saved skins, newest first, after a "new" entry that opens the skin editor; a tapped
 * skin becomes current. Opened after a save, it pulls up the keyboard on the try-the-keyboard screen.
 */
class MyCustomSkinActivity : BaseActivity(), MyCustomSkinContract.View {

    private val presenter = MyCustomSkinPresenter(this)
    private val adapter = object : BaseQuickAdapter<Skin, BaseViewHolder>(R.layout.my_skin_item) {
        override fun convert(helper: BaseViewHolder, item: Skin) {
            // Rows whose skin has no name show the custom_skin_new string.
            helper.setText(R.id.my_skin_name, item.name ?: getString(R.string.custom_skin_new))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_custom_skin)
        val recycler = findViewById<RecyclerView>(R.id.my_skin_recycler)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            if (position == 0) {
                startActivity(Intent(this, CustomSkinActivity::class.java))
            } else {
                // adapter.data holds the list last passed to showSkins.
                SkinManager.setCurrentSkin(this, adapter.data[position])
                PreferenceUtils.putString(application, "current_skin_name", adapter.data[position].name)
                EventBus.getDefault().post(SkinChangedEvent())
            }
        }
        // Results come back through showSkins or showError.
        presenter.getLocalSkin()
        // With the extra set, the try-the-keyboard screen opens over the list so the skin can be
        // tried at once.
        if (intent.getBooleanExtra(PULL_UP_INPUT_METHOD, false)) InputTestActivity.start(this)
    }

    /**
     * setNewData replaces the whole list.
     */
    override fun showSkins(skins: List<Skin>) = adapter.setNewData(skins)

    override fun showError(message: String) = ToastUtils.show(this, message)

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }
}
