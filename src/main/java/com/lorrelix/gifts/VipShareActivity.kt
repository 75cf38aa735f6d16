/*
 * Shows an invite screen with up to six share targets and a copyable invite link for a reward
 * task. onCreate builds the target slots from a comma-separated list kept in preferences, reads
 * the coin count and task name from the launching Intent, then shows a cached short link or
 * fetches a new one. Tapping a slot asks the presenter to load the task, logs the tap, picks a
 * link for that target from the stored share-detail config, and sends plain text to the preferred
 * installed package. If that package cannot handle it, the text goes to an untargeted send
 * instead, and the screen then closes. The link TextView is the fallback link source for every
 * share, so it must hold a link before a slot is tapped.
 */
package com.lorrelix.gifts

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import com.lorrelix.api.model.FinishTaskEvent
import com.lorrelix.api.model.TaskConfig
import com.lorrelix.api.model.TaskListBean
import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.utils.AppUtils
import com.lorrelix.baselibrary.utils.LoadingUtils
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.baselibrary.utils.toast.ToastUtils
import com.lorrelix.ime.font.FontManager
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.util.ShareUtil
import kotlinx.android.synthetic.main.activity_vip_share.*
import org.greenrobot.eventbus.EventBus

/**
 * The activity is its own click listener for every button, and it is the view handed to
 * TaskLoadPresenter.
 */
class VipShareActivity : AppCompatActivity(), View.OnClickListener, ShareContract.View {
    /**
     * Package names are tried in this order, and the first installed one becomes the target, so
     * list order sets the priority.
     */
    private val whatsappList = mutableListOf(
        "com.whatsapp", "com.obwhatsapp", "com.whatsapp.w4b", "com.WhatsApp2Plus",
        "com.ob3whatsapp", "com.ob2whatsapp", "com.ob4whatsapp", "com.gbwhatsapp", "com.mbwhatsapp"
    )
    private val facebookList = mutableListOf(
        "com.facebook.katana", "com.facebook.lite"
    )
    private val tiktokList = mutableListOf(
        "com.zhiliaoapp.musically", "com.zhiliaoapp.musically.go"
    )


    /**
     * The default argument calls resolveShareLink only when a caller leaves out link.
     * onShareItemClicked always passes a link explicitly.
     */
    private fun shareToFacebookMessenger(link: String = resolveShareLink("messenger")) {
        shareToAppIfInstalled(link, "com.facebook.orca")
    }

    private fun shareToTelegram(link: String = resolveShareLink("telegram")) {
        shareToAppIfInstalled(link, "org.telegram.messenger")
    }

    /**
     * Builds an ACTION_SEND text Intent locked to pkgName. The body is the stored
     * SUBS_SHARE_CONTENT, or the invite_share_title string when that is null or empty, followed by
     * a newline and the link.
     */
    private fun shareToAppIfInstalled(link: String, pkgName: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            val content = PreferenceUtils.getString(
                BaseApp.instance,
                "SUBS_SHARE_CONTENT",
                ""
            )
            type = "text/plain"
            putExtra(
                Intent.EXTRA_TEXT,
                if (content.isNullOrEmpty()) {
                    resources.getString(R.string.invite_share_title) + "\n" + link
                } else {
                    content + "\n" + link
                }
            )
            // With a package set, resolveActivity finds a match only if that package is installed
            // and accepts text/plain, which gives the branch below its test.
            setPackage(pkgName)
        }
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            // If no activity matches, the same text goes to an untargeted send, so the tap never
            // fails silently.
            shareWithChooser(link)
        }
        // Runs after either branch, so every targeted share closes this screen once the text is
        // handed off.
        finish()
    }

    /**
     * For example, if only the third entry is installed, the loop stops there and shares to that
     * package.
     */
    private fun shareToWhatsApp(link: String = resolveShareLink("whatsapp")) {
        // If no listed package is installed, the first one is kept. It will not resolve, so
        // shareToAppIfInstalled falls back to the untargeted share.
        var first = "com.whatsapp"
        for (pkg in whatsappList) {
            if (AppUtils.isInstalled(BaseApp.instance, pkg)) {
                first = pkg
                break
            }
        }
        shareToAppIfInstalled(link, first)
    }

    /**
     * Same first-installed selection as shareToWhatsApp, run over facebookList.
     */
    private fun shareToFacebook(link: String = resolveShareLink("facebook")) {
        var first = "com.facebook.katana"
        for (pkg in facebookList) {
            if (AppUtils.isInstalled(BaseApp.instance, pkg)) {
                first = pkg
                break
            }
        }
        shareToAppIfInstalled(link, first)
    }

    /**
     * Same first-installed selection as shareToWhatsApp, run over tiktokList. The default is kept
     * when nothing matches.
     */
    private fun shareToTikTok(link: String = resolveShareLink("tiktok")) {
        var first = "com.zhiliaoapp.musically"
        for (pkg in tiktokList) {
            if (AppUtils.isInstalled(BaseApp.instance, pkg)) {
                first = pkg
                break
            }
        }
        shareToAppIfInstalled(link, first)
    }

    private fun shareToInstagram(link: String = resolveShareLink("instagram")) {
        shareToAppIfInstalled(link, "com.instagram.android")
    }

    private fun shareToSnapchat(link: String = resolveShareLink("snapchat")) {
        shareToAppIfInstalled(link, "com.snapchat.android")
    }

    /**
     * Builds the same body text as shareToAppIfInstalled but sets no package, so the system picks
     * the handler. It does not call finish itself; its callers do.
     */
    private fun shareWithChooser(link: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            val content = PreferenceUtils.getString(
                BaseApp.instance,
                "SUBS_SHARE_CONTENT",
                ""
            )
            type = "text/plain"
            putExtra(
                Intent.EXTRA_TEXT,
                if (content.isNullOrEmpty()) {
                    resources.getString(R.string.invite_share_title) + "\n" + link
                } else {
                    content + "\n" + link
                }
            )
        }
        startActivity(intent)
    }

    /**
     * Holds the six slot views in layout order. Slot i shows and handles shareList[i].
     */
    private lateinit var shareItem: List<TextView>

    private var shareLeftTime: Int = 0

    /**
     * The default targets, used only when the stored config list is null or empty.
     */
    private val shareList = mutableListOf("whatsapp", "snapchat", "messenger", "instagram", "facebook", "system")

    private var shareCoin = 300

    private var shareTaskName = "share"

    /**
     * Created at construction with this activity as its view, so it exists before any slot can be
     * tapped.
     */
    private val mPresenter = TaskLoadPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setupViews, because the synthetic view accessors read from this layout.
        setContentView(R.layout.activity_vip_share)
        setupViews()
        loadShareLink()
    }

    private fun setupViews() {
        // Comma-separated names, e.g. "whatsapp,telegram,system" fills three slots; names past the
        // sixth have no slot. Entries are not trimmed, so " telegram" matches no branch.
        val configShare = PreferenceUtils.getString(BaseApp.instance, "task_config_share_list", "")
        // A null or empty config keeps the six defaults above.
        if (!configShare.isNullOrEmpty()) {
            shareList.clear()
            // The take(6) cap matters because shareItem has only six slots, and a seventh name
            // would index past it.
            shareList.addAll(configShare.split(",").take(6))
        }
        shareItem = mutableListOf(
            share_item1, share_item2, share_item3,
            share_item4, share_item5, share_item6
        )
        // The coin and time values fall back to 300 and the task name to "share" when the launcher
        // sets no extra.
        shareCoin = intent.getIntExtra(EXTRA_SHARE_COIN, 300)
        shareLeftTime = intent.getIntExtra(EXTRA_SHARE_LEFT_TIME, 300)
        shareTaskName = intent.getStringExtra(EXTRA_TASK_NAME) ?: "share"
        vip_share_title.typeface = FontManager.getInstance().getBaseSystemTypeface()
        vip_share_detail.typeface = FontManager.getInstance().getBaseSystemTypeface()
        vip_share_link_title.typeface = FontManager.getInstance().getBaseSystemTypeface()
        vip_share_link_button.typeface = FontManager.getInstance().getBaseSystemTypeface()
        vip_share_link_text.typeface = FontManager.getInstance().getStandardSystemTypeface()

        // For example, a coin extra of 300 shows as "x300".
        vip_share_detail_coin_text.text = "x$shareCoin"
        vip_share_close.setOnClickListener(this)
        vip_share_link_button.setOnClickListener(this)
        vip_share_link_text.setOnClickListener(this)
        share_item1.setOnClickListener(this)
        share_item2.setOnClickListener(this)
        share_item3.setOnClickListener(this)
        share_item4.setOnClickListener(this)
        share_item5.setOnClickListener(this)
        share_item6.setOnClickListener(this)
        // 展示
        for (i in shareList.indices) {
            shareItem[i].run {
                // A name with no branch here leaves the slot as the layout defines it and still
                // clickable. Tapping it then only loads the task and logs, since
                // onShareItemClicked has no branch for it either.
                when (shareList[i]) {
                    "messenger" -> {
                        text = getString(R.string.vip_share_messenger)
                        setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            AppCompatResources.getDrawable(
                                this@VipShareActivity,
                                R.drawable.vip_share_messenger
                            ), null, null
                        )
                    }
                    "telegram" -> {
                        text = getString(R.string.vip_share_telegram)
                        setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            AppCompatResources.getDrawable(
                                this@VipShareActivity,
                                R.drawable.vip_share_telegram
                            ), null, null
                        )
                    }
                    "system" -> {
                        // The system slot shows an icon with no label.
                        text = ""
                        setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            AppCompatResources.getDrawable(
                                this@VipShareActivity,
                                R.drawable.vip_share_system
                            ), null, null
                        )
                    }
                    "tiktok" -> {
                        text = getString(R.string.vip_share_tiktok)
                        setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            AppCompatResources.getDrawable(
                                this@VipShareActivity,
                                R.drawable.vip_share_tiktok
                            ), null, null
                        )
                    }
                    "instagram" -> {
                        text = getString(R.string.vip_share_instagram)
                        setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            AppCompatResources.getDrawable(
                                this@VipShareActivity,
                                R.drawable.vip_share_instagram
                            ), null, null
                        )
                    }
                    "snapchat" -> {
                        text = getString(R.string.vip_share_snapchat)
                        setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            AppCompatResources.getDrawable(
                                this@VipShareActivity,
                                R.drawable.vip_share_snapchat
                            ), null, null
                        )
                    }
                    "facebook" -> {
                        text = getString(R.string.vip_share_facebook)
                        setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            AppCompatResources.getDrawable(
                                this@VipShareActivity,
                                R.drawable.vip_share_facebook
                            ), null, null
                        )
                    }
                    "whatsapp" -> {
                        text = getString(R.string.vip_share_whatsapp)
                        setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            AppCompatResources.getDrawable(
                                this@VipShareActivity,
                                R.drawable.vip_share_whatsapp
                            ), null, null
                        )
                    }
                }
            }

        }
        // Slots from index shareList.size up to 5 are blanked, working from the last slot down.
        // For example, with three names, slots 5, 4 and 3 become GONE. With two names, slot 2
        // instead gets a transparent icon and empty text.
        if (shareList.size < 6) {
            // 剩余的空白
            if (shareList.size <= 5) {
                for (i in 5 downTo shareList.size) {
                    // Slots 0 to 2 stay visible but empty, so they keep their space in the layout.
                    // Slots 3 to 5 are removed with GONE.
                    if (i <= 2) {
                        shareItem[i].run {
                            text = ""
                            setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                AppCompatResources.getDrawable(
                                    this@VipShareActivity,
                                    R.drawable.vip_share_transparent
                                ), null, null
                            )
                        }

                    } else {
                        shareItem[i].run {
                            this.visibility = View.GONE
                        }
                    }

                    shareItem[i].run {
                        // This comes after setOnClickListener, which makes a view clickable, so
                        // the blank slot no longer sends onShareItemClicked an index past
                        // shareList.
                        this.isClickable = false
                    }
                }
            }
        }
    }

    private fun loadShareLink() {
        // Elapsed seconds since the last successful fetch. With no stored time, the default 0
        // gives roughly the whole epoch, which forces a fetch.
        val secondsSinceRequest =
            (System.currentTimeMillis() - PreferenceUtils.getLong(
                BaseApp.instance,
                "task_share_last_request",
                0
            )) / 1000
        val shareInterval =
            PreferenceUtils.getInt(BaseApp.instance, "task_config_share_interval", 172800)
        if (secondsSinceRequest > shareInterval) {
            // share cd is finished, fetch new link
            fetchShortLink()
        } else {
            val link = PreferenceUtils.getString(BaseApp.instance, "task_share_link_url", "")
            // Even within the interval, a missing cached link triggers a fetch.
            if (link.isNullOrEmpty()) {
                fetchShortLink()
            } else {
                vip_share_link_text.text = link
            }
        }

    }

    private fun fetchShortLink() {
        // The loading view is dismissed at the start of the callback, on success and on failure
        // alike.
        LoadingUtils.getInstance().show(this)
        DynamicLinkHelper.get().requestShortLink(object : DynamicLinkHelper.OnShortLinkListener {
            override fun onShortLink(url: String?) {
                LoadingUtils.getInstance().dismiss()
                if (url.isNullOrEmpty()) {
                    // This fallback link is neither cached nor timestamped. The next opening
                    // therefore retries the fetch once the interval has passed, or sooner if
                    // nothing was ever cached.
                    vip_share_link_text.text =
                        "https://play.google.com/store/apps/details?id=com.lorrelix.softkeyboard.kazakhstan"
                } else {
                    // The raw short URL goes through buildShareLink, and that result is what gets
                    // shown and cached.
                    val link = TaskAccountUtil.getInstance().buildShareLink(url)
                    vip_share_link_text.text = link
                    PreferenceUtils.putString(BaseApp.instance, "task_share_link_url", link)
                    // The timestamp is written only on success, so it marks the age of the cached
                    // link that loadShareLink checks.
                    PreferenceUtils.putLong(
                        BaseApp.instance,
                        "task_share_last_request",
                        System.currentTimeMillis()
                    )
                }
            }

        })
    }

    override fun onTaskFinished(item: TaskListBean.DataBean.TasksBean) {
        // Posts the finished task on the default EventBus so that any registered subscriber can
        // update its state.
        EventBus.getDefault().post(FinishTaskEvent(item))
    }

    override fun showMessage(message: String) {
        // Uses the application context, so the toast does not depend on this activity staying
        // open.
        ToastUtils.show(BaseApp.instance, message)
    }

    override fun hideLoading() {
        LoadingUtils.getInstance().dismiss()
    }

    override fun showLoading() {
        LoadingUtils.getInstance().show(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.vip_share_close -> {
                finish()
            }
            // The link row shares only the link text, with an empty second argument. It does not
            // load the task or close the screen, unlike the slots.
            R.id.vip_share_link_button, R.id.vip_share_link_text -> {
                // share link
                TaskStats.logShareButton()
                ShareUtil.shareText(
                    BaseApp.instance,
                    "",
                    vip_share_link_text.text.toString()
                )
            }
            R.id.share_item1 -> {
                onShareItemClicked(0)
            }
            R.id.share_item2 -> {
                onShareItemClicked(1)
            }
            R.id.share_item3 -> {
                onShareItemClicked(2)
            }
            R.id.share_item4 -> {
                onShareItemClicked(3)
            }
            R.id.share_item5 -> {
                onShareItemClicked(4)
            }
            R.id.share_item6 -> {
                onShareItemClicked(5)
            }
        }
    }

    /**
     * Picks the link for one target. With no stored share-detail object, it returns the link
     * TextView's text. Otherwise it reads that target's field. The value PLAY_LINK gives the store
     * URL, while SHARE_LINK or any other value gives the TextView text.
     */
    private fun resolveShareLink(name: String) =
        when (val detail = PreferenceUtils.getObject(
            "task_config_share_detail",
            TaskConfig.ShareDetailBean::class.java
        )) {
            // Reads the link TextView at call time, so a share made before the fetch callback runs
            // uses whatever text the view holds then.
            null -> vip_share_link_text.text.toString()
            else -> detail.let {
                when (name) {
                    "facebook" -> it.facebook
                    "instagram" -> it.instagram
                    "messenger" -> it.messenger
                    "snapchat" -> it.snapchat
                    "telegram" -> it.telegram
                    "tiktok" -> it.tiktok
                    "whatsapp" -> it.whatsapp
                    "system" -> it.system
                    else -> ""
                }.run {
                    when (this) {
                        SHARE_LINK -> {
                            vip_share_link_text.text.toString()
                        }
                        PLAY_LINK -> {
                            "https://play.google.com/store/apps/details?id=com.lorrelix.softkeyboard.kazakhstan"
                        }
                        else -> {
                            vip_share_link_text.text.toString()
                        }
                    }
                }
            }
        }


    private fun onShareItemClicked(index: Int) {
        // The task is requested before the share starts, because most branches below call finish.
        // The index is always within shareList, since blank slots are not clickable.
        mPresenter.loadTask(shareTaskName)
        TaskStats.logShareItem(shareList[index])
        when (shareList[index]) {
            "facebook" -> {
                shareToFacebook(resolveShareLink("facebook"))
            }
            "instagram" -> {
                shareToInstagram(resolveShareLink("instagram"))
            }
            "messenger" -> {
                shareToFacebookMessenger(resolveShareLink("messenger"))
            }
            "snapchat" -> {
                shareToSnapchat(resolveShareLink("snapchat"))
            }
            "telegram" -> {
                shareToTelegram(resolveShareLink("telegram"))
            }
            "tiktok" -> {
                shareToTikTok(resolveShareLink("tiktok"))
            }
            "whatsapp" -> {
                shareToWhatsApp(resolveShareLink("whatsapp"))
            }
            "system" -> {
                shareWithChooser(resolveShareLink("system"))
                // shareWithChooser does not finish, so the system branch closes the screen here to
                // match the targeted paths.
                finish()
            }
        }
    }

    /**
     * These are compared with the per-target field values of the stored share-detail config in
     * resolveShareLink.
     */
    val SHARE_LINK = "share_link"
    val PLAY_LINK = "play_link"

    companion object {
        /**
         * Intent extra keys that callers use to pass the coin count, the time value and the task
         * name to this screen.
         */
        const val EXTRA_SHARE_COIN = "extra_share_vip_coin"
        const val EXTRA_SHARE_LEFT_TIME = "extra_share_left_time"
        const val EXTRA_TASK_NAME = "extra_share_task_name"
    }
}
