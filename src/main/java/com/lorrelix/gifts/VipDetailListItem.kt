/*
 * Shows one task row with a title, a description, a "+coin" reward, an action button, an icon and
 * an optional multiplier badge. The constructor reads XML attributes into fields and then inflates
 * and styles the layout. bind overwrites the values and redraws them through refreshViews, while
 * the setters and showFinishedState change single views in place. Clicks reach the owner through
 * two nullable lambdas.
 */
package com.lorrelix.gifts

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrelix.ime.font.FontManager
import com.lorrelix.softkeyboard.kazakhstan.R

class VipDetailListItem : RelativeLayout {
    private var mTitle: String? = ""
    private var mDesc: String? = ""
    private var mCoin = 0
    private var mButtonText: String? = ""
    private var mIconRes = 0
    private var mAwardTime = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The loop visits only attributes set in XML, so absent ones keep the field defaults.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.VipDetailListItem, 0, 0)
        val count = typedArray.indexCount
        for (i in 0 until count) {
            val index = typedArray.getIndex(i)
            when (index) {
                R.styleable.VipDetailListItem_awardTime -> {
                    mAwardTime = typedArray.getInt(index, 0)
                }
                R.styleable.VipDetailListItem_buttonText -> {
                    mButtonText = typedArray.getString(index)
                }
                R.styleable.VipDetailListItem_coin -> {
                    mCoin = typedArray.getInt(index, 0)
                }
                R.styleable.VipDetailListItem_desc -> {
                    mDesc = typedArray.getString(index)
                }
                R.styleable.VipDetailListItem_icon -> {
                    // The fallback applies only when the attribute is present but can't be
                    // resolved; if it is absent, mIconRes stays 0.
                    mIconRes = typedArray.getResourceId(index, R.drawable.vip_task_gift)
                }
                R.styleable.VipDetailListItem_title -> {
                    mTitle = typedArray.getString(index)
                }
            }
        }
        // All reads must come before recycle, which hands the array back.
        typedArray.recycle()
        // The fields are filled first, but nothing is shown from them until bind calls
        // refreshViews.
        initView(context)
    }

    /**
     * A click with no listener set does nothing.
     */
    var buttonClickListener: (() -> Unit)? = null
    var finishClickListener: (() -> Unit)? = null
    private fun initView(context: Context) {
        // The layout is inflated against this parent only for its layout params, then added as the
        // single child.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_item_vip_detail, this, false)
        addView(view)
        findViewById<TextView>(R.id.task_name).typeface =
            FontManager.getInstance().baseSystemTypeface
        findViewById<TextView>(R.id.task_detail).typeface =
            FontManager.getInstance().baseSystemTypeface
        findViewById<TextView>(R.id.task_button).typeface =
            FontManager.getInstance().baseSystemTypeface
        // The coin uses the standard typeface; the other three texts share the base one.
        findViewById<TextView>(R.id.task_coin).typeface =
            FontManager.getInstance().standardSystemTypeface
        findViewById<TextView>(R.id.task_button).setOnClickListener {
            buttonClickListener?.invoke()
        }
        findViewById<ImageView>(R.id.task_finish_image).setOnClickListener {
            finishClickListener?.invoke()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshViews() {
        findViewById<TextView>(R.id.task_name).text = mTitle
        findViewById<TextView>(R.id.task_detail).text = mDesc
        findViewById<TextView>(R.id.task_button).text = mButtonText
        // A coin value of 5 shows as "+5".
        findViewById<TextView>(R.id.task_coin).text = "+$mCoin"
        findViewById<ImageView>(R.id.task_icon).setImageResource(mIconRes)
        // For values of 0 or below, INVISIBLE rather than GONE keeps the badge's space in the row.
        if (mAwardTime <= 0) {
            findViewById<ImageView>(R.id.task_time_image).visibility = View.INVISIBLE
        } else {
            findViewById<ImageView>(R.id.task_time_image).visibility = View.VISIBLE
            // Only 1 to 3 map to images; a value of 4 shows the badge with whatever image it
            // already held.
            when (mAwardTime) {
                1 -> findViewById<ImageView>(R.id.task_time_image)
                    .setImageResource(R.drawable.task_time_x1)
                2 -> findViewById<ImageView>(R.id.task_time_image)
                    .setImageResource(R.drawable.task_time_x2)
                3 -> findViewById<ImageView>(R.id.task_time_image)
                    .setImageResource(R.drawable.task_time_x3)
            }
        }
    }

    /**
     * The icon is not a parameter, so it keeps its XML value.
     */
    fun bind(title: String, desc: String, coin: Int, button: String, awardTime: Int) {
        mTitle = title
        mDesc = desc
        mCoin = coin
        mButtonText = button
        mAwardTime = awardTime
        refreshViews()
    }

    fun setButtonBackground(resId: Int) {
        findViewById<TextView>(R.id.task_button).setBackgroundResource(resId)
    }

    fun setButtonText(button: String) {
        mButtonText = button
        findViewById<TextView>(R.id.task_button).text = mButtonText
    }

    /**
     * refreshViews resets only the badge's visibility, so after a later bind the button stays
     * hidden and the finish image stays shown.
     */
    fun showFinishedState() {
        findViewById<ImageView>(R.id.task_time_image).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.task_button).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.task_finish_image).visibility = View.VISIBLE
    }

}
