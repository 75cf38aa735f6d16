/*
 * Lets the user pick which toolbar items are enabled and in what order, with a preview candidate
 * view that follows each edit. The adapter is filled from ToolBarViewModel's list. Each toggle,
 * drag or reset pushes viewModel.getToolbarList() back into the preview and sets the view model's
 * changed flag. Edits are kept only through viewModel.save(), which is reached from the save
 * button or from the dialog shown on back. After a successful save, the running SoftKeyboard
 * reloads its keyboard and candidates where the view model reports that they are affected.
 */
package com.lorrelix.ime.tool

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.lorrelix.api.model.ToolbarInfo
import com.lorrelix.areatype.widget.ActionDialog
import com.lorrelix.baselibrary.base.BaseActivity
import com.lorrelix.baselibrary.utils.DimenUtils
import com.lorrelix.baselibrary.utils.EventReporter
import com.lorrelix.baselibrary.utils.toast.ToastUtils
import com.lorrelix.baselibrary.widgets.LorrelixToolbar
import com.lorrelix.common.util.BackgroundUtils
import com.lorrelix.ime.SoftKeyboard
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.softkeyboard.skin.SkinManager
import com.lorrelix.softkeyboard.view.ItemDragListener
import com.lorrelix.sound.SoundManager
import com.lorrelix.util.DividerItemDecoration
import com.lorrelix.view.candidate.CustomCandidateView

class ToolBarActivity : BaseActivity() {

    /**
     * Created empty when the activity is constructed; onCreate fills it with setNewData and
     * attaches it to recycler_view.
     */
    private val adapter: Adapter = Adapter()

    /**
     * Drag start plays feedback and shows the row's drag_place marker, and drag end hides it
     * again. Only a drag where isMoved() is true sets the changed flag and refreshes the preview,
     * so an item dropped back in place does not count as an edit.
     */
    private val dragListener: ItemDragListener = object : ItemDragListener() {
        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
            SoundManager.getInstance().playFeedback(findViewById<LorrelixToolbar>(R.id.toolbar))
            viewHolder.itemView.findViewById<View>(R.id.drag_place).visibility = View.VISIBLE
        }

        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
            if (isMoved()) {
                viewModel.setChanged(true)
                findViewById<CustomCandidateView>(R.id.candidate).setToolbarItems(viewModel.getToolbarList())
            }
            viewHolder.itemView.findViewById<View>(R.id.drag_place).visibility = View.GONE
        }
    }

    /**
     * Scoped to this activity, so the list, the changed flag and the sort-tip event survive
     * configuration changes such as rotation.
     */
    private val viewModel by viewModels<ToolBarViewModel>()

    /**
     * Returns the same listener instance that setupDragSort registers on the adapter.
     */
    fun getDragListener(): ItemDragListener {
        return dragListener
    }

    /**
     * Looks up recycler_view, so it must run after setContentView; onCreate calls it after the
     * adapter is attached and given data.
     */
    private fun setupDragSort() {
        val callback = DragCallback(adapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(findViewById(R.id.recycler_view))
        callback.setSwipeMoveFlags(ItemTouchHelper.START or ItemTouchHelper.END)
        // With false, touching sort_image starts a drag at once, while DragCallback still allows a
        // long press on the row to start one.
        adapter.enableDragItem(itemTouchHelper, R.id.sort_image, false)
        adapter.setOnItemDragListener(dragListener)
    }

    /**
     * Differs from the library callback only by turning on long-press dragging.
     */
    private inner class DragCallback(adapter: Adapter) : ItemDragAndSwipeCallback(adapter) {

        override fun isLongPressDragEnabled(): Boolean {
            return true
        }
    }

    /**
     * Each skin drawable falls back to the bundled resource named with it. updateSkin runs last so
     * the candidate view restyles itself after its new background is set.
     */
    private fun setupBackgrounds() {
        BackgroundUtils.setBackground(
            findViewById<ConstraintLayout>(R.id.preview),
            SkinManager.getSkinDrawable(applicationContext, "bkg_keyboard.png", R.drawable.sg_inputview_bkg)
        )

        BackgroundUtils.setBackground(
            findViewById<CustomCandidateView>(R.id.candidate),
            SkinManager.getSkinDrawable(applicationContext, "bkg_panel.png", R.drawable.sg_candidate_view_bkg)
        )
        findViewById<CustomCandidateView>(R.id.candidate).updateSkin()
    }

    /**
     * Reports nothing unless hasChanges() is true; otherwise it sends the number of enabled items,
     * for example "5" when 5 of 8 items are enabled.
     */
    private fun reportEnabledCount() {
        if (viewModel.hasChanges()) {
            val enableCount = viewModel.getToolbarList().count { it.enable }
            EventReporter(applicationContext).setEvent("DIY_tools")
                .addParam("num", enableCount.toString()).report()
        }
    }

    /**
     * The toolbar's back arrow also routes here, so both ways out prompt the user while edits are
     * unsaved.
     */
    override fun onBackPressed() {
        if (viewModel.hasChanges()) {
            ActionDialog(this).builder().setMessage(getString(R.string.custom_save_msg))
                .setNegativeButton(getString(R.string.custom_quit)) { _, _ ->
                    EventReporter(applicationContext).setEvent("DIY_tools")
                        .addParam("action", "quit").report()
                    // Quitting finishes without calling save, which discards the edits.
                    finish()
                    false
                }
                .setPositiveButton(getString(R.string.custom_save)) { _, _ ->
                    val success = viewModel.save()
                    reportEnabledCount()
                    EventReporter(applicationContext).setEvent("DIY_tools")
                        .addParam("action", "save").report()
                    // As with save_btn, a failed save keeps the screen open; a good one reloads the
                    // parts of the running keyboard that the view model says are affected.
                    if (success) {
                        if (viewModel.needsKeyboardReload()) {
                            SoftKeyboard.getInstance().reloadKeyboard(false, true)
                        }
                        if (viewModel.needsCandidateReload()) {
                            SoftKeyboard.getInstance().reloadCandidates(false, true)
                        }
                        finish()
                    }
                    false
                }.show()
        } else {
            // With no unsaved edits, back behaves normally.
            super.onBackPressed()
        }
    }

    /**
     * setContentView must come first because every later step looks views up by id. The adapter
     * gets its data before setupDragSort wires dragging to it.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tools_bar)
        findViewById<LorrelixToolbar>(R.id.toolbar).apply {
            setTitle(R.string.custom_toolbar)
            setBackClickListener {
                onBackPressed()
            }
        }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            setAdapter(this@ToolBarActivity.adapter)
            setLayoutManager(LinearLayoutManager(this@ToolBarActivity))
            addItemDecoration(DividerItemDecoration(this@ToolBarActivity))
        }
        // Puts the candidate view in preview mode, since here it only mirrors the list being
        // edited.
        findViewById<CustomCandidateView>(R.id.candidate).setPreviewMode(true)
        adapter.setNewData(viewModel.getToolbarList())
        setupDragSort()
        setupBackgrounds()
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position]
            // Only enabling is limited: a disabled item is refused once canEnableMore() is false,
            // while an enabled item can always be turned off. For example, with maxCount 5 and
            // five items on, tapping a sixth shows the tip with "5".
            if (!item.enable && !viewModel.canEnableMore()) {
                val maxNum = ToolbarLimits.maxCount
                ToastUtils.show(
                    this@ToolBarActivity, getString(R.string.custom_tip, maxNum.toString())
                )
            } else {
                // Flips the flag on the item object in place, then redraws only that row with
                // notifyItemChanged.
                item.enable = !item.enable
                findViewById<CustomCandidateView>(R.id.candidate).setToolbarItems(viewModel.getToolbarList())
                adapter.notifyItemChanged(position)
                viewModel.setChanged(true)
            }
        }
        findViewById<TextView>(R.id.reset_btn).setOnClickListener {
            // Clears the flag before reset(), so a reset screen does not prompt on back.
            viewModel.setChanged(false)
            viewModel.reset()
            findViewById<CustomCandidateView>(R.id.candidate).setToolbarItems(viewModel.getToolbarList())
            // Reset can change any row, so the whole list is redrawn.
            adapter.notifyDataSetChanged()
            EventReporter(applicationContext).setEvent("DIY_tools")
                .addParam("action", "reset").report()
        }
        findViewById<TextView>(R.id.save_btn).setOnClickListener {
            val success = viewModel.save()
            // Must stay ahead of setChanged(false) below, which would make hasChanges() false and
            // stop the count from being reported.
            reportEnabledCount()
            EventReporter(applicationContext).setEvent("DIY_tools")
                .addParam("action", "complete").report()
            // A failed save leaves the screen and the changed flag as they were, so the user can
            // retry or leave through the back dialog.
            if (success) {
                viewModel.setChanged(false)
                if (viewModel.needsKeyboardReload()) {
                    SoftKeyboard.getInstance().reloadKeyboard(false, true)
                }
                if (viewModel.needsCandidateReload()) {
                    SoftKeyboard.getInstance().reloadCandidates(false, true)
                }
                ToastUtils.show(this, getString(R.string.custom_save_success))
                finish()
            }
        }
        // Make both buttons as wide as the wider one once they are laid out
        findViewById<TextView>(R.id.reset_btn).post {
            // Inside post the views have been laid out, so the widths are real. For example, reset
            // 120 px and save 160 px set reset to 160; equal widths take the else branch and give
            // save its own width again.
            val resetWidth = findViewById<TextView>(R.id.reset_btn).width
            val saveWidth = findViewById<TextView>(R.id.save_btn).width
            if (resetWidth < saveWidth) {
                findViewById<TextView>(R.id.reset_btn).layoutParams =
                    findViewById<TextView>(R.id.reset_btn).layoutParams.apply {
                        width = saveWidth
                    }
            } else {
                findViewById<TextView>(R.id.save_btn).layoutParams =
                    findViewById<TextView>(R.id.save_btn).layoutParams.apply {
                        width = resetWidth
                    }
            }
        }
        viewModel.sortTipEvent().observe(this) {
            // Only a true value shows the tip; false or null is ignored.
            if (it == true) {
                ToastUtils.show(this, getString(R.string.sort_tips_for_toolbar))
            }
        }
    }

    /**
     * Binds each ToolbarInfo to a sort_expression_item row; the list starts empty until setNewData
     * supplies items.
     */
    class Adapter : BaseItemDraggableAdapter<ToolbarInfo, BaseViewHolder>(
        R.layout.sort_expression_item, ArrayList()
    ) {

        /**
         * Read once when the adapter is built and applied to every row in convert.
         */
        private val itemHeight = DimenUtils.getDimension(R.dimen.d_60).toInt()

        override fun convert(helper: BaseViewHolder, item: ToolbarInfo?) {
            // A null item leaves the row as it was bound before.
            item ?: return
            helper.getView<View>(R.id.item_container).apply {
                layoutParams.height = itemHeight
            }
            val checkBox = helper.getView<View>(R.id.checkbox)
            checkBox.isSelected = item.enable
            // A fixed item has both its checkbox and its row disabled, but its selected state
            // still shows whether it is enabled.
            checkBox.isEnabled = !item.fix
            helper.itemView.isEnabled = !item.fix
            val iconImageView = helper.getView<ImageView>(R.id.icon)
            val nameTextView = helper.getView<TextView>(R.id.name)
            iconImageView.setImageResource(item.icon)
            // Tints the icon with the name's default text colour, so icon and label stay matched
            // under any skin.
            SkinManager.tintDrawable(iconImageView.drawable, nameTextView.textColors.defaultColor)
            nameTextView.text = item.name
        }

        fun getItemHeight(): Int {
            return itemHeight
        }
    }

    companion object Launcher {
        @JvmStatic
        fun launch(ctx: Context) {
            val intent = Intent(ctx, com.lorrelix.ime.tool.ToolBarActivity::class.java)
            // NEW_TASK lets launch() be called with a non-Activity Context, such as a service.
            intent.flags =Intent.FLAG_ACTIVITY_NEW_TASK
            ctx.startActivity(intent)
        }
    }

}
