/*
 * Builds the keyboard app's settings screen. onCreateView inflates the layout, and initViews looks
 * up each SettingItem, makes this fragment their single click listener, hides some items, and
 * fills in the version label and the toolbar language toggle. onClick maps the tapped view id to
 * an analytics label and usually an Intent, starts that Intent inside a try, then reports a
 * SettingPageClick event with the label. The update check shows a progress dialog and requests
 * version info on an IO thread. On the main thread it compares the returned version code with 192
 * and shows either a download dialog or a toast. The fragment must be made with newInstance, since
 * onCreate throws when arguments are missing, and onDestroy dismisses any open dialogs and clears
 * the subscriptions held in RxUtils.
 */
package com.lorrelix.fragment.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.UpdateEntity;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventReporter;
import com.lorrelix.baselibrary.utils.RxUtils;
import com.lorrelix.baselibrary.utils.ChannelUtils;
import com.lorrelix.baselibrary.utils.LocaleUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.widgets.LorrelixToolbar;
import com.lorrelix.baselibrary.utils.toast.ToastUtils;
import com.lorrelix.common.util.FontUtils;
import com.lorrelix.customskin.me.CustomSkinNavKt;
import com.lorrelix.ime.font.FontManager;
import com.lorrelix.ime.keyboard.keyboardConfigActivity;
import com.lorrelix.ime.slide.SlideSettingActivity;
import com.lorrelix.ime.tool.ToolBarActivity;
import com.lorrelix.ime.userdict.DictLangActivity;
import com.lorrelix.quicktext.QuickTextSortActivity;
import com.lorrelix.setting.BackupActivity;
import com.lorrelix.setting.EnginePredictActivity;
import com.lorrelix.setting.FeedActivity;
import com.lorrelix.setting.HelpActivity;
import com.lorrelix.setting.font.FontSettingActivity;
import com.lorrelix.setting.music.VoVSettingActivity;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.softkeyboard.translate.TapTranslateHelpActivity;
import com.lorrelix.space.ManageSpaceActivity;
import com.lorrelix.util.LanguageSwitcher;
import com.lorrelix.util.LogUtils;
import com.lorrelix.util.ShareUtil;
import com.lorrelix.skin.home.SkinHomeDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class SettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle key for the share flag; newInstance writes it and onCreate reads it back into
     * isShare.
     */
    public static final String SHARE_KEY = "SettingFragment.Share";

    private LorrelixToolbar toolbar;

    private SettingItem checkUpdateItem;
    private SettingItem facebookItem;
    private SettingItem instagramItem;
    private SettingItem vkItem;
    private SettingItem shareItem;
    private SettingItem scoreItem;
    private SettingItem feedbackItem;
    private SettingItem helpItem;
    private SettingItem slideSettingItem;
    private SettingItem keyboardSettingItem;
    private SettingItem enginePredictSettingItem;
    private SettingItem voiceSettingItem;
    private SettingItem translateSettingItem;
    private SettingItem keyboardMusicItem;
    private SettingItem fontSettingItem;
    private SettingItem skinItem;
    private SettingItem toolBarItem;
    private SettingItem quickSettingItem;
    private SettingItem backupSyncItem;
    private SettingItem dictSettingItem;
    private SettingItem clearStorageItem;
    private TextView versionText;

    /**
     * Non-null while an update check's progress dialog is up; checkUpdate reuses it instead of
     * making a second one, and dismissProgressDialog and onDestroy reset it to null.
     */
    private ProgressDialog progressDialog;
    /**
     * Last dialog built by showUpdateDialog, kept so onDestroy can dismiss it.
     */
    private AlertDialog alertDialog;
    /**
     * Subscription of the most recent update request; each checkUpdate call overwrites it and also
     * registers it with RxUtils.
     */
    private Disposable disposable;

    /**
     * Page addresses set by initSocialLinks and opened with ACTION_VIEW in onClick; youtubeUrl is
     * the target of the vk item.
     */
    private String facebookUrl;
    private String youtubeUrl;
    private String instagramUrl;

    /**
     * When true, initViews opens the share sheet as soon as the view is built, which happens on
     * every onCreateView.
     */
    private boolean isShare = false;

    public static boolean isSupported() {
        // Returns a constant false whatever the device or state.
        return false;
    }

    /**
     * Hides the score and voice entries; the score entry is made visible again at the end of
     * initViews, so only the voice entry stays hidden.
     */
    private void hideOptionalItems() {
        scoreItem.setVisibility(View.GONE);
        voiceSettingItem.setVisibility(View.GONE);
    }

    /**
     * Nulling the field even when it already was null lets the next checkUpdate create a fresh
     * dialog.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * A tap while a check is still running reuses the existing progress dialog but still starts a
     * new request and subscription.
     */
    private void checkUpdate() {
        new EventReporter(BaseApp.instance).event("CheckUpdate").report();
        // 升级检查
        if (progressDialog == null) {

            // The dialog is created only when none is showing, and it is non-cancelable, so only
            // onNext or onError closes it.
            progressDialog = ProgressDialog.show(getActivity(), getActivity().getString(R.string.ime_check_update),
                    getActivity().getString(R.string.ime_is_checking_update));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        try {
            // Any exception from resetting the dialog's font is ignored and the check continues.
            FontUtils.setTypeface(progressDialog.getWindow().getDecorView(), Typeface.DEFAULT);
        } catch (Exception ignored) {
        }
        // The request carries the package name, the distribution channel as subkey and the current
        // version code 192, the same number onNext compares against.
        String channel = ChannelUtils.getChannel(BaseApp.instance);
        Map<String, String> parms = new HashMap<>();
        parms.put("appkey", "com.lorrelix.softkeyboard.kazakhstan");
        parms.put("subkey", channel);
        parms.put("cur_vercode", "192");
        // Work runs on the IO scheduler and results arrive on the main thread, so the callbacks
        // can dismiss dialogs and show toasts directly.
        Observable<UpdateEntity> updateEntityObservable = ApiClient.get().checkVersion("https://updates.example/api/app/get_version/", parms)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // Registered with RxUtils so onDestroy's clear can drop it before the
        // fragment's dialogs are gone.
        RxUtils.add(disposable = updateEntityObservable
                .subscribeWith(new io.reactivex.observers.DisposableObserver<UpdateEntity>() {
                    @Override
                    public void onNext(UpdateEntity updateEntity) {
                        // All three levels must be non-null to count as an answer; a missing data
                        // or ver_info part gets the same error toast as a network failure.
                        if (updateEntity != null && updateEntity.getData() != null
                                && updateEntity.getData().getVer_info() != null) {
                            // Strictly greater means newer. A server code of 193 opens the
                            // download dialog, while 192 or lower shows the already-newest toast.
                            if (192 < updateEntity.getData().getVer_info().getNew_vercode()) {
                                // The progress dialog is closed before the update dialog opens, so
                                // the two never overlap.
                                dismissProgressDialog();
                                UpdateEntity.DataBean.VerInfoBean verInfoBean = updateEntity.getData().getVer_info();
                                showUpdateDialog(verInfoBean);
                            } else {
                                ToastUtils.showShort(BaseApp.instance, R.string.ime_already_newest);
                                dismissProgressDialog();
                            }
                        } else {
                            dismissProgressDialog();
                            ToastUtils.showShort(BaseApp.instance, R.string.ime_check_update_error);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure closes the progress dialog and shows the same error toast as
                        // an incomplete response.
                        dismissProgressDialog();
                        ToastUtils.showShort(BaseApp.instance, R.string.ime_check_update_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));

    }

    private void showLanguageSwitcher() {
        // Inflated with no parent and handed to the toolbar as its menu view; the two labels act
        // as a Kazakh/Russian toggle.
        View langRoot = LayoutInflater.from(getContext()).inflate(R.layout.lang_select, null);
        toolbar.addMenuView(langRoot);
        TextView langNor = langRoot.findViewById(R.id.lang_nor);
        TextView langRu = langRoot.findViewById(R.id.lang_ru);
        langNor.setText(R.string.lang_switch_kazakh_short);
        langRu.setText(R.string.lang_switch_russian_short);

        // The current language is read once and captured by both listeners, so it reflects the
        // state when the view was built, not any later switch.
        boolean isKazakh = LocaleUtils.getInstance().isKazakh();
        if (isKazakh) {
            langNor.setSelected(true);
        } else {
            langRu.setSelected(true);
        }

        langNor.setOnClickListener(v -> onKazakhSelected(isKazakh, v));
        langRu.setOnClickListener(v -> onRussianSelected(isKazakh, v));
    }

    /**
     * This fragment is the one listener for every item, and onClick tells them apart by view id,
     * so a new item needs both a line here and a branch there.
     */
    private void bindClickListeners() {
        keyboardSettingItem.setOnClickListener(this);
        keyboardMusicItem.setOnClickListener(this);
        helpItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        scoreItem.setOnClickListener(this);
        vkItem.setOnClickListener(this);
        facebookItem.setOnClickListener(this);
        instagramItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        checkUpdateItem.setOnClickListener(this);
        fontSettingItem.setOnClickListener(this);
        voiceSettingItem.setOnClickListener(this);
        enginePredictSettingItem.setOnClickListener(this);
        slideSettingItem.setOnClickListener(this);
        translateSettingItem.setOnClickListener(this);
        toolBarItem.setOnClickListener(this);
        quickSettingItem.setOnClickListener(this);
        skinItem.setOnClickListener(this);
        backupSyncItem.setOnClickListener(this);
        dictSettingItem.setOnClickListener(this);
        clearStorageItem.setOnClickListener(this);
    }

    /**
     * Each url is assigned a literal just before its check, so an item is hidden only if its
     * literal is empty; vkItem is tied to youtubeUrl.
     */
    private void initSocialLinks() {
        facebookUrl = "https://www.facebook.com/exampleapp/";
        youtubeUrl = "https://youtube.com/@exampleapp";
        instagramUrl = "https://www.instagram.com/exampleapp/";

        if (TextUtils.isEmpty(facebookUrl)) {
            facebookItem.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(instagramUrl)) {
            instagramItem.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(youtubeUrl)) {
            vkItem.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters. The toolbar must be found before showLanguageSwitcher adds to it, and every
     * item must be looked up before hideOptionalItems, bindClickListeners and initSocialLinks
     * touch them.
     */
    private void initViews(View rootView) {
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.setting));
        toolbar.setTitleTypeface(FontManager.getInstance().getBaseSystemTypeface());

        showLanguageSwitcher();

        enginePredictSettingItem = rootView.findViewById(R.id.engine_predict_setting);

        keyboardSettingItem = rootView.findViewById(R.id.keyboard_setting);
        slideSettingItem = rootView.findViewById(R.id.slide_setting);
        voiceSettingItem = rootView.findViewById(R.id.voice_setting);
        skinItem = rootView.findViewById(R.id.engine_skin);
        keyboardMusicItem = rootView.findViewById(R.id.keyboard_music);
        fontSettingItem = rootView.findViewById(R.id.font_setting);
        quickSettingItem = rootView.findViewById(R.id.quick_setting);
        dictSettingItem = rootView.findViewById(R.id.dict_setting);
        translateSettingItem = rootView.findViewById(R.id.translate_setting);
        toolBarItem = rootView.findViewById(R.id.tool_bar);

        helpItem = rootView.findViewById(R.id.help);
        feedbackItem = rootView.findViewById(R.id.feedback);
        shareItem = rootView.findViewById(R.id.share);
        scoreItem = rootView.findViewById(R.id.score);
        checkUpdateItem = rootView.findViewById(R.id.check_update);
        backupSyncItem = rootView.findViewById(R.id.backup_sync);
        clearStorageItem = rootView.findViewById(R.id.clear_storage);

        vkItem = rootView.findViewById(R.id.vk);
        facebookItem = rootView.findViewById(R.id.facebook);
        instagramItem = rootView.findViewById(R.id.instagram);

        versionText = rootView.findViewById(R.id.current_version);

        hideOptionalItems();
        bindClickListeners();
        initSocialLinks();

        // The label joins the localized prefix with a fixed version string; this is separate from
        // the version code 192 sent by checkUpdate.
        String currentVersionString = getString(R.string.app_version) + " 1.12.88";
        versionText.setTypeface(Typeface.DEFAULT);
        versionText.setText(currentVersionString);

        // isShare is set in onCreate, which runs before onCreateView calls this method.
        if (isShare) {
            ShareUtil.shareApp(getActivity());
        }

        scoreItem.setVisibility(View.VISIBLE);
    }

    /**
     * isKazakh is the language at the time the view was built. switchLanguage is given only the
     * activity, so this early return is what stops a tap on the already-active Kazakh option from
     * calling it.
     */
    private void onKazakhSelected(boolean isKazakh, View v) {
        if (isKazakh) {
            return;
        }
        LanguageSwitcher.INSTANCE.switchLanguage(getActivity());
        new EventReporter(getContext()).event("AppLang").param("click", "setting_kazakh").report();
    }

    /**
     * Mirror of onKazakhSelected: with isKazakh false the interface is already Russian and the tap
     * does nothing; otherwise it switches and logs setting_russian.
     */
    private void onRussianSelected(boolean isKazakh, View v) {
        if (!isKazakh) {
            return;
        }
        LanguageSwitcher.INSTANCE.switchLanguage(getActivity());
        new EventReporter(getContext()).event("AppLang").param("click", "setting_russian").report();
    }

    /**
     * The only place SHARE_KEY is set; a fragment built with the plain constructor has no
     * arguments, and its onCreate throws.
     */
    public static SettingFragment newInstance(boolean share) {
        Bundle args = new Bundle();
        args.putBoolean(SHARE_KEY, share);
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tries each listed voice-search settings screen in order and stops at the first one
     * startActivity accepts. It returns false when every attempt throws, which onClick turns into
     * a long toast.
     */
    private boolean launchVoiceSearchSettings() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName[] comps = new ComponentName[]{
                new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.apps.gsa.settingsui.VoiceSearchPreferences"),
                new ComponentName("com.google.android.voicesearch", "com.google.android.voicesearch.VoiceSearchPreferences"),
                new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.voicesearch.VoiceSearchPreferences"),
                new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.apps.gsa.velvet.ui.settings.VoiceSearchPreferences"),
                new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.apps.gsa.velvet.ui.settings.SettingsActivity"),
        };
        boolean success = false;
        // setComponent replaces the previous target on the same intent, so each pass tries only
        // the current component; a failure is logged and the loop moves on.
        for (ComponentName comp : comps) {
            try {
                intent.setComponent(comp);
                startActivity(intent);
                success = true;
                break;
            } catch (Exception e) {
                LogUtils.log("SetingFragment", e.getMessage());
            }
        }
        return success;
    }

    /**
     * A null info bean shows nothing; otherwise the dialog can only be closed by its buttons,
     * since back and outside taps are disabled.
     */
    private void showUpdateDialog(UpdateEntity.DataBean.VerInfoBean verInfoBean) {
        if (verInfoBean == null) {
            return;
        }
        final String changeLog = verInfoBean.getChange_log();
        final String downloadUrl = verInfoBean.getDown_url();
        alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(changeLog)
                .setTitle(R.string.ime_has_new_version)
                .setPositiveButton(R.string.ime_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Opens down_url with ACTION_VIEW; if parsing or starting the activity
                        // throws, the exception is ignored and the dialog has already been
                        // dismissed.
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(downloadUrl);
                            intent.setData(content_url);
                            startActivity(intent);
                        } catch (Exception e) {
                        }

                    }
                })
                .setNegativeButton(R.string.ime_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    /**
     * The null check makes this a no-op when called before onCreateView has found the feedback
     * item.
     */
    public void setFeedbackBadge(boolean visible) {
        if (feedbackItem != null) {
            if (visible) {
                feedbackItem.showBadge();
            } else {
                feedbackItem.hideBadge();
            }
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fetches the share configuration once the activity exists; the share branch in onClick
        // fetches it again after each share.
        ShareUtil.fetchShareConfig();
    }

    @Override
    public void onClick(View v) {
        // Each branch sets an analytics label and either fills intent or launches its screen
        // itself; an unmatched id leaves both null, so nothing is started or reported.
        String senceName = null;
        Intent intent = null;
        int clickId = v.getId();
        if (clickId == R.id.keyboard_setting) {
            senceName = "键盘布局";
            intent = new Intent(getActivity(), keyboardConfigActivity.class);
        } else if (clickId == R.id.slide_setting) {
            senceName = "滑动输入";
            new EventReporter(BaseApp.instance).event("SlideType")
                    .param("enter_from", "page")
                    .report();
            intent = new Intent(getActivity(), SlideSettingActivity.class);
        } else if (clickId == R.id.voice_setting) {
            senceName = "语音";
            new EventReporter(BaseApp.instance).event("VoiceRecognize")
                    .param("action", "打开语音设置").report();
            // A false result means none of the voice-search settings components could be started.
            if (!launchVoiceSearchSettings()) {
                ToastUtils.showLong(BaseApp.instance, R.string.google_voice_no_active_hint);
            }
        } else if (clickId == R.id.keyboard_music) {
            senceName = "音效";
            intent = new Intent(getActivity(), VoVSettingActivity.class);
        } else if (clickId == R.id.help) {
            senceName = "帮助";
            intent = new Intent(getActivity(), HelpActivity.class);
        } else if (clickId == R.id.feedback) {
            senceName = "反馈";
            new EventReporter(BaseApp.instance).event("IME_Feedback")
                    .param("from", "设置界面中进入")
                    .report();
            // Clearing this flag makes onResume hide the feedback badge when the user comes back
            // to this screen.
            PreferenceUtils.putBoolean(BaseApp.instance, "FEED_SETTING_FRAG_RED", false);
            intent = new Intent(getActivity(), FeedActivity.class);
        } else if (clickId == R.id.share) {
            senceName = "分享";
            ShareUtil.shareApp(getActivity());
            ShareUtil.fetchShareConfig();
        } else if (clickId == R.id.check_update) {
            senceName = "检查更新";
            checkUpdate();
        } else if (clickId == R.id.score) {
            senceName = "评分";
            // The score entry opens the skin home dialog at position 0 and records the click under
            // SettingsPageIcon.
            new SkinHomeDialog(requireActivity())
                    .setPosition(0)
                    .show();
            SkinHomeDialog.recordClick("SettingsPageIcon");
        } else if (clickId == R.id.vk) {
            senceName = "vk";
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(youtubeUrl));
        } else if (clickId == R.id.facebook) {
            senceName = "facebook";
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(facebookUrl));
        } else if (clickId == R.id.instagram) {
            senceName = "instagram";
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(instagramUrl));
        } else if (clickId == R.id.font_setting) {
            senceName = "字体设置";
            new EventReporter(BaseApp.instance).event("IME_Font").param("from", "设置界面中进入").report();
            intent = new Intent(getActivity(), FontSettingActivity.class);
        } else if (clickId == R.id.engine_skin) {
            senceName = "自定义皮肤";
            new EventReporter(getContext()).event("customSkin").param("from", "setting").report();
            CustomSkinNavKt.launchCustomSkin(getActivity(), "setting");
        } else if (clickId == R.id.tool_bar) {
            senceName = "自定义工具栏";
            ToolBarActivity.launch(getActivity());
        } else if (clickId == R.id.quick_setting) {
            senceName = "快捷短语";
            QuickTextSortActivity.launch(getContext());
            new EventReporter(BaseApp.instance).event("QuickInputNew")
                    .param("manager_from", "设置页面")
                    .report();
        } else if (clickId == R.id.backup_sync) {
            senceName = "云备份";
            startActivity(new Intent(getActivity(), BackupActivity.class));
        } else if (clickId == R.id.dict_setting) {
            senceName = "个人词典";
            DictLangActivity.launch(getContext());
        } else if (clickId == R.id.engine_predict_setting) {
            senceName = "引擎设置";
            new EventReporter(BaseApp.instance).event("EngineSwitch")
                    .param("enter_from", "page")
                    .report();
            intent = new Intent(getActivity(), EnginePredictActivity.class);
        } else if (clickId == R.id.translate_setting) {
            senceName = "复制翻译";
            startActivity(new Intent(getActivity(), TapTranslateHelpActivity.class));
        } else if (clickId == R.id.clear_storage) {
            senceName = "清理缓存";
            ManageSpaceActivity.launch(getActivity());
        }
        // Only branches that filled intent reach this; an exception such as no app to handle a
        // social link is ignored.
        if (intent != null) {
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        }
        // The click event is reported even when the start above threw.
        if (!TextUtils.isEmpty(senceName)) {
            new EventReporter(getContext()).event("SettingPageClick")
                    .param("pageTo", senceName)
                    .report();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments mean newInstance was bypassed, so creation fails here instead of
        // running without a known share flag.
        Bundle args = getArguments();
        if (args != null) {
            isShare = args.getBoolean(SHARE_KEY, false);
        } else {
            throw new RuntimeException("必须使用newInstance方法创建实例");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View contentView = inflater.inflate(R.layout.setting_fragment2, container, false);
        initViews(contentView);
        return contentView;
    }

    /**
     * Dismissing inside a try lets a failing dismiss still reach RxUtils.clear and
     * super.onDestroy.
     */
    @Override
    public void onDestroy() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
        } catch (Exception e) {
        }
        // Pairs with the RxUtils.add call in checkUpdate, so a pending update result is dropped
        // once the fragment is destroyed.
        RxUtils.clear();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Read on each resume so the badge follows FEED_SETTING_FRAG_RED, which the feedback click
        // sets to false.
        setFeedbackBadge(PreferenceUtils.getBoolean(BaseApp.instance, "FEED_SETTING_FRAG_RED", false));
        super.onResume();
    }
}
