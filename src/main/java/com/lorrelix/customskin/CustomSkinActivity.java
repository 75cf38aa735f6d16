/*
 * Builds a custom skin in a folder named after the current time. The user picks an image,
 * CropActivity crops it into that folder, and the font page and colour calls update a ColorSkin
 * and the preview. Save writes skin.json there, makes the skin current, records its folder name,
 * posts SkinChangedEvent and opens the saved skins list before finishing.
 */
package com.lorrelix.customskin;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.FileUtils;
import com.lorrelix.baselibrary.utils.JsonUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.customskin.font.FontFragment;
import com.lorrelix.customskin.me.CustomSkinNavKt;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.softkeyboard.skin.ColorSkin;
import com.lorrelix.softkeyboard.skin.SkinManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The skin editor: key letters in the picked font and colour over the picked picture, above the
 * font page. Save writes the skin into a new folder of the custom skin folder and makes it current.
 */
public class CustomSkinActivity extends BaseActivity implements FontFragment.Listener {

    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_CROP = 2;

    private final ColorSkin colorSkin = new ColorSkin();
    private TextView preview;
    private File skinDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_skin);
        preview = findViewById(R.id.custom_skin_preview);
        // The folder is only named here; it is created only when a picked image comes back or on
        // save.
        skinDir = new File(FileUtils.getCustomSkinDir(this), String.valueOf(System.currentTimeMillis()));
        // Until a colour is picked the keys keep the skin's own colours.
        colorSkin.setColorFul(true);
        FontFragment fontFragment = FontFragment.newInstance();
        // Hands over the ColorSkin that save later writes into skin.json.
        fontFragment.updateSkin(colorSkin);
        getSupportFragmentManager().beginTransaction().replace(R.id.custom_skin_content, fontFragment).commit();
        findViewById(R.id.custom_skin_picture).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PICK_IMAGE));
        findViewById(R.id.custom_skin_save).setOnClickListener(v -> save());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            // A crop backed out of leaves no empty skin folder.
            skinDir.delete();
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE) {
            // Made before the crop starts, because CropActivity is told to write into this folder.
            skinDir.mkdirs();
            startActivityForResult(new Intent(this, CropActivity.class).setData(data.getData())
                    .putExtra("dir", skinDir.getPath()), REQUEST_CROP);
        } else if (requestCode == REQUEST_CROP) {
            // The keyboard's background picture of a skin.
            File picture = new File(skinDir, "bkg_keyboard.png");
            // The crop result arrives as a file path in the "image" extra, and renameTo moves that
            // file into the skin folder.
            new File(data.getStringExtra("image")).renameTo(picture);
            // createFromPath gives null for a file it cannot read, and a null background clears
            // the preview.
            preview.setBackground(Drawable.createFromPath(picture.getPath()));
        }
    }

    /** Writes skin.json (its time, key colour and font) beside the picture, applies it and lists it. */
    private void save() {
        Map<String, Object> json = new HashMap<>();
        // The time in milliseconds since the epoch, stored as a number.
        json.put("publish_time", System.currentTimeMillis());
        json.put("colorSkin", colorSkin);
        try {
            skinDir.mkdirs();
            Files.write(new File(skinDir, "skin.json").toPath(),
                    JsonUtils.getGson().toJson(json).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // If the write fails, nothing is applied and the editor stays open.
            return;
        }
        // Reads the folder back from disk, so the skin applied is the one just written.
        SkinManager.setCurrentSkin(this, SkinManager.readSkin(skinDir));
        // The stored name is the folder name, which is the start time in milliseconds.
        PreferenceUtils.putString(getApplication(), "current_skin_name", skinDir.getName());
        // Posted after the skin is set, so subscribers see the new one.
        EventBus.getDefault().post(new SkinChangedEvent());
        CustomSkinNavKt.launchSavedSkins(this);
        // Finishing means that going back from the list does not return to the editor.
        finish();
    }

    @Override
    public void onTypefaceSelected(Typeface typeface) {
        preview.setTypeface(typeface);
    }

    /** Takes the key colour; the letters show it when refresh is true. */
    public void updateColor(int color, boolean refresh) {
        // The colour is always kept, so save writes it even when the preview is not refreshed.
        colorSkin.setKeyColor(color);
        if (refresh) {
            preview.setTextColor(color);
        }
    }
}
