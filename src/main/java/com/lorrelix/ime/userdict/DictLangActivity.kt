/*
 * Builds its layout in code: an add button above a list of the user's words for the IME code read
 * when the activity was made. Adding and editing go through showEditDialog, which is handed
 * refresh as a callback. Deleting goes through deleteWord followed by refresh. Each refresh
 * reloads every word from getUserWords.
 */
package com.lorrelix.ime.userdict

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import com.lorrelix.baselibrary.base.BaseActivity
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.ime.SoftKeyboard
import com.lorrelix.ime.area.KeyboardAreaHelper
import com.lorrelix.softkeyboard.kazakhstan.R

/**
 * The user's own words for the keyboard's language: a button adds one, a tap on a word edits it,
 * a long press deletes it.
 */
class DictLangActivity : BaseActivity() {

    /**
     * Read once when the activity is constructed, so a code changed while the screen is open is
     * not seen.
     */
    private val imeCode = PreferenceUtils.getInt(SoftKeyboard.IME_CODE_KEY, KeyboardAreaHelper.getDefaultImeCode())
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.dict_lang_title)
        val add = Button(this)
        add.setText(R.string.dict_add)
        add.setOnClickListener { showEditDialog(this, "", imeCode, ::refresh) }
        // The adapter must exist before refresh runs, and the last line of onCreate is what calls
        // refresh.
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1)
        val list = ListView(this)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            showEditDialog(this, adapter.getItem(position)!!, imeCode, ::refresh)
        }
        list.setOnItemLongClickListener { _, _, position, _ ->
            deleteWord(adapter.getItem(position)!!, imeCode)

            refresh()
            // Returning true consumes the long press, so the same touch does not also fire the
            // item click that opens the editor.
            true
        }
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.addView(add)
        root.addView(list)
        setContentView(root)
        refresh()
    }

    /** Lists the words again; gives their number. */
    private fun refresh(): Int {
        // Clearing first makes the list mirror the stored words, with no repeats left from an
        // earlier load.
        adapter.clear()
        adapter.addAll(getUserWords(imeCode).map { it.word })
        return adapter.count
    }

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, DictLangActivity::class.java))
        }
    }
}
