/*
 * Supplies ViewPager pages for a list of skin previews. Each page is either a looping video with a
 * poster image and a tap-to-toggle pause overlay, or an animated image loaded by Glide. Pages are
 * built fresh in instantiateItem, identified by their root view and have their player released in
 * destroyItem.
 */
package com.lorrelix.gifts

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.lorrelix.api.model.VipSkinPreview
import com.lorrelix.imagelibrary.ImageLoader
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.video.player.VideoView
import com.lorrelix.view.NiceImageView

class VipSkinPagerAdapter(
    private val mContext: Context,
    private val mList: List<VipSkinPreview>
) : PagerAdapter() {
    override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
        // The page's player is released with it.
        (page as View).findViewById<VideoView>(R.id.skin_mp4)?.release()
        container.removeView(page)
    }

    override fun getCount(): Int {
        return mList.size
    }

    // Always rebuild pages when the data set changes
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layout =
            LayoutInflater.from(mContext).inflate(R.layout.vip_skin_preview_item, container, false)
        val item = mList[position]
        val previewMp4 = layout.findViewById<VideoView>(R.id.skin_mp4)
        val previewGif = layout.findViewById<NiceImageView>(R.id.skin_gif)
        val pauseLayout = layout.findViewById<FrameLayout>(R.id.pause_group)
        val previewImage = layout.findViewById<ImageView>(R.id.video_preview)
        if (item.isMp4) {
            previewMp4.visibility = View.VISIBLE
            previewGif.visibility = View.GONE
            pauseLayout.visibility = View.VISIBLE
            // Any earlier player state is released before the new url is set; playback starts only
            // from the overlay's click handler.
            previewMp4.release()
            previewMp4.setUrl(item.url)
            previewMp4.setLooping(true)
            // Debug items pass the url string straight to the loader; others go through a parsed
            // Uri, with the url also passed as the last argument.
            if (item.isDebug) {
                ImageLoader.showImage(
                    mContext,
                    item.imageUrl,
                    R.color.shimmer_loading_color,
                    previewImage
                )
            } else {
                ImageLoader.showImageWithUri(
                    mContext,
                    Uri.parse(item.imageUrl),
                    R.color.shimmer_loading_color,
                    previewImage,
                    item.imageUrl
                )
            }
            // Tapping toggles playback based on the player's current state, showing the overlay
            // while paused and hiding it while playing.
            pauseLayout.setOnClickListener {
                if (previewMp4.isPlaying) {
                    previewMp4.pause()
                    pauseLayout.visibility = View.VISIBLE
                } else {
                    previewMp4.start()
                    pauseLayout.visibility = View.GONE
                }
            }
        } else {
            // In this branch the pause overlay's visibility is left as the layout sets it.
            previewMp4.visibility = View.GONE
            previewGif.visibility = View.VISIBLE
            Glide.with(mContext).load(item.url)
                .placeholder(R.color.shimmer_loading_color)
                .into(previewGif)
        }

        // The pager expects instantiateItem to add the page itself; returning that same view makes
        // isViewFromObject an identity check.
        container.addView(layout)
        return layout
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

}
