/*
 * A screen where the user tries the keyboard in a text field. It can also offer sharing to
 * installed messaging apps, and it can show one promotional image. It is opened through start or
 * startFromSkin, and a static launching flag blocks repeat launches until onResume clears it. With
 * a non-empty "from" extra, onCreate sets a full-window background, keeps the soft input shown and
 * wires a share button for each app that is installed. The share row appears only after a
 * KeyboardCloseEvent arrives through EventBus. The ad comes from InputPreviewDataUtils, and a tap
 * on it opens an app, a store page or a link, depending on its open type.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorrelix.api.model.InputPreviewAdBean;
import com.lorrelix.baseapp.AppInitializer;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.AppUtils;
import com.lorrelix.baselibrary.utils.DensityUtils;
import com.lorrelix.baselibrary.utils.EventReporter;
import com.lorrelix.common.util.FontUtils;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.ime.SoftKeyboard;
import com.lorrelix.skin.home.SkinHomeState;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.skin.SkinUtils;
import com.lorrelix.util.DensityUtil;
import com.lorrelix.util.InputPreviewDataUtils;
import com.lorrelix.util.LogUtils;
import com.lorrelix.util.ShareUtil;
import com.lorrelix.view.KeyboardBridgeActivity;

import events.KeyboardCloseEvent;
import events.KnowCloseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputTestActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This is the intent extra key for the share source. Only startFromSkin sets it, and a
     * non-empty value switches onCreate into skin mode.
     */
    private static final String EXTRA_FROM = "uik";

    /**
     * The flag is static, so every launch path shares it. It is set before startActivity and
     * cleared in onResume, and until then further start calls return without launching.
     */
    private static boolean launching = false;
    /**
     * This holds null when no extra was passed. It is also handed to ShareUtil as share text and
     * logged as the share source.
     */
    private String from;
    private boolean fromSkin;
    private View shareGroup;
    private ImageView shareVkView;
    private ImageView shareWhatsappView;
    private ImageView shareInsView;
    private ImageView shareTelegramView;
    private ImageView shareMoreView;
    private ImageView adCloseView;
    private ImageView adImageView;
    /**
     * This is true when at least one of the four share apps is installed. It decides whether a
     * KeyboardCloseEvent reveals the share row.
     */
    private boolean hasShareApp;
    /**
     * This holds null when InputPreviewDataUtils has no ad. In that case the ad views stay hidden,
     * and onAdClick and adjustAdHeight return early.
     */
    private InputPreviewAdBean.DataBean.ItemsBean adItem;

    private void onAdCloseClick(View view) {
        setAdVisible(false);
    }

    /**
     * There are three outcomes. If the package is installed and getInstallAction() is true, the
     * ad's own open type is used. If it is installed and that flag is false, the app opens
     * directly and the action is logged as "1". If it is not installed, openAdTarget(false) runs,
     * where an app-type target falls back to its link.
     */
    private void onAdClick(View view) {
        if (adItem == null) {
            return;
        }
        if (AppUtils.isInstalled(BaseApp.instance, adItem.getPackage_name())) {
            if (adItem.getInstallAction()) {
                openAdTarget(true);
            } else {
                KeyboardBridgeActivity.openApp(adItem.getPackage_name());
                new EventReporter(BaseApp.instance).event("InputPreviewAd")
                        .put("clickId", adItem.getAd_id())
                        .put("action", "1")
                        .report();
            }
        } else {
            openAdTarget(false);
        }
    }

    /**
     * Each share handler reports two separate SkinShare events, one for the target and one for the
     * source.
     */
    private void onShareOtherClick(View view) {
        shareWithSystem();
        new EventReporter(InputTestActivity.this).event("SkinShare")
                .put("shareto", "other")
                .report();
        new EventReporter(InputTestActivity.this).event("SkinShare")
                .put("from", from)
                .report();
    }

    private void onShareWhatsappClick(View view) {
        ShareUtil.shareWithText(InputTestActivity.this, from, "com.whatsapp");
        new EventReporter(InputTestActivity.this).event("SkinShare")
                .put("shareto", "whatsapp")
                .report();
        new EventReporter(InputTestActivity.this).event("SkinShare")
                .put("from", from)
                .report();
    }

    private void onShareInsClick(View view) {
        // Instagram is the only target shared without the from text.
        ShareUtil.shareWithoutText(InputTestActivity.this, "com.instagram.android");
        new EventReporter(InputTestActivity.this).event("SkinShare")
                .put("shareto", "ins")
                .report();
        new EventReporter(InputTestActivity.this).event("SkinShare")
                .put("from", from)
                .report();
    }

    private void onShareVkClick(View view) {
        ShareUtil.shareWithText(InputTestActivity.this, from, "com.vkontakte.android");

        new EventReporter(InputTestActivity.this).event("SkinShare")
                .put("shareto", "vk")
                .report();
        new EventReporter(InputTestActivity.this).event("SkinShare")
                .put("from", from)
                .report();
    }

    private void onShareTelegramClick(View view) {
        ShareUtil.shareWithText(InputTestActivity.this, from, "org.telegram.messenger");
        new EventReporter(InputTestActivity.this).event("SkinShare")
                .put("shareto", "telegram")
                .report();
        new EventReporter(InputTestActivity.this).event("SkinShare")
                .put("from", from)
                .report();
    }

    /**
     * This runs delayed from onKeyboardCloseEvent. It shows the share row and then caps the ad
     * height, which returns at once when there is no ad.
     */
    private void showShareGroup() {
        shareGroup.setVisibility(View.VISIBLE);
        adjustAdHeight();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an Activity, and
     * SINGLE_TOP reuses an instance already on top. This path never adds EXTRA_FROM, so the screen
     * opens without share buttons.
     */
    public static void start(Context context) {
        if (launching) return;
        launching = true;
        Intent intent = new Intent(context, InputTestActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * This falls back to the plain start, without the share extra, when there is no current skin
     * or when the skin's name equals the default skin name.
     */
    public static void startFromSkin(Context context, String from) {
        Skin skin = SkinManager.getCurrentSkin();
        if (skin == null) {
            start(context);
            return;
        }
        String defaultSkinName = SkinUtils.getDefaultSkinName(context);
        if (defaultSkinName.equals(skin.getName())) {
            start(context);
            return;
        }
        // The launching check is repeated here because this path does not go through start.
        if (launching) return;
        launching = true;
        Intent intent = new Intent(context, InputTestActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void shareWithSystem() {
        ShareUtil.init(this);
        ShareUtil.shareToOther();
    }


    @Override
    public void finish() {
        super.finish();
        // The flag is set on every close path: back press, a tap on the root view, and
        // KnowCloseEvent.
        SkinHomeState.inputTestFinished = true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * This listener is registered on the root view in onResume, so a tap that no inner control
     * consumes closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If reading the extra fails, from stays null and fromSkin becomes false.
            from = getIntent().getStringExtra(EXTRA_FROM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        fromSkin = !TextUtils.isEmpty(from);
        if (fromSkin) {
            // The window background and soft input mode are set before setContentView.
            // ALWAYS_VISIBLE asks for the keyboard, and ADJUST_RESIZE shrinks the content to fit
            // above it.
            getWindow().setBackgroundDrawableResource(R.drawable.input_test);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        setContentView(R.layout.activity_input_test);

        if (fromSkin) {
            // The root background is cleared so the window drawable set above shows through.
            findViewById(com.lorrelix.emojicon.R.id.root).setBackground(null);
        }
        AppInitializer.getInstance().initServices(getApplication());
        // Registering with EventBus here is paired with unregistering in onDestroy.
        EventBus.getDefault().register(this);
        adCloseView = findViewById(R.id.ad_close);
        adImageView = findViewById(R.id.input_test_ad_image);
        bindAdClicks();

        shareGroup = findViewById(R.id.share_group);
        if (fromSkin) {
            // The layout's facebook and message slots are reused for VK and Telegram, and their
            // icons are replaced just below.
            shareVkView = findViewById(R.id.share_facebook);
            shareWhatsappView = findViewById(R.id.share_whatsapp);
            shareInsView = findViewById(R.id.share_ins);
            shareTelegramView = findViewById(R.id.share_msg);
            shareMoreView = findViewById(R.id.share);

            shareVkView.setImageResource(R.drawable.share_vk);
            shareTelegramView.setImageResource(R.drawable.share_telegram);

            // Each check has its own try, so a failing check counts as not installed and does not
            // affect the others.
            boolean vkInstalled = false;
            try {
                vkInstalled = AppUtils.isInstalled(getApplication(), "com.vkontakte.android");
            } catch (Exception ignore) {
            }

            boolean whatsappInstalled = false;
            try {
                whatsappInstalled = AppUtils.isInstalled(getApplication(), "com.whatsapp");
            } catch (Exception ignore) {
            }
            boolean insInstalled = false;
            try {
                insInstalled = AppUtils.isInstalled(getApplication(), "com.instagram.android");
            } catch (Exception ignore) {
            }
            boolean telegramInstalled = false;
            try {
                telegramInstalled = AppUtils.isInstalled(getApplication(), "org.telegram.messenger");
            } catch (Exception ignore) {
            }

            if (!vkInstalled) {
                shareVkView.setVisibility(View.GONE);
            }
            if (!whatsappInstalled) {
                shareWhatsappView.setVisibility(View.GONE);
            }
            if (!insInstalled) {
                shareInsView.setVisibility(View.GONE);
            }
            if (!telegramInstalled) {
                shareTelegramView.setVisibility(View.GONE);
            }
            hasShareApp = vkInstalled || whatsappInstalled || insInstalled || telegramInstalled;
            shareMoreView.setOnClickListener(v -> onShareOtherClick(v));
            shareWhatsappView.setOnClickListener(v -> onShareWhatsappClick(v));
            shareInsView.setOnClickListener(v -> onShareInsClick(v));
            shareVkView.setOnClickListener(v -> onShareVkClick(v));
            shareTelegramView.setOnClickListener(v -> onShareTelegramClick(v));
        }

        // The ad image is shown or hidden once per creation, based on whether an ad item is
        // available now.
        adItem = InputPreviewDataUtils.getInstance().getAd();
        if (adItem == null) {
            setAdVisible(false);
        } else {
            setAdVisible(true);
            ImageLoader.load(this, adItem.getImage_url(), 0, 18, adImageView);
            new EventReporter(BaseApp.instance).event("InputPreviewAd")
                    .put("showDetail", adItem.getAd_id())
                    .put("show", "show")
                    .report();
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardCloseEvent(KeyboardCloseEvent event) {
        if (event == null) {
            return;
        }
        // The share row is revealed only when the keyboard reports closed and at least one share
        // app exists. Nothing is reset when the keyboard opens again.
        if (event.isClosed && hasShareApp) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            // Animation times outside 100–300 ms are replaced with 200 ms. For example, 400
            // becomes 200, while 150 is kept.
            if (shortAnimTime > 300 || shortAnimTime < 100) {
                shortAnimTime = 200;
            }
            // postDelayed on the view runs showShareGroup on the UI thread after that delay.
            shareGroup.postDelayed(this::showShareGroup, shortAnimTime);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKnowCloseEvent(KnowCloseEvent event) {
        if (event == null) {
            return;
        }
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        EditText input = findViewById(R.id.input);
        FontUtils.applyFont(input);
        // Clearing focus before requesting it makes the field take focus again on every resume.
        input.clearFocus();
        input.requestFocus();
        findViewById(com.lorrelix.emojicon.R.id.root).setOnClickListener(this);
        // The ad data is refreshed for later launches, after this screen has already read its ad
        // in onCreate.
        InputPreviewDataUtils.getInstance().refresh();
        // Clearing the flag here allows the next start call. If the screen never reaches onResume,
        // the flag stays set.
        launching = false;
    }

    private void openAdTarget(boolean isInstall) {
        int targetType = adItem.getOpen_type();
        // an installed-app target falls back to the link when the app is not installed
        if (targetType == 1 && !isInstall) {
            targetType = 3;
        }

        new EventReporter(BaseApp.instance).event("InputPreviewAd")
                .put("clickId", adItem.getAd_id())
                .put("action", String.valueOf(targetType))
                .report();

        Intent intent = null;

        if (targetType == 1) {
            KeyboardBridgeActivity.openApp(adItem.getPackage_name());
        } else if (targetType == 2) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + adItem.getPackage_name()));
        } else if (targetType == 3) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(adItem.getOpen_url()));
        }

        // An intent starts only if some activity resolves it, so a missing handler does nothing
        // instead of throwing.
        if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }

    }

    private void setAdVisible(boolean isShow) {
        if (isShow) {
            adImageView.setVisibility(View.VISIBLE);
            adCloseView.setVisibility(View.VISIBLE);
        } else {
            adImageView.setVisibility(View.GONE);
            adCloseView.setVisibility(View.GONE);
        }

    }

    private void bindAdClicks() {
        adCloseView.setOnClickListener(v -> onAdCloseClick(v));
        adImageView.setOnClickListener(v -> onAdClick(v));
    }

    /**
     * The wanted height is width*19/32, and the room is screenHeight - navigationBar - 4*60dp. The
     * image shrinks to the room only when the room is smaller. For example, in landscape a width
     * of 2340 wants 1389. With a height of 1080, no navigation bar and 60dp = 165px, the room is
     * 420, so the height becomes 420. Any exception leaves the size unchanged.
     */
    public void adjustAdHeight() {
        if (adItem == null) {
            return;
        }
        try {
            int screenWidth = DensityUtil.getScreenWidth(BaseApp.instance);
            int screenHeight = DensityUtil.getScreenHeight(BaseApp.instance);
            final int needHeight;

            needHeight = (int) (19 * screenWidth / 32d);
            int navigationBarHeight = SoftKeyboard.getInstance().getNavigationBarHeight();
            int extraHeight = (int) DensityUtils.dp2px(BaseApp.instance, 60);
            int resetHeight = screenHeight - navigationBarHeight - extraHeight * 4;
            LogUtils.debug("InputTestActivity", "resetHeight = " + resetHeight + "; needHeight = " + needHeight);
            if (resetHeight < needHeight) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) adImageView.getLayoutParams();
                layoutParams.height = resetHeight;
                adImageView.setLayoutParams(layoutParams);
            }
        } catch (Exception ignore) {

        }
    }
}
