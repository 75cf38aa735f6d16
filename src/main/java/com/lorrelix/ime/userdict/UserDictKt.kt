/*
 * Manages the per-language user dictionary of the input engine, and the dialog that adds or edits
 * its words. Each helper gets the shared CandidateManager, switches it to imeCode, then reads or
 * changes words and saves after any change. The dialog's watcher checks typed text with
 * isValidForKeyboard. Its save button calls saveWordIfValid, then deleteWord for the old word in
 * edit mode, then the caller's callback.
 */
package com.lorrelix.ime.userdict

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lantarex.ime.CandidateManager
import com.lorrelix.areatype.widget.ActionDialog
import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.utils.DimenUtils
import com.lorrelix.baselibrary.utils.EventReporter
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.ime.area.KeyboardAreaHelper
import com.lorrelix.ime.statistics.SuggestionUploader
import com.lorrelix.ime.util.isValidForKeyboard
import com.lorrelix.softkeyboard.kazakhstan.R

/**
 * Switches to imeCode's engine before deleting and calls saveCustomDicts(imeCode) afterwards; the
 * other helpers in this file keep the same order.
 */
fun deleteWord(word: String, imeCode: Int) {
    val cm = CandidateManager.getInstance(BaseApp.instance)
    cm.switchEngine(imeCode)
    cm.deleteUserWord(word)
    cm.saveCustomDicts(imeCode)
}

/**
 * Deletes every listed word from imeCode's engine and saves once after the loop; an empty list
 * still switches engines and saves.
 */
fun deleteWords(list: List<UserDictWord>, imeCode: Int) {
    val cm = CandidateManager.getInstance(BaseApp.instance)
    cm.switchEngine(imeCode)
    for (word in list) {
        cm.deleteUserWord(word.word)
    }
    cm.saveCustomDicts(imeCode)
}

/**
 * Reads words by index from 0 up to userWordCount, so both the count and the indexes refer to the
 * engine just switched to.
 */
fun getUserWords(imeCode: Int): List<UserDictWord> {
    val cm = CandidateManager.getInstance(BaseApp.instance)
    cm.switchEngine(imeCode)
    val totalCount = cm.userWordCount
    val wordList = ArrayList<UserDictWord>()
    for (i in 0 until totalCount) {
        val word = cm.getCustomWord(i)
        wordList.add(UserDictWord(word))
    }

    val count = wordList.size
    // Counts below 20 are stored exactly and larger ones as a range label: 7 words give "7", 35
    // give "20~50", and 300 or more give "300+". The key ends with imeCode, so imeCode 31 writes
    // "USER_DICT_COUNT_LANG31".
    val type = when {
        count in 0..19 -> count.toString()
        count in 20..49 -> "20~50"
        count in 50..99 -> "50~100"
        count in 100..299 -> "100~300"
        else -> "300+"
    }
    PreferenceUtils.putString("USER_DICT_COUNT_LANG$imeCode", type)
    return wordList
}

fun saveWordIfValid(text: String, imeCode: Int): Boolean {
    val cm = CandidateManager.getInstance(BaseApp.instance)
    cm.switchEngine(imeCode)
    // Every character of text must be a letter of the keyboard, otherwise false is returned and
    // addUserWord is never called.
    for (c in text) {
        if (!isValidForKeyboard(c.toString(), KeyboardAreaHelper.getLanguageName(imeCode), imeCode)) {
            return false
        }
    }
    cm.addUserWord(text)
    cm.saveCustomDicts(imeCode)
    return true
}

/**
 * 显示编辑用户字典对话框
 *
 * @param context 上下文环境
 * @param oldWord 为""表示添加，否则表示编辑已添加的词
 */
@JvmOverloads
fun showEditDialog(context: Activity, oldWord: String = "", imeCode: Int, callback: () -> Int) {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_user_dict, null)
    val editText = view.findViewById<EditText>(R.id.user_dict_et)
    editText.privateImeOptions = "noBlanknoCaps"
    val numberText = view.findViewById<TextView>(R.id.user_dict_et_number)
    val verifyText = view.findViewById<TextView>(R.id.user_dict_verify)
    val hasOld = oldWord != ""
    // The watcher writes canSave on each edit and the save button reads it, so it holds the result
    // for the text as of the last change.
    var canSave = true
    editText.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        }

        // An empty field passes, since the loop has nothing to reject. The counter uses the char
        // count, so "abc" shows "3/30".
        override fun afterTextChanged(editable: Editable?) {
            val chars = editable.toString().toCharArray()
            var valid = true
            for (c in chars) {
                if (!isValidForKeyboard(c.toString(), KeyboardAreaHelper.getLanguageName(imeCode), imeCode)) {
                    valid = false
                    break
                }
            }
            canSave = valid
            verifyText.visibility = if (valid) View.GONE else View.VISIBLE
            numberText.text = "${chars.size}/30"
        }
    })
    // The text is set after the watcher is attached, so the watcher also runs for oldWord and sets
    // canSave, the warning and the counter before the dialog is shown.
    editText.setText(oldWord)
    editText.setSelection(oldWord.length)
    ActionDialog(context)
        .builder()
        .setContentView(view)
        .setCancelable(false)
        .setShowTitle(false)
        .setCanceledOnTouchOutside(false)
        .setNegativeButton(DimenUtils.getString(R.string.dict_cancel), { dialog, view ->
            EventReporter(context).setEvent("user_dict")
                    .addParam("action", "cancel")
                    .report()
            false
        })
        .setPositiveButton(DimenUtils.getString(R.string.dict_save), { dialog, view ->
            var closeDialog = true
            EventReporter(context).setEvent("user_dict")
                    .addParam("action", "save")
                    .report()
            if (canSave) {
                // The watcher checked the untrimmed text, and saveWordIfValid checks the trimmed
                // word again before anything is stored.
                val word = editText.text.toString().trim()
                closeDialog = false
                // Empty or unchanged words skip saving, deleting and the callback.
                if (!TextUtils.isEmpty(word) && word != oldWord) {
                    var saved = false
                    val isValid = saveWordIfValid(word, imeCode)
                    // In edit mode oldWord is deleted only after the new word was accepted.
                    if (hasOld && isValid) {
                        deleteWord(oldWord, imeCode)

                    }
                    // The suggestion is uploaded and the callback invoked whenever a changed,
                    // non-empty word was submitted, whether or not it was saved; the callback's
                    // return value is not used.
                    SuggestionUploader.uploadSuggestion(word, KeyboardAreaHelper.getKeyboardName(imeCode), "2")
                    callback.invoke()
                    if (isValid) saved = true
                    closeDialog = !saved
                }
            }
            // This is true when canSave is false and false for empty or unchanged text; otherwise

            // it is true only when saveWordIfValid returned false.
            closeDialog
        })
        .show()
}
