/*
 * Holds the toolbar editor's working copy of the candidate bar tools, which the screen changes in
 * place. The changed flag is set by the screen, not by this model. A JSON snapshot taken at load
 * lets needsCandidateReload tell whether the running keyboard shows something other than the list.
 * save writes the list back where the bar reads it.
 */
package com.lorrelix.ime.tool

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lorrelix.api.model.ToolbarInfo
import com.lorrelix.baselibrary.utils.JsonUtils
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.ime.SoftKeyboard
import com.lorrelix.view.candidate.CustomCandidateView

/**
 * The toolbar editor's state: the candidate bar's tools as saved, edited in place until [save]
 * stores them where the bar reads them.
 */
class ToolBarViewModel : ViewModel() {

    private val toolbarList: MutableList<ToolbarInfo> = CustomCandidateView.loadToolbarItems()

    /** The list as saved, which the running keyboard's bar shows. */
    private val savedJson = JsonUtils.getGson().toJson(toolbarList)

    private var changed = false

    /** True the first time the editor opens, for the tip on sorting. */
    private val sortTip = MutableLiveData<Boolean?>(!PreferenceUtils.getBoolean(SORT_TIP_KEY, false))

    /**
     * Kotlin runs initialisers in declaration order, so sortTip has already read the flag before
     * this stores true. Only the first model ever made emits true, and later ones emit false.
     */
    init {
        PreferenceUtils.putBoolean(SORT_TIP_KEY, true)
    }

    fun getToolbarList(): MutableList<ToolbarInfo> = toolbarList

    fun setChanged(changed: Boolean) {
        this.changed = changed
    }

    fun hasChanges(): Boolean = changed

    /**
     * At most ToolbarLimits.maxCount tools may be enabled: with 3 enabled this gives true, with 4
     * false.
     */
    fun canEnableMore(): Boolean = toolbarList.count { it.enable } < ToolbarLimits.maxCount

    /** Puts the default tools back in the same list. */
    fun reset() {
        // Clearing and refilling keeps the same list object that getToolbarList handed out. The
        // changed flag is not set here.
        toolbarList.clear()
        toolbarList.addAll(CustomCandidateView.defaultToolbarItems())
    }

    /** Stores the list where the bar reads it; true once stored. */
    fun save(): Boolean {
        // savedJson is not renewed here, so needsCandidateReload keeps comparing with the list as
        // it was when the model was made.
        CustomCandidateView.saveToolbarItems(toolbarList)
        return true
    }

    /** The tools sit on the bar alone: the keys are not rebuilt for them. */
    fun needsKeyboardReload(): Boolean = false

    /** Whether a keyboard is running whose bar shows other tools than the list. */
    fun needsCandidateReload(): Boolean =
        SoftKeyboard.getInstance() != null && JsonUtils.getGson().toJson(toolbarList) != savedJson

    fun sortTipEvent(): LiveData<Boolean?> = sortTip

    private companion object {
        const val SORT_TIP_KEY = "TOOLBAR_SORT_TIP_SHOWN"
    }
}
