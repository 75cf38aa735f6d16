/*
 * Splits the saved-skin screen in two: the Presenter loads the skins and is released through
 * onDestroy, and the View receives either the list or an error message.
 */
package com.lorrelix.customskin.me

import com.lorrelix.softkeyboard.skin.Skin

/** The saved custom skins: a presenter reads them, a view lists them. */
interface MyCustomSkinContract {

    interface View {
        fun showSkins(skins: List<Skin>)

        fun showError(message: String)
    }

    interface Presenter {
        fun getLocalSkin()

        fun onDestroy()
    }
}
