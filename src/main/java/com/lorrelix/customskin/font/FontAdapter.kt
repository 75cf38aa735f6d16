/*
 * Binds each FontItem to one grid cell. An item without text shows only its icon; an item with
 * text shows the text over a tinted rounded background. The selection marks follow the item's
 * selected flag.
 */
package com.lorrelix.customskin.font

import android.graphics.drawable.GradientDrawable

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrelix.baselibrary.utils.DimenUtils
import com.lorrelix.softkeyboard.kazakhstan.R
import translate.FontItem

class FontAdapter(resId: Int) : BaseQuickAdapter<FontItem, BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder, item: FontItem?) {
        if (item == null) return
        // A null text marks an icon-only item, and the label is hidden so a recycled cell shows no
        // stale text.
        if (item.text == null) {
            helper.setImageResource(R.id.font_iv, item.icon)
            helper.setGone(R.id.font_tv, false)
        } else {
            helper.setText(R.id.font_tv, item.text)
            val drawable = GradientDrawable()
            drawable.setColor(0x131790F3.toInt())
            drawable.cornerRadius = DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_25)
            helper.setImageDrawable(R.id.font_iv, drawable)
            helper.setGone(R.id.font_tv, true)
        }
        helper.setGone(com.lorrelix.sound.R.id.selected, item.selected)
        helper.setGone(R.id.selected_bkg, item.selected)
    }
}
