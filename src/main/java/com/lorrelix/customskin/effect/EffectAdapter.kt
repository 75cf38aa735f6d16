/*
 * Binds each EffectBean to one cell: the image view shows either a padded local placeholder for
 * the no-effect entry or a preview loaded from its URL. The selection marks and the progress bar
 * follow the bean's flags.
 */
package com.lorrelix.customskin.effect

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrelix.api.model.EffectBean
import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.utils.DimenUtils
import com.lorrelix.imagelibrary.ImageLoader
import com.lorrelix.softkeyboard.kazakhstan.R

class EffectAdapter(resId: Int) : BaseQuickAdapter<EffectBean, BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder, bean: EffectBean?) {
        if (bean == null) return
        val view = helper.getView<ImageView>(R.id.text_color)
        if (bean.noneEffect) {
            val padding = DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_10)
            view.setPadding(padding.toInt(), padding.toInt(), padding.toInt(), padding.toInt())
            view.setImageResource(R.drawable.none)
        } else {
            // Cells are recycled, so padding left by a no-effect row must be cleared here.
            view.setPadding(0, 0, 0, 0)
            ImageLoader.loadImage(BaseApp.instance, bean.previewUrl, 0, view)
        }
        // setGone shows the view when the flag is true and hides it otherwise.
        helper.setGone(com.lorrelix.sound.R.id.selected, bean.isSelected)
        helper.setGone(R.id.selected_bkg, bean.isSelected)
        helper.setGone(R.id.key_bkg_progress, bean.showProgressBar)
    }
}
