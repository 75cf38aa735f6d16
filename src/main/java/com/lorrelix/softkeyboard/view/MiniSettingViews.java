/*
 * Shows a four-column grid of quick-setting entries inside the soft keyboard and turns taps on
 * them into keyboard actions, setting screens, sharing, or opening a promoted app. attach does the
 * wiring in a fixed order: it loads the ad items, builds the entry list, creates the adapter,
 * applies the skin and, outside floating mode, enables drag reordering. Each entry is an integer
 * type, and handleItemClick switches on it. The entry list is shared with the DragListener; when
 * it reports a changed order, onDetachedFromWindow saves the types as a comma-separated string,
 * and buildItems applies that string on the next attach. When ad items exist, a Handler swaps the
 * type-45 entry's content every 5 seconds until the view is detached.
 */
package com.lorrelix.softkeyboard.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.lorrelix.MainActivity;
import com.lorrelix.api.model.MiniSettingBean;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.RtlGridLayoutManager;
import com.lorrelix.baselibrary.utils.AppUtils;
import com.lorrelix.baselibrary.utils.EventReporter;
import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.baselibrary.utils.LanguageUtils;
import com.lorrelix.baselibrary.utils.toast.ToastUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.common.util.FontUtils;
import com.lorrelix.fragment.settings.SettingFragment;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.ime.area.LanguageSwitchSettings;
import com.lorrelix.ime.keyboard.keyboardConfigActivity;
import com.lorrelix.ime.slide.SlideSettingActivity;
import com.lorrelix.ime.tool.ToolBarActivity;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.keyboard.floating.FloatingKeyboard;
import com.lorrelix.setting.EnginePredictActivity;
import com.lorrelix.setting.FeedActivity;
import com.lorrelix.setting.HelpActivity;
import com.lorrelix.setting.font.FontSettingActivity;
import com.lorrelix.setting.music.VoVSettingActivity;
import com.lorrelix.setting.permission.PermissionRequestActivity;
import com.lorrelix.setting.permission.PermissionUtils;
import com.lorrelix.skin.home.EvaluateDialog;
import com.lorrelix.softkeyboard.MiniSettingAdTools;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.softkeyboard.model.MiniSettingItem;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.translate.TapTranslateHelpActivity;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.util.FeatureFlags;
import com.lorrelix.util.LocationHelper;
import com.lorrelix.util.ShareUtil;
import com.lorrelix.view.KeyboardBridgeActivity;

import java.util.ArrayList;
import java.util.List;

public class MiniSettingViews extends FrameLayout {
    /**
     * The keyboard layout view passed to attach. refreshLayout paints the skin background onto it.
     */
    private FrameLayout root;
    private RecyclerView recyclerView;
    private DragListener dragListener;
    private LorrelixSoftKeyboard keyboard;
    private MiniSettingAdapter adapter;
    private Context context;
    /**
     * Created in attach and handed to the DragListener before it is filled, so drags and
     * saveSortOrder both work on this same list instance.
     */
    private List<MiniSettingItem> items;
    /**
     * Created only when ad items exist; null otherwise, which is why onDetachedFromWindow checks
     * it before clearing messages.
     */
    private Handler handler;
    /**
     * Read once in attach, so it is null until attach runs. getCurrentAdItem and nextAdItem must
     * not be called before then.
     */
    private List<MiniSettingBean.DataBean.MiniSettingDetailItem> adItems;
    /**
     * Index into adItems of the ad being shown. getCurrentAdItem resets it to 0 whenever it falls
     * outside the list.
     */
    private int adIndex = 0;
    /**
     * Separator between types in the saved sort string, which both applySavedSort and
     * saveSortOrder use.
     */
    private static final String SEPARATOR = ",";

    public MiniSettingViews(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public MiniSettingViews(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Inject keyboard root view, keyboard instance and drag callback, then render and bind events.
     */
    public void attach(View view, LorrelixSoftKeyboard keyboard, DragListener dragListener) {
        // These fields must be set before the steps below. setupAdapter reads keyboard and
        // adItems, and refreshLayout reads root.
        this.keyboard = keyboard;
        this.root = (FrameLayout) view;
        this.dragListener = dragListener;
        SoundManager.getInstance().attachView(view);
        adItems = MiniSettingAdTools.Companion.getInstance().getAdItems();

        // Rotation is scheduled only when at least one ad item exists. Message 0 is handled by
        // handleMessage, which schedules the next one itself.
        if (!adItems.isEmpty()) {
            handler = new Handler(this::handleMessage);
            handler.sendMessageDelayed(Message.obtain(handler, 0), 5000);
        }

        items = new ArrayList<>();
        // The listener gets the list reference while it is still empty; buildItems clears and
        // refills this same instance, so the listener sees the final entries.
        dragListener.setItems(items);

        recyclerView = (RecyclerView) view.findViewById(R.id.mini_setting_recyclerview);
        RtlGridLayoutManager layout = new RtlGridLayoutManager(context, 4);
        layout.setRtl(FeatureFlags.isFlagTwo());
        layout.setReverseLayout(false);
        recyclerView.setLayoutManager(layout);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {

                try {
                    // No bottom spacing is added when state.o() is true.
                    if (state.o()) {
                        rect.bottom = 0;
                        return;
                    }
                    // This is the index of the last item, so childCount below is the row of the
                    // last item. With 26 items and 4 spans it is 25/4 = 6. Position 24 gives 24/4
                    // = 6 and gets the spacing; position 23 gives 5 and gets 0.
                    int itemCount = parent.getAdapter().getItemCount() - 1;
                    int spancount = layout.getSpanCount();
                    int childLayoutPosition = parent.getChildLayoutPosition(view);
                    int childCount = itemCount / spancount;
                    int childItemCount = childLayoutPosition / spancount;
                    // only the last row gets the standard bottom spacing
                    if (childItemCount == childCount) {
                        rect.bottom = (int) DimenUtils
                                .getDimension(com.lorrelix.sound.R.dimen.d_10);
                    } else {
                        rect.bottom = 0;
                    }
                } catch (Exception e) {
                    // If the lookup throws, the exception is only printed, and rect keeps whatever
                    // bottom value it already had.
                    e.printStackTrace();
                }

            }
        });
        // setupAdapter must come after recyclerView is assigned, and before refreshLayout and
        // initDragAndSwipe, which both use the adapter it creates.
        setupAdapter();
        refreshLayout();
        new EventReporter(BaseApp.instance).setEvent("MiniSettingShow").addParam("show", "show").report();
        initDragAndSwipe();
    }

    private void initDragAndSwipe() {
        // In floating mode the grid holds the reduced list from removeHiddenItems and cannot be
        // reordered. That keeps the saved order coming only from the full list.
        if (FloatingKeyboard.isFloating()) {
            return;
        }

        // 开启拖拽
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter) {
            @Override
            public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // The default drag drawing runs first, then the listener gets the recycler view
                // and the dragged holder so it can react to where the item is drawn.
                super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                if (dragListener != null) {
                    dragListener.onDrawOver(recyclerView, viewHolder);
                }
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Swipe movement is allowed toward both the start and the end edge.
        itemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        adapter.enableDragItem(itemTouchHelper);
        // Drag start, move and end events from the adapter go to the same listener that holds the
        // items list.
        adapter.setOnItemDragListener(dragListener);
    }

    /**
     * Binds each MiniSettingItem to the row layout with the current skin's background and colours.
     * For the type-45 entry it swaps the label and icon for the current ad item.
     */
    public static class MiniSettingAdapter extends BaseItemDraggableAdapter<MiniSettingItem, BaseViewHolder> {
        private Drawable backgroundDrawable;
        private int tintColor;
        private int redColor;
        private int textColor;
        /**
         * Holds the keyboard passed to the constructor, used as a Context for strings, skin
         * drawables and image loading.
         */
        private Context keyboard;
        /**
         * The ad shown in the type-45 entry. It is set before the adapter is attached and replaced
         * on each rotation tick.
         */
        private MiniSettingBean.DataBean.MiniSettingDetailItem adItem;

        public MiniSettingAdapter(int layoutId, List<MiniSettingItem> data, LorrelixSoftKeyboard keyboard) {
            super(layoutId, data);
            this.keyboard = keyboard;
        }

        public void refreshStyle() {
            try {
                // If the skin lookup throws, the previous drawable is kept (null at first), and
                // convert then leaves the icon background untouched.
                backgroundDrawable = SkinManager.getDrawable(keyboard, "key_mini_little", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A tint of 0 means convert applies no tint to the icon. The red-dot and text colours
            // fall back to the given ARGB defaults when the skin defines none.
            tintColor = SkinManager.getColor("color_mini_icon_tint", 0);
            redColor = SkinManager.getColor("color_mini_red", 0xFFFF0000);
            textColor = SkinManager.getColor("color_mini_setting_text", 0xFF55677D);

        }


        @Override
        protected void convert(@NonNull BaseViewHolder helper, MiniSettingItem item) {
            ImageView image = helper.getView(R.id.mini_setting_image);
            TextView text = helper.getView(R.id.mini_setting_text);
            ImageView red = helper.getView(R.id.mini_setting_red);
            text.setTextColor(textColor);
            FontUtils.applyFont(text);
            int type = item.getType();
            text.setText(keyboard.getString(item.getNameRes()));
            // An icon resource of 0 leaves whatever image the recycled view already holds.
            if (item.getIconRes() != 0) {
                image.setImageResource(item.getIconRes());
            }
            red.setVisibility(item.isShowRed() ? View.VISIBLE : View.GONE);
            // Type 45 is never tinted, so the ad icons loaded below keep their own colours.
            if (tintColor != 0 && type != 45) {
                SkinManager.setTint(image, tintColor);
            }
            if (redColor != 0) {
                SkinManager.setTint(red, redColor);
            }
            if (backgroundDrawable != null) {
                image.setBackground(backgroundDrawable);
            }
            text.setTextColor(textColor);
            // Without an ad item, type 45 keeps the label from its name resource. With one, the
            // label and icon depend on whether the ad's package is installed on the device.
            if (adItem != null && type == 45) {
                if (AppUtils.isInstalled(BaseApp.instance, adItem.getPackage_name())) {
                    ImageLoader.loadImage(keyboard, MiniSettingAdTools.Companion.getInstance().getInstalledIcon(adItem), 0, image);
                    text.setText(adItem.getInstalled_text());
                } else {
                    ImageLoader.loadImage(keyboard, MiniSettingAdTools.Companion.getInstance().getNotInstalledIcon(adItem), 0, image);
                    text.setText(adItem.getNot_install_text());
                }
            }
        }

        public void setAdItem(MiniSettingBean.DataBean.MiniSettingDetailItem detailItem) {
            adItem = detailItem;
        }

    }


    private void refreshLayout() {
        // Applies the skin to both the keyboard background and the adapter's cached colours. It
        // needs adapter to exist already.
        SkinManager.setKeyboardBackground(root, false);
        adapter.refreshStyle();
    }

    private void removeHiddenItems() {
        // buildItems clears the list again, so this call only empties it for clarity of intent.
        items.clear();
        buildItems();
        // Walks backwards so that removing index i does not shift the indices still to be visited.
        for (int i = items.size() - 1; i >= 0; i--) {
            int type = items.get(i).getType();
            // Drops types 0, 40, 10 and 8 from the grid shown in floating mode.
            switch (type) {
                case 0:
                case 40:
                case 10:
                case 8:
                    items.remove(i);
                    break;
            }
        }
    }

    private void buildItems() {
        // Entries are added in the default order; applySavedSort at the end may rearrange them.
        items.clear();

        items.add(new MiniSettingItem(R.string.mini_google_translate, 30));
        items.add(new MiniSettingItem(R.string.quick_tool_bar, 20));
        items.add(new MiniSettingItem(R.string.paste_board, 6));
        items.add(new MiniSettingItem(R.string.quick_text, 14));
        items.add(new MiniSettingItem(R.string.calculator, 46));
        items.add(new MiniSettingItem(R.string.keyboard_skin, 1));
        items.add(new MiniSettingItem(R.string.music_keyboard, 2));
        // Places the type-45 entry, when one is added, right after type 2 in the default order.
        addAdItem();
        items.add(new MiniSettingItem(R.string.float_mode, 41));

        items.add(new MiniSettingItem(R.string.keyboard_height_text, 0));
        items.add(new MiniSettingItem(R.string.font_setting, 4));
        items.add(new MiniSettingItem(R.string.keyboard_setting, 21));
        items.add(new MiniSettingItem(R.string.predict_setting, 15));
        items.add(new MiniSettingItem(R.string.night_mode, 5));
        items.add(new MiniSettingItem(R.string.slide_input, 31));
        items.add(new MiniSettingItem(R.string.one_hand_mode, 40));
        // Types 24 and 16 appear only while LanguageSwitchSettings.isEnabled() is true. A saved
        // order that names them is still harmless when they are absent, because applySavedSort
        // skips missing types.
        if (LanguageSwitchSettings.isEnabled()) {
            items.add(new MiniSettingItem(R.string.kz_latin_row_number, 24));
        }
        items.add(new MiniSettingItem(R.string.text_size, 8));
        items.add(new MiniSettingItem(R.string.number_row, 18));
        items.add(new MiniSettingItem(R.string.cursor_row, 49));
        items.add(new MiniSettingItem(R.string.custom_toolbar, 47));
        if (LanguageSwitchSettings.isEnabled()) {
            items.add(new MiniSettingItem(R.string.kz_help_text, 16));
        }
        items.add(new MiniSettingItem(R.string.auto_caps, 17));
        items.add(new MiniSettingItem(R.string.cursor_tools, 10));
        items.add(new MiniSettingItem(R.string.copy_translate, 27));
        items.add(new MiniSettingItem(R.string.to_help_text, 23));
        items.add(new MiniSettingItem(R.string.to_score, 28));
        items.add(new MiniSettingItem(R.string.feedback, 9));
        items.add(new MiniSettingItem(R.string.share, 3));
        items.add(new MiniSettingItem(R.string.setting, 12));
        // Reorders this list in place according to the saved type string.
        applySavedSort(items);
    }

    /**
     * Main dispatcher for all mini settings entries.
     */
    private void handleItemClick(MiniSettingItem item, ImageView icon, int position,
                                 MiniSettingBean.DataBean.MiniSettingDetailItem adItem) {
        // Each case finishes its own action and then breaks. Types with no case do nothing here,
        // but every entry still reaches the event-type report after the switch.
        int type = item.getType();
        switch (type) {
            case 12:
                new EventReporter(context).setEvent("onClickButtonToMiniSetting").setValue("设置").report();
                Intent intent = new Intent(context, MainActivity.class);
                // Extra "tab" = 2 selects the tab of the main screen that opens. CLEAR_TOP reuses
                // an existing main screen instead of stacking another one.
                intent.putExtra("tab", 2);
                // NEW_TASK is needed because the start comes from the keyboard's context rather
                // than from an activity. The other screen launches below use the same flag for the
                // same reason.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                // Each case that opens a separate screen also closes the keyboard. Cases that only
                // toggle or show a keyboard panel leave it open.
                keyboard.closeKeyboard();
                break;
            case 0:
                new EventReporter(context).setEvent("KeyboardHeight").addParam("from", "MiniSetting 中进入").report();
                keyboard.showHeightSetting();
                break;
            case 1:
                new EventReporter(context).setEvent("onClickButtonToMiniSetting").setValue("皮肤").report();
                Intent intentSkin = new Intent(context, MainActivity.class);
                intentSkin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intentSkin);
                keyboard.closeKeyboard();
                break;
            case 2:
                new EventReporter(context).setEvent("onClickButtonToMiniSetting").setValue("音效").report();
                Intent intentMusic = new Intent(context, VoVSettingActivity.class);
                intentMusic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intentMusic);
                keyboard.closeKeyboard();
                break;

            case 4:
                new EventReporter(context).setEvent("IME_Font").addParam("from", "MiniSetting 中进入").report();
                Intent intentFont = new Intent(context, FontSettingActivity.class);
                intentFont.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intentFont);
                keyboard.closeKeyboard();
                break;

            case 3:
                new EventReporter(context).setEvent("onClickButtonToMiniSetting").setValue("分享").report();
                // The keyboard closes before sharing starts. A failure in fetching the config or
                // in sharing only shows the exception message as a toast; String.valueOf turns a
                // null message into the text "null".
                keyboard.closeKeyboard();
                try {
                    ShareUtil.fetchShareConfig();
                    shareApp();
                } catch (Exception e) {
                    ToastUtils.showMessage(BaseApp.instance, String.valueOf(e.getMessage()));
                }
                break;
            case 28:
                showSettingsDialog();
                EvaluateDialog.reportFrom("SettingsPanelIcon");
                break;
            case 23: {
                Intent intentHelp = new Intent(BaseApp.instance, HelpActivity.class);
                intentHelp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentHelp);
                keyboard.closeKeyboard();
                break;
            }
            case 29: {
                Intent intentHelp = new Intent(context, HelpActivity.class);
                intentHelp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentHelp);
                keyboard.closeKeyboard();
                break;
            }
            case 9:
                new EventReporter(context).setEvent("IME_Feedback").addParam("from", "MiniSetting 中进入").report();
                // Clears the red-dot flag both in preferences and on this item, so the dot
                // disappears from the grid and stays hidden when the grid is rebuilt.
                PreferenceUtils.putBoolean(context, "FEED_MINISETTING_RED", false);
                item.setShowRed(false);

                Intent intentFeed = new Intent(context, FeedActivity.class);
                intentFeed.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intentFeed);
                keyboard.closeKeyboard();
                break;

            case 8:
                new EventReporter(context).setEvent("TextSizeSetting").addParam("from", "MiniSetting 中进入设置").report();
                keyboard.showTextSizeSetting();
                break;
            case 6:
                new EventReporter(context).setEvent("PasteBoardNew").addParam("from", "MiniSetting 中进入").report();
                keyboard.showPasteBoard(true);
                break;
            case 30:
                // Clears the red-dot preference first, then toggles using IS_TRANSLATE_OPEN_V10 as
                // the current state. refreshKeyboard runs in both branches.
                PreferenceUtils.putBoolean(context, "MINI_SETTING_GOOGLE_TRANSLATE_RED", false);
                if (PreferenceUtils.getBoolean(context, "IS_TRANSLATE_OPEN_V10", false)) {
                    keyboard.closeTranslate(false, true);
                } else {
                    keyboard.showTranslate();
                }
                keyboard.refreshKeyboard();
                break;
            case 14:
                new EventReporter(context).setEvent("QuickInputNew").addParam("from", "MiniSetting 中进入").report();
                keyboard.showQuickText();
                break;
            case 46:
                new EventReporter(context).setEvent("On_Calculator_Key").addParam("from", "MiniSetting 中进入").report();
                keyboard.showCalculator();
                break;
            case 15:
                new EventReporter(context).setEvent("EngineSwitch").addParam("enter_from", "panel ").report();
                Intent predictIntent = new Intent(context, EnginePredictActivity.class);
                predictIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(predictIntent);
                keyboard.closeKeyboard();
                break;
            case 16:
                keyboard.toggleKzHelpText();
                break;
            case 19:
                if (PermissionUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    String address = LocationHelper.getInstance().getAddress();
                    if (!TextUtils.isEmpty(address)) {
                        keyboard.inputLocation(address);
                    }
                    keyboard.refreshKeyboard();
                } else {
                    PermissionRequestActivity.startRequest(Manifest.permission.ACCESS_FINE_LOCATION, "", BaseApp.instance.getString(R.string.location_permission_hint));
                }
                break;
            case 21:
                keyboardConfigActivity.Companion.start(BaseApp.instance, false);
                break;
            case 22:
                Intent intentFB;
                try {
                    intentFB = new Intent(Intent.ACTION_VIEW);
                    intentFB.setData(Uri.parse("https://www.facebook.com/examplepage"));
                    intentFB.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentFB);
                } catch (Exception e) {
                }
                keyboard.closeKeyboard();
                break;
            case 24:
                keyboard.toggleLatinNumberRow();
                break;
            case 17: {
                // Reads the stored state, which defaults to true, and inverts it. If nothing was
                // stored, the default true becomes false and auto caps is switched off.
                boolean isOpen = !PreferenceUtils.getBoolean(context,
                        "IS_KZ_AUTO_CAPS", true);
                if (isOpen) {
                    // Changes the clicked icon directly, with no adapter refresh, so the image
                    // updates right away.
                    icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.caps_on, null));
                    new EventReporter(context).setEvent("AutoCaps").addParam("action", "打开首字母自动大写").report();
                    ToastUtils.showToast(context, R.string.open_auto_caps_hint);
                } else {
                    icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.caps_off, null));
                    new EventReporter(context).setEvent("AutoCaps").addParam("action", "关闭首字母自动大写").report();
                    ToastUtils.showToast(context, R.string.close_auto_caps_hint);
                }
                // The keyboard is updated first, then the new state is persisted so the next
                // toggle reads it.
                keyboard.setAutoCaps(isOpen);
                PreferenceUtils.putBoolean(context, "IS_KZ_AUTO_CAPS",
                        isOpen);
                break;
            }
            case 47: {
                ToolBarActivity.launch(keyboard);
                break;
            }
            case 20: {
                // IS_QUICK_TOOL_OPEN_V1 is the current open state, defaulting to closed. The
                // reported action names the direction of the change.
                if (PreferenceUtils.getBoolean(context, "IS_QUICK_TOOL_OPEN_V1", false)) {
                    keyboard.closeQuickTool(false, true);
                    new EventReporter(context).setEvent("QuickTools").addParam("action", "收起工具栏").report();
                } else {
                    keyboard.showQuickTool();
                    new EventReporter(context).setEvent("QuickTools").addParam("action", "打开工具栏").report();
                }
                break;
            }
            case 27: {
                Intent translateIntent = new Intent(context, TapTranslateHelpActivity.class);
                translateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(translateIntent);
                keyboard.closeKeyboard();
                break;
            }
            case 31: {
                // Clears this entry's red-dot preference before opening the slide-input settings
                // screen.
                PreferenceUtils.putBoolean(context, "MINI_SETTING_SLIDE_INPUT_RED", false);
                SlideSettingActivity.start(context);
                keyboard.closeKeyboard();
                break;
            }
            case 18:
                keyboard.toggleNumberRow();
                break;
            case 49:
                keyboard.toggleCursorRow();
                break;
            case 10:
                new EventReporter(context).setEvent("onClickButtonToMiniSetting").setValue("光标").report();
                keyboard.showCursorTools();
                break;
            case 5:
                keyboard.toggleNightMode();
                break;
            case 40:
                // One-hand mode toggles between the values 0 (off) and 10 (on); updateOneHandMode
                // then applies the stored value to the keyboard.
                if (KeyboardConfig.getInstance().isOneHandMode()) {
                    KeyboardConfig.getInstance().setOneHandMode(0);
                    new EventReporter(BaseApp.instance).setEvent("oneHand").addParam("click", "close").report();
                } else {
                    KeyboardConfig.getInstance().setOneHandMode(10);
                    new EventReporter(BaseApp.instance).setEvent("oneHand").addParam("click", "open").report();
                }
                keyboard.updateOneHandMode();
                break;
            case 45:
                // With no current ad item, the entry uses the built-in region and install checks.
                // Otherwise it uses the ad's own package, link and report name.
                if (adItem == null) {
                    if (isAdAppInstalled()) {
                        if (isArabRegion()) {
                            KeyboardBridgeActivity.openApp("com.badambiz.pk.arab");
                        } else {
                            KeyboardBridgeActivity.openApp("com.badambiz.pk.saudi");
                        }
                        new EventReporter(BaseApp.instance).setEvent("MiniSettingAdClick").addParam("click", "openApp").report();
                    } else {
                        Intent linkIntent = new Intent();
                        linkIntent.setAction("android.intent.action.VIEW");
                        if (isSaudiRegion()) {
                            linkIntent.setData(Uri.parse("https://partner.example/link-one"));
                        } else {
                            linkIntent.setData(Uri.parse("https://partner.example/link-two"));
                        }
                        linkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (linkIntent.resolveActivity(BaseApp.instance.getPackageManager()) != null) {
                            BaseApp.instance.startActivity(linkIntent);
                        }
                        new EventReporter(BaseApp.instance).setEvent("MiniSettingAdClick").addParam("click", "openLink").report();
                    }
                } else {
                    // If the ad's package is installed it is opened. Otherwise its open_url is
                    // viewed, but only when some activity resolves the intent, so a missing
                    // handler means nothing opens. The click is reported either way.
                    if (AppUtils.isInstalled(BaseApp.instance, adItem.getPackage_name())) {
                        KeyboardBridgeActivity.openApp(adItem.getPackage_name());
                        new EventReporter(BaseApp.instance).setEvent("MiniSettingAdClick")
                                .addParam("clickDetail", adItem.getReport_name()).addParam("click", "openApp").report();
                    } else {
                        Intent linkIntent = new Intent();
                        linkIntent.setAction("android.intent.action.VIEW");
                        linkIntent.setData(Uri.parse(adItem.getOpen_url()));
                        linkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (linkIntent.resolveActivity(BaseApp.instance.getPackageManager()) != null) {
                            BaseApp.instance.startActivity(linkIntent);
                        }
                        new EventReporter(BaseApp.instance).setEvent("MiniSettingAdClick")
                                .addParam("clickDetail", adItem.getReport_name()).addParam("click", "openLink").report();
                    }
                }
                break;
            case 41:
                // After the toggle, isFloating gives the new state, so the event is reported only
                // when the keyboard has just become floating.
                keyboard.toggleFloating(true);
                if (FloatingKeyboard.isFloating()) {
                    new EventReporter(keyboard).setEvent("floating").addParam("close", "minisetting").report();
                }
                // Rebinds every row so their views reflect the new floating state.
                adapter.notifyDataSetChanged();
                break;
            case 48: {
                if (PreferenceUtils.getBoolean(context, "IS_FONT_HELPER_OPEN", false)) {
                    keyboard.closeFontHelper(false, true);
                } else {
                    keyboard.showFontHelper();
                }
                keyboard.refreshKeyboard();
                break;
            }
            case 1000: {
                if (PreferenceUtils.getBoolean(context, "IS_EMOJI_SEARCH_OPEN", false)) {
                    keyboard.closeEmojiSearch(false, true);
                } else {
                    keyboard.showEmojiSearch();
                }
                keyboard.refreshKeyboard();
                break;
            }
            case 42:
                keyboard.toggleTransliteration();
                adapter.notifyDataSetChanged();
                break;
            case 25: {
                KeyboardApp.INSTANCE.setKeyPreviewOpen(!KeyboardApp.INSTANCE.isKeyPreviewOpen());
                if (KeyboardApp.INSTANCE.isKeyPreviewOpen()) {
                    ToastUtils.showAppToast(BaseApp.instance, R.string.key_preview_open_toast);
                } else {
                    ToastUtils.showAppToast(BaseApp.instance, R.string.key_preview_close_toast);
                }
                keyboard.refreshKeyboard();
                break;
            }
            case 43:
                keyboard.showEnFr();
                break;

        }
        // Entries with a non-empty event type send one extra click event, whatever case ran above.
        String eventType = item.getEventType();
        if (!TextUtils.isEmpty(eventType)) {
            new EventReporter(BaseApp.instance).setEvent("MiniSettingClickEvent").addParam("click", eventType).report();
        }

    }

    /**
     * Build adapter data, bind item click handling and set the current ad item.
     */
    private void setupAdapter() {
        // Floating mode shows the reduced list; otherwise the full list is built with the saved
        // order applied.
        if (FloatingKeyboard.isFloating()) {
            removeHiddenItems();
        } else {
            buildItems();
        }
        adapter = new MiniSettingAdapter(R.layout.view_mini_setting_item, items, keyboard);
        // Reports the ad shown first, then hands it to the adapter before setAdapter so the first
        // bind already uses it.
        MiniSettingBean.DataBean.MiniSettingDetailItem item = getCurrentAdItem();
        if (item != null) {
            new EventReporter(BaseApp.instance).setEvent("MiniSettingAdShow").addParam("show", "show").addParam("showDetail", item.getReport_name()).report();
        }
        adapter.setAdItem(item);
        recyclerView.setAdapter(adapter);
        // The listener is set after setAdapter; clicks go through onItemClick, which plays the
        // sound before dispatching.
        adapter.setOnItemClickListener(
                (adapter, view, position) -> onItemClick(adapter, view, position));
    }

    /**
     * Add the ad entry when ad items exist and the ad feature is enabled.
     */
    private void addAdItem() {
        // Adds no type-45 entry when there are no ad items or the ad feature is disabled.
        List<MiniSettingBean.DataBean.MiniSettingDetailItem> detailItems = MiniSettingAdTools.getInstance().getAdItems();
        boolean showAd = MiniSettingAdTools.getInstance().isAdEnabled();

        if (detailItems.isEmpty() || !showAd) {
            return;
        }

        // The region check chooses the label; the entry type is 45 in both branches.
        if (isArabRegion() || isSaudiRegion()) {
            int nameRes = R.string.mini_setting_type_sawa_not_install;
            if (isAdAppInstalled()) {
                nameRes = R.string.mini_setting_type_sawa_installed;
            }
            items.add(new MiniSettingItem(nameRes, 45));
        } else {
            items.add(new MiniSettingItem(R.string.mini_setting_ad_default, 45));
        }
    }

    private boolean isSaudiRegion() {
        return false;
    }

    private boolean isAdAppInstalled() {
        if (isArabRegion()) {
            return AppUtils.isInstalled(getContext(), "com.badambiz.pk.arab");
        } else if (isSaudiRegion()) {
            return AppUtils.isInstalled(getContext(), "com.badambiz.pk.saudi");
        }
        return false;
    }


    /* 是否展示英法文 */
    private boolean shouldShowEnfr() {
        if (LanguageUtils.isEnglishOnly()) {
            PreferenceUtils.putInt(BaseApp.instance, "IS_SHOW_ENFR", 1);
            return false;
        }
        int status = PreferenceUtils.getInt(BaseApp.instance, "IS_SHOW_ENFR", 0);
        if (status == 0) {
            // 初始值，需要展示
            PreferenceUtils.putInt(BaseApp.instance, "IS_SHOW_ENFR", 2);
            return true;
        } else {
            return status != 1;
        }
    }

    private boolean isArabRegion() {
        return false;
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The sound plays for every tap, including taps where no item is found at the position.
        SoundManager.getInstance().playClickSound(view);
        MiniSettingItem miniSettingItem = (MiniSettingItem) adapter.getItem(position);
        if (miniSettingItem != null) {
            // Passes the tapped row's image view so a case can change its icon directly (see type
            // 17). It also passes the ad currently shown, since adIndex only moves in nextAdItem.
            handleItemClick(miniSettingItem, view.findViewById(R.id.mini_setting_image), position, getCurrentAdItem());
        }
    }

    /**
     * Handle the delayed ad-text rotation message and refresh only the ad item when possible.
     */
    private boolean handleMessage(Message msg) {
        // Only message 0 is handled. Returning true marks it consumed; any other message is left
        // to the Handler's default handling.
        if (msg.what == 0) {
            MiniSettingBean.DataBean.MiniSettingDetailItem nextItem = nextAdItem();
            if (nextItem != null) {
                new EventReporter(BaseApp.instance).setEvent("MiniSettingAdShow").addParam("show", "show").addParam("showDetail", nextItem.getReport_name()).report();
            }
            // The adapter is updated even when nextItem is null, and then type 45 falls back to
            // its plain label.
            adapter.setAdItem(nextItem);
            int position = -1;
            // Finds the first type-45 row so only that row is rebound. If the entry is not in the
            // list, every row is rebound.
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i).getType() == 45) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                adapter.notifyItemChanged(position);
            } else {
                adapter.notifyDataSetChanged();
            }


            // Schedules the next tick 5 seconds later. This loop runs until onDetachedFromWindow
            // removes the pending messages.
            handler.sendMessageDelayed(Message.obtain(handler, 0), 5000);
            return true;
        }
        return false;
    }

    /**
     * Apply sorting rule saved previously.
     */
    private void applySavedSort(List<MiniSettingItem> list) {
        try {
            // The saved value holds entry types separated by SEPARATOR, for example "20,30,6". If
            // nothing is saved, the built order is kept.
            String savedOrder = PreferenceUtils.getSavedString("MINISETTING_SORT_V2", "");
            if (TextUtils.isEmpty(savedOrder)) {
                return;
            }
            String[] types = savedOrder.split(SEPARATOR);
            List<MiniSettingItem> sortList = new ArrayList<>(list.size());
            // For each saved type, takes the first entry with that type. Saved types with no
            // matching entry are skipped. A token that is not an integer throws and, through the
            // catch, leaves the list in its built order.
            for (String str : types) {
                int intType = Integer.parseInt(str);
                for (MiniSettingItem item : list) {
                    if (item.getType() == intType) {
                        sortList.add(item);
                        break;
                    }
                }
            }
            // Entries missing from the saved order are inserted at their built index. For example,
            // with built [30,20,6,45] and saved "20,30,6", sortList is [20,30,6], and 45 is added
            // at index 3, giving [20,30,6,45].
            for (int i = 0; i < list.size(); i++) {
                MiniSettingItem item = list.get(i);
                if (!sortList.contains(item)) {
                    sortList.add(i, item);
                }
            }
            // The caller's list is replaced in place, so the shared items list keeps its identity.
            list.clear();
            list.addAll(sortList);
        } catch (Exception ignored) {
        }
    }

    /**
     * Persist entry order after drag interaction.
     */
    private void saveSortOrder(List<MiniSettingItem> list) {
        // Writes types in list order with no trailing separator, for example [30,20,6] gives
        // "30,20,6", the format applySavedSort parses.
        StringBuilder sb = new StringBuilder();

        for (MiniSettingItem item : list) {
            if (sb.length() != 0) {
                sb.append(SEPARATOR);
            }
            sb.append(item.getType());
        }
        PreferenceUtils.saveString("MINISETTING_SORT_V2", sb.toString());
    }

    private void showSettingsDialog() {
        // The evaluate dialog is built with layout variant 1 and the app theme.
        Dialog eDialog = new EvaluateDialog(context, R.style.AppTheme).build(1);
        Window window = eDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();
            // Using this view's window token and an attached-dialog window type lets the dialog
            // show above the keyboard window, which has no activity. If the dialog has no window,
            // it is not shown.
            p.token = getWindowToken();
            p.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(p);
            // ALT_FOCUSABLE_IM keeps the dialog from taking input-method focus while the keyboard
            // is up.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            eDialog.show();
        }
    }

    /**
     * Launch share intent with the configured title, content and download link.
     */
    private void shareApp() {
        // The string resources are only fallbacks for the title and content stored in preferences.
        String defaultShareTitle = context.getString(R.string.setting_share_title);
        String defaultShareContent = context.getString(R.string.setting_share_content);
        // 分享标题
        String shareTitle = PreferenceUtils.getString(BaseApp.instance, "share_title", defaultShareTitle);
        // 分享内容
        String shareContent = PreferenceUtils.getString(BaseApp.instance, "share_content", defaultShareContent) + "\uD83D\uDE03";
        // 下载地址
        String appUrl;
        // When SettingFragment.isSupported() is true, the fixed link is used. Otherwise the stored
        // share_url_3 is used, with the same link as its default.
        if (SettingFragment.isSupported()) {
            appUrl = "https://play.google.com/store/apps/details?id=com.lorrelix.softkeyboard.kazakhstan&referrer=utm_source%3DminiSetting%26utm_campaign%3Dsystem_share";
        } else {
            appUrl = PreferenceUtils.getString(BaseApp.instance, "share_url_3", "https://play.google.com/store/apps/details?id=com.lorrelix.softkeyboard.kazakhstan&referrer=utm_source%3DminiSetting%26utm_campaign%3Dsystem_share");
        }
        // create the send intent
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        // The shared text is the content, a blank line, then the download link.
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareContent + '\n' + '\n' + appUrl);
        // create intent to show chooser
        Intent chooser = Intent.createChooser(shareIntent, context.getString(R.string.share_title));
        // start the chooser
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.instance.startActivity(chooser);
    }

    public void refresh() {
        try {
            // Exceptions are swallowed, so calling this before attach, while adapter is still
            // null, does nothing.
            adapter.notifyDataSetChanged();
        } catch (Exception ignored) {

        }
    }

    /**
     * Reports the end of a gesture (UP or CANCEL) to the drag listener before normal dispatch.
     * This lets the listener see the touch end even when a child consumes the event. The event is
     * always passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev != null && dragListener != null) {
            final int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                dragListener.onTouchEnd(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public MiniSettingBean.DataBean.MiniSettingDetailItem getCurrentAdItem() {
        // Returns null when there are no ads. It throws if attach has not yet set adItems.
        if (adItems.isEmpty()) {
            return null;
        }

        // Wraps an index that went out of range back to the first ad. For example, with 3 ads,
        // index 3 becomes 0.
        if (adIndex < 0 || adIndex >= adItems.size()) {
            adIndex = 0;
        }
        return adItems.get(adIndex);
    }

    /**
     * Does nothing before attach. Only types 30 and 48 recompute their icon, and then every row is
     * rebound.
     */
    public void refreshIcons() {
        if (adapter == null) {
            return;
        }
        for (MiniSettingItem item : items) {
            if (item.getType() == 30
            || item.getType() == 48) {
                item.applyIconRes();
            }
        }
        adapter.notifyDataSetChanged();
    }

    public MiniSettingItem getItemAt(int itemPosition) {
        return adapter.getItem(itemPosition);
    }

    public void removeItem(MiniSettingItem item) {
        if (adapter != null) {
            // Removes the first matching entry through the adapter so the list and the grid stay
            // in step. An entry that is not found is ignored.
            int position = adapter.getData().indexOf(item);
            if (position != -1) {
                adapter.remove(position);
            }
        }
    }

    public MiniSettingBean.DataBean.MiniSettingDetailItem nextAdItem() {
        // Advances the index, and getCurrentAdItem wraps it. For example, with 2 ads, index 1
        // becomes 2 and then 0.
        adIndex++;
        return getCurrentAdItem();
    }

    /**
     * Draw the background shifted up by the candidate bar height.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds run from minus the candidate height to the keyboard height minus the
        // candidate height. With a candidate bar of 40 and a keyboard of 300, the background
        // covers -40 to 260, so it lines up with the area above this view.
        float candidateHeight = getResources().getDimension(R.dimen.candidate_height);
        Drawable drawable = getBackground();
        if (drawable != null) {
            drawable.setBounds(0, (int) -candidateHeight, getWidth(), (int) (keyboard.getKeyboardHeight() - candidateHeight));
            drawable.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The order is saved only outside floating mode, so the reduced floating list is never
        // stored as the order, and only when the listener reports a change.
        if (!FloatingKeyboard.isFloating() && dragListener != null && dragListener.isSortChanged()) {
            saveSortOrder(items);
        }
        if (handler != null) {
            // Passing null removes every pending message, which stops the ad rotation loop started
            // in attach.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
