package com.lorrelix.customskin;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.customskin.font.FontFragment;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.softkeyboard.skin.ColorSkin;

/** The skin editor: key letters in the picked font and colour, above the font page. */
public class CustomSkinActivity extends BaseActivity implements FontFragment.Listener {

    private final ColorSkin colorSkin = new ColorSkin();
    private TextView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_skin);
        preview = findViewById(R.id.custom_skin_preview);
        FontFragment fontFragment = FontFragment.newInstance();
        fontFragment.updateSkin(colorSkin);
        getSupportFragmentManager().beginTransaction().replace(R.id.custom_skin_content, fontFragment).commit();
    }

    @Override
    public void onTypefaceSelected(Typeface typeface) {
        preview.setTypeface(typeface);
    }

    /** Takes the key colour; the letters show it when refresh is true. */
    public void updateColor(int color, boolean refresh) {
        if (refresh) {
            preview.setTextColor(color);
        }
    }
}
