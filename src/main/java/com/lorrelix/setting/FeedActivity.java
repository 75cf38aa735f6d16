/*
 * Runs the feedback screen: the user types feedback text and an optional contact, attaches up to
 * MAX_IMAGES uploaded images, and submits them to a feedback endpoint along with a summary of
 * keyboard settings. The header holding the text fields, social links and a clickable help hint is
 * inflated and added as a header of the image grid's adapter, so the whole form scrolls as one
 * RecyclerView. imageList is the shared model for the grid: it holds the uploaded image paths,
 * followed by the ADD_TAG placeholder while fewer than MAX_IMAGES paths are present. A picked
 * image flows through onActivityResult to uploadPhoto, and a submit flows through onClick,
 * onSubmitClick and FeedUploadUtils.withImagePath to submitFeedback, whose Rx chain posts on the
 * io scheduler, records the title in a local database, then resets the form on the main thread. A
 * red-dot badge on the toolbar's right icon appears when the FEED_MORE_RED preference is true or a
 * FeedbackEvent arrives, and openFeedList clears it.
 */
package com.lorrelix.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarex.ime.CandidateManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.readystatesoftware.viewbadger.BadgeView;
import com.lorrelix.LorrelixHelpActivity;
import com.lorrelix.api.ApiClient;
import com.lorrelix.api.ApiService;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.GridSpacingItemDecoration;
import com.lorrelix.baselibrary.RtlGridLayoutManager;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.ChannelUtils;
import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.baselibrary.utils.EventReporter;
import com.lorrelix.baselibrary.utils.LoadingUtils;
import com.lorrelix.baselibrary.utils.LocaleUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.RxUtils;
import com.lorrelix.baselibrary.utils.TouchUtils;
import com.lorrelix.baselibrary.utils.toast.ToastUtils;
import com.lorrelix.baselibrary.widgets.LorrelixToolbar;
import com.lorrelix.common.util.info.DeviceInfo;
import com.lorrelix.gifts.DynamicLinkHelper;
import com.lorrelix.ime.cursor.InputSettings;
import com.lorrelix.ime.font.FontManager;
import com.lorrelix.ime.statistics.DailyReporter;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.softkeyboard.skin.SkinManager;

import events.FeedbackEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import audio.MusicSettings;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FeedActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the gallery pick; onActivityResult matches it before starting an upload.
     */
    public static final int REQUEST_PICK_IMAGE = 22;
    /**
     * Cap on attached image paths; when a sixth path is added, uploadPhoto removes the placeholder
     * tile.
     */
    public static final int MAX_IMAGES = 6;
    /**
     * Sentinel entry in imageList that renders as the add tile; submitFeedback drops it from the
     * list it sends.
     */
    public static final String ADD_TAG = "add";

    private RecyclerView recyclerView;
    private LorrelixToolbar toolbar;
    private Button submitButton;
    private ImageView toolbarIcon;
    private BadgeView badgeView;

    private EditText contentEdit;
    private EditText contactEdit;
    private ProgressDialog progressDialog = null;
    /**
     * Filled once by collectDeviceInfo in onCreate and appended to the channel argument of every
     * submit.
     */
    private String deviceInfo = "";
    private String instagramUrl = "";
    private String facebookUrl = "";
    /**
     * Backs the adapter directly through setNewData, so each mutation must be followed by
     * notifyDataSetChanged to update the grid.
     */
    private List<String> imageList;
    private boolean showRedDot;

    private FeedImageAdapter adapter;
    /**
     * Both edit fields, handed to TouchUtils on every touch event.
     */
    private List<View> focusViews;
    /**
     * Holds the latest submit subscription so onDestroy can dispose it.
     */
    private Disposable disposable;
    private SpannableString hintSpannable;
    private TextView helpCenterTitle;
    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(com.lorrelix.emojicon.R.id.root);
        recyclerView = findViewById(R.id.feed_recycler);
        // initRecyclerView must run first, because initHeader calls adapter.addHeaderView on the
        // adapter that initRecyclerView creates.
        initRecyclerView();
        initHeader();
        submitButton = findViewById(R.id.submit);
        // Starts disabled; the TextWatcher in initHeader enables it once the content has non-blank
        // text.
        submitButton.setEnabled(false);
        submitButton.setTypeface(Typeface.DEFAULT);
        toolbar = findViewById(R.id.toolbar);

        toolbar.setTitleTypeface(FontManager.getInstance().getBaseSystemTypeface());

        toolbar.setTitle(R.string.feedback);
        toolbar.setRightIcon(R.drawable.feed_more);
        toolbarIcon = toolbar.findViewById(com.lorrelix.sound.R.id.toolbar_icon);
        // Persisted flag, so the dot keeps showing across launches until openFeedList stores
        // false.
        showRedDot = PreferenceUtils.getBoolean(this, "FEED_MORE_RED", false);
        if (showRedDot) {
            // Badge anchored to the toolbar's right icon, sized by the d_8 dimension in both width
            // and height.
            badgeView = new BadgeView(this, toolbarIcon);
            badgeView.setWidth((int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_8));
            badgeView.setHeight((int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_8));
            badgeView.show();
        }
        toolbar.setRightIconClickListener(this::openFeedList);
        toolbar.setBackClickListener(this::onCloseClick);
        submitButton.setOnClickListener(this);
        // Runs once, so the settings summary reflects their state when the screen opened, not when
        // the user submits.
        collectDeviceInfo();
        // Registration is needed for onFeedBackReceive and is paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);
        DailyReporter.checkFeedback(BaseApp.instance, null);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity if it is destroyed
        // while a request is pending.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        RxUtils.dispose(disposable);
        ImageLoader.clearCache(this);
        FeedUploadUtils.release();
        super.onDestroy();
    }

    private void initHeader() {
        // Inflated with recyclerView as the parent only to resolve layout params; attach is false
        // because the adapter places the header itself.
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_feedback_head, recyclerView, false);
        contentEdit = headerView.findViewById(com.lorrelix.sound.R.id.content);
        contactEdit = headerView.findViewById(R.id.contact);
        helpCenterTitle = headerView.findViewById(R.id.help_center_title);
        focusViews = Arrays.asList(contentEdit, contactEdit);
        View socialGroup = headerView.findViewById(R.id.social_group);
        ViewGroup facebookLayout = headerView.findViewById(R.id.facebook);
        ViewGroup instagramLayout = headerView.findViewById(R.id.instagram);
        TextView facebookText = headerView.findViewById(R.id.facebook_text);
        TextView instagramText = headerView.findViewById(R.id.instagram_text);
        int color = getResources().getColor(R.color.keyboard_colorAccent);
        facebookText.setTextColor(color);
        instagramText.setTextColor(color);
        // Both URLs are assigned non-empty constants just below, so as written the emptiness
        // checks that follow leave both links visible.
        socialGroup.setVisibility(View.VISIBLE);
        facebookText.setText("sampletyping");
        instagramText.setText("sampletyping");
        facebookUrl = "https://www.facebook.com/sampletyping/";
        instagramUrl = "https://www.instagram.com/sampletyping/";

        if (TextUtils.isEmpty(instagramUrl)) {
            instagramLayout.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(facebookUrl)) {
            facebookLayout.setVisibility(View.GONE);
        }

        facebookLayout.setOnClickListener(this::openFacebook);
        instagramLayout.setOnClickListener(this::openInstagram);

        // Both fields share the same Enter handling: hide the keyboard and consume the action.
        contentEdit.setOnEditorActionListener(this::onContentEditorAction);
        contactEdit.setOnEditorActionListener(this::onContactEditorAction);

        contentEdit.setTypeface(Typeface.DEFAULT);
        contactEdit.setTypeface(Typeface.DEFAULT);
        TextView contentTitle = headerView.findViewById(R.id.content_title);
        contentTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        TextView contactTitle = headerView.findViewById(R.id.contact_title);
        contactTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        TextView screenTitle = headerView.findViewById(R.id.screen_title);
        screenTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        adapter.addHeaderView(headerView);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes whitespace-only content count as empty, so the button stays
                // disabled; onSubmitClick repeats the same check.
                if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }
        });
        hintSpannable = new SpannableString(getString(R.string.feed_title_hint));
        // Character range [startIndex, endIndex) of the hint string that gets the underline, the
        // blue color and the click; RTL locales use a different range. The string must be at least
        // endIndex characters long, or setSpan throws IndexOutOfBoundsException.
        int startIndex = 68;
        int endIndex = 86;
        if (LocaleUtils.getInstance().isRtl()) {
            startIndex = 45;
            endIndex = 64;
        }
        hintSpannable.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        hintSpannable.setSpan(new ForegroundColorSpan(Color.BLUE), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Tapping inside the span opens HelpActivity; text outside the range is not clickable.
        hintSpannable.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(FeedActivity.this, HelpActivity.class);
                startActivity(intent);
            }

        }, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // set the span, and set the view's MovementMethod to LinkMovementMethod() make it clickable
        helpCenterTitle.setText(hintSpannable);
        helpCenterTitle.setTypeface(Typeface.DEFAULT);
        helpCenterTitle.setMovementMethod(LinkMovementMethod.getInstance());
        // remove the click highlight background
        helpCenterTitle.setHighlightColor(Color.TRANSPARENT);

    }

    private void initRecyclerView() {
        // Three-column grid; RtlGridLayoutManager is used in place of the stock grid manager.
        adapter = new FeedImageAdapter(R.layout.feedback_item);
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        int space = (int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_16);
        // The same d_16 spacing is applied both horizontally and vertically between tiles.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(space, space, recyclerView));
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        adapter.setOnItemClickListener(this::onItemClick);
        // The list starts as just the placeholder, so the grid first shows a single add tile under
        // the header.
        imageList = new LinkedList<>();
        imageList.add(ADD_TAG);
        adapter.setNewData(imageList);

    }

    private void openFacebook(View view) {
        // Opens the stored page URL with ACTION_VIEW, so any app that handles the link can open
        // it.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(facebookUrl));
        startActivity(i);

    }

    private void openInstagram(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(instagramUrl));
        startActivity(i);
    }

    private boolean onContentEditorAction(TextView v, int actionId, KeyEvent event) {
        // EditorInfo.IME_NULL is what the Enter key sends. Returning true consumes
        // every editor action, so no default action runs.
        if (actionId == EditorInfo.IME_NULL) {
            hideKeyboard();
        }
        return true;
    }

    /**
     * Behaves the same as onContentEditorAction, for the contact field.
     */
    private boolean onContactEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_NULL) {
            hideKeyboard();
        }
        return true;
    }

    /**
     * Removes the tapped path. If the list was full and had no placeholder, it is appended again,
     * e.g. six paths, delete index 2, result is five paths plus ADD_TAG.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.feed_item_delete) {
            imageList.remove(position);
            if (!imageList.contains(ADD_TAG)) {
                imageList.add(ADD_TAG);
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the last tile reacts. With [p1, p2, add] the size is 3 < 6, so tapping position 2 picks
     * an image. With five paths plus add, the size is 6, and index 5 is ADD_TAG, so it still
     * picks. With six paths and no placeholder, the last tile is a photo and nothing happens.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (position == imageList.size() - 1) {
            if (imageList.size() < MAX_IMAGES) {
                pickImage();
            } else {
                if (ADD_TAG.equals(imageList.get(MAX_IMAGES - 1))) {
                    pickImage();
                }
            }
        }
    }

    /**
     * Clears the field, the stored preference and the badge view, so the dot stays gone on later
     * launches too.
     */
    private void openFeedList(View view) {
        showRedDot = false;
        PreferenceUtils.putBoolean(this, "FEED_MORE_RED", false);
        if (badgeView != null) {
            badgeView.hide();
            badgeView = null;
        }
        startActivity(new Intent(this, FeedListActivity.class));
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Runs on the io thread inside the Rx map. Any database failure is swallowed, so the server
     * response still reaches onNext.
     */
    private ResponseBody saveFeedbackLocally(String title, ResponseBody body) throws Exception {
        try {
            FeedDatabaseHelper helper = new FeedDatabaseHelper(this);
            SQLiteDatabase database = helper.getWritableDatabase();
            helper.insert(database, title);
        } catch (Throwable ignore) {

        }
        return body;
    }


    /**
     * path is the endpoint, title is the trimmed content, and imagePaths is the value
     * FeedUploadUtils.withImagePath supplies.
     */
    private void submitFeedback(String path, String title, String imagePaths) {
        // Stays empty if reading the locale throws; otherwise it looks like "/Lang:en-US".
        String langSuffix = "";
        try {
            Locale locale = Locale.getDefault();
            langSuffix = "/Lang:" + locale.getLanguage() + "-" + locale.getCountry();
        } catch (Exception e) {
        }
        String contact = contactEdit.getText().toString().trim();
        if (TextUtils.isEmpty(contact)) {
            contact = "";
        }
        ApiService service = ApiClient.getService();
        // The system argument is the model, Android release, API level and language suffix, then
        // "/" and getExtraInfo(), which returns "" here, so it ends in "/". The image list
        // argument excludes the placeholder: [p1, p2, add] is sent as subList(0, 2), which is [p1,
        // p2].
        disposable = service.postFeedback(path,
                "1.12.88",
                DeviceInfo.getDeviceId(BaseApp.instance),
                ChannelUtils.getChannel(BaseApp.instance) + deviceInfo,
                DeviceInfo.getModel() + "/Android" + Build.VERSION.RELEASE + "/ApiLevel" + Build.VERSION.SDK_INT + langSuffix + "/" + getExtraInfo(),
                DeviceInfo.getImei(BaseApp.instance),
                DeviceInfo.getMacAddress(BaseApp.instance),
                contact,
                DeviceInfo.getCountryCode(),
                title,
                imageList.subList(0, imageList.size() - (imageList.contains(ADD_TAG) ? 1 : 0)),
                imagePaths)
                .subscribeOn(Schedulers.io())
                .map(body -> saveFeedbackLocally(title, body))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // Success path: clearing contentEdit fires the TextWatcher, which disables
                        // submit again. The image list is reset to only the placeholder.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        contentEdit.setText("");
                        contactEdit.setText("");

                        ToastUtils.showSuccess(FeedActivity.this, getString(R.string.feedback_success));
                        new EventReporter(BaseApp.instance)
                                .event("IME_Feedback")
                                .put("result", "success")
                                .report();
                        // Marks that this install has submitted feedback at least once.
                        PreferenceUtils.putBoolean(BaseApp.instance, "IS_COMMIT_FEEDBACK", true);
                        imageList.clear();
                        imageList.add(ADD_TAG);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the typed text and the images are kept, so the user can retry
                        // by tapping submit again.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.showWarning(FeedActivity.this, getString(R.string.feedback_fail));
                        new EventReporter(BaseApp.instance)
                                .event("IME_Feedback")
                                .put("result", "fail")
                                .report();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Also registered with RxUtils, in addition to the disposable field that onDestroy
        // disposes.
        RxUtils.add(disposable);
    }

    /**
     * True only when the trimmed content is exactly 12 characters long, starts with "sample" and
     * ends with "zp"; onClick then opens LorrelixHelpActivity instead of submitting.
     */
    private boolean isSecretCode() {
        String input = contentEdit.getText().toString().trim();
        return input.length() == 12
                && input.startsWith("sample")
                && input.endsWith("zp");
    }

    /**
     * Asks for any image type; the result comes back in onActivityResult under REQUEST_PICK_IMAGE.
     * If the intent cannot be started, an error toast is shown.
     */
    private void pickImage() {
        try {
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, REQUEST_PICK_IMAGE);
        } catch (Exception e) {
            ToastUtils.showError(this, com.lorrelix.emojicon.R.string.opera_fail);
        }
    }

    private void onSubmitClick() {
        String title = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showWarning(this, getString(R.string.please_input_feedback));
            return;
        }
        // A dialog that is already visible is reused, so repeated taps do not stack dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            // Shown for each submit. Touching outside it does not close it, so the dialog stays
            // up until the request ends.
            progressDialog = ProgressDialog.show(this, getString(R.string.feedback), getString(R.string.feedback_progressing));
            progressDialog.setCanceledOnTouchOutside(false);
        }
        String path = "https://feedback-api.example/api/user_feedback";
        // submitFeedback runs from the callback that FeedUploadUtils.withImagePath invokes with an
        // image path.
        FeedUploadUtils.withImagePath((imagePath -> submitFeedback(path, title, imagePath)));
    }

    private void uploadPhoto(Uri uri) {
        // The loading indicator is dismissed on both the success and the error callback.
        LoadingUtils.getInstance().show(this);
        FeedUploadUtils.upload(uri, new FeedUploadUtils.SubmitPhotoCallback() {
            @Override
            public void onSuccess(@Nullable String path) {
                LoadingUtils.getInstance().dismiss();
                // A null or empty path only dismisses the loading indicator; the list is left
                // unchanged.
                if (!TextUtils.isEmpty(path)) {
                    // Inserts just before the last entry, which is the placeholder while it
                    // exists, e.g. [p1, add] becomes [p1, p2, add]. Reaching MAX_IMAGES + 1
                    // entries (six paths plus add) removes the placeholder.
                    imageList.add(imageList.size() - 1, path);
                    if (imageList.size() == MAX_IMAGES + 1) {
                        imageList.remove(ADD_TAG);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(@Nullable Throwable e) {
                LoadingUtils.getInstance().dismiss();
                // Any upload error is shown to the user as the network-not-available message.
                ToastUtils.showError(getApplicationContext(), R.string.network_not_available);
            }
        });
    }

    /**
     * Returns the ring stream volume as text, or "unknown" if the service lookup or the call
     * throws.
     */
    private String getSystemVolume() {
        try {
            AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int vol = mgr.getStreamVolume(AudioManager.STREAM_RING);
            return String.valueOf(vol);
        } catch (Exception e) {
        }

        return "unknown";
    }

    /**
     * Appends key:value pairs, split by newlines and semicolons, to deviceInfo. An exception stops
     * the appending partway but keeps what was already built.
     */
    private void collectDeviceInfo() {
        try {
            deviceInfo += "\n-------------\n";
            deviceInfo += getPackageName() + "\n";
            deviceInfo += "Translate:" + PreferenceUtils.getBoolean(BaseApp.instance, "IS_TRANSLATE_OPEN_V1", true) + "\n";
            deviceInfo += "QuickTool:" + PreferenceUtils.getBoolean(BaseApp.instance, "IS_QUICK_TOOL_OPEN_V1", false) + "\n";
            deviceInfo += "UnderlineSuggest:" + InputSettings.getInstance().getAutoSuggest() + "\n";
            deviceInfo += "GlobalPredict:" + CandidateManager.globalPredictOpen
                    + ";";
            deviceInfo += "EnPredict:" + CandidateManager.enPredictOpen
                    + ";RussianPredict:" + CandidateManager.russianPredictOpen
                    + ";LatinPredict:" + CandidateManager.latinPredictOpen
                    + ";CyrillPredict:" + CandidateManager.cyrillPredictOpen + "\n";

            deviceInfo += "correctGlobal:" + PreferenceUtils.getBoolean(this, "IS_AUTO_CORRECT_COMMIT_OPEN_GLOBAL", false) + ";";
            deviceInfo += "correctCyrill:" + PreferenceUtils.getBoolean(this, "IS_AUTO_CORRECT_COMMIT_OPEN_AR", false) + ";"
                    + "correctEn:" + PreferenceUtils.getBoolean(this, "IS_AUTO_CORRECT_COMMIT_OPEN_EN", false) + ";"
                    + "correctRu:" + PreferenceUtils.getBoolean(this, "IS_AUTO_CORRECT_COMMIT_OPEN_FR", false) + ";"
                    + "correctLatin:" + PreferenceUtils.getBoolean(this, "IS_AUTO_CORRECT_COMMIT_OPEN_FOUR", false) + "\n";
            deviceInfo += "AutoCaps:" + PreferenceUtils.getBoolean(BaseApp.instance, "IS_KZ_AUTO_CAPS", true) + "\n";
            deviceInfo += "NumberRow:" + PreferenceUtils.getBoolean(BaseApp.instance, "IS_NUMBER_ROW", false) + "\n";
            deviceInfo += "KeyPreview:" + KeyboardApp.settings.isKeyPreviewOn() + "\n";
            // Used when no skin is current, so the summary always has a SkinName entry.
            String skinName = "default";
            if (SkinManager.getCurrentSkin() != null) {
                skinName = SkinManager.getCurrentSkin().getName();
            }
            deviceInfo += "SkinName:" + skinName + "\n";
            String ringInfo = "SystemRing:" + getSystemVolume();
            // The keyboard's own volume is reported only when its sound is enabled; otherwise the
            // entry reads "disable".
            if (MusicSettings.get(BaseApp.instance).isSoundEnabled()) {
                ringInfo += ";imeRing:" + MusicSettings.get(BaseApp.instance).getVolume();
            } else {
                ringInfo += ";imeRing:disable";
            }
            deviceInfo += ringInfo;
            deviceInfo += ";androidId:" + DeviceInfo.getDeviceId(BaseApp.instance);
            deviceInfo += ";adId:" + DynamicLinkHelper.getAdId();
        } catch (Exception e) {

        }
    }

    /**
     * Public hook whose result is appended to the system info string of each submit; it returns
     * empty here.
     */
    public String getExtraInfo() {
        return "";
    }

    public void hideKeyboard() {
        try {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses contentEdit's window token, which also covers contactEdit because both sit in
            // the same window. Failures are ignored.
            manager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // TouchUtils sees every touch before normal dispatch; it is given the two edit fields, and
        // normal dispatch then runs unchanged.
        TouchUtils.handleTouch(this, ev, focusViews);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Inner class, so convert can read ADD_TAG and call the activity's getApplicationContext.
     */
    class FeedImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public FeedImageAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView imageView = helper.getView(R.id.feed_image);
            // Registers the delete control for child clicks, which routes its taps to
            // onItemChildClick.
            helper.addOnClickListener(R.id.feed_item_delete);
            // The placeholder tile shows the add icon, centered, with the delete control hidden;
            // photo tiles crop their image to fill and show the delete control.
            if (ADD_TAG.equals(item)) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageResource(com.lorrelix.emojicon.R.drawable.ic_add);
                helper.setGone(R.id.feed_item_delete, false);
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                helper.setVisible(R.id.feed_item_delete, true);
                ImageLoader.loadUrl(getApplicationContext(), item, 0, imageView);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored. Any exception from reading the returned data is caught and
        // printed.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_IMAGE) {
            try {
                uploadPhoto(data.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.submit) {
            // The content check runs first, so a matching entry is never submitted as feedback.
            if (isSecretCode()) {
                startActivity(new Intent(this, LorrelixHelpActivity.class));
            } else {
                onSubmitClick();
            }
        }
    }

    @Subscribe
    public void onFeedBackReceive(FeedbackEvent event) {
        // Shows the dot each time a FeedbackEvent arrives, without writing the FEED_MORE_RED
        // preference.
        badgeView = new BadgeView(this, toolbarIcon);
        badgeView.setWidth((int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_8));
        badgeView.setHeight((int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_8));
        badgeView.show();
    }


}
