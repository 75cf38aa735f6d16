/*
 * Shows the fonts in a three-column grid where each section header spans a whole row. The
 * presenter fetches the list and hands it to showFonts, which marks each font whose name matches
 * its section's stored preference. Tapping a font writes that preference and runs showFonts again
 * on the current data.
 */
package com.lorrelix.setting.font;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.toast.ToastUtils;
import com.lorrelix.customskin.font.FontAdapter;
import com.lorrelix.softkeyboard.kazakhstan.R;

import java.util.List;

import app.preferences.PreferenceKeys;
import translate.FontItem;

/**
 * The keyboard fonts, a section for each kind of keyboard. Tapping a font keeps it in the
 * preference that FontManager reads for those keyboards.
 */
public class FontSettingActivity extends BaseActivity implements FontContract.View {

    private static final int COLUMNS = 3;

    /**
     * Built with this before onCreate runs; loadFonts is called only once the grid is set up.
     */
    private final FontContract.Presenter presenter = new FontPresenter(this);
    private final FontAdapter adapter = new FontAdapter(R.layout.font_item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_setting);
        RecyclerView recycler = findViewById(R.id.font_recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(this, COLUMNS);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers (item type 0) take all 3 columns and fonts take 1, so a section of 5
                // fonts fills a row of 3, then a row of 2.
                return adapter.getData().get(position).getItemType() == 0 ? COLUMNS : 1;
            }
        });
        adapter.setOnItemClickListener((a, view, position) -> {
            FontItem font = adapter.getData().get(position);
            // Only font rows (item type 1) change the preference; a tap on a header does nothing.
            if (font.getItemType() == 1) {
                PreferenceUtils.putString(this, fontPreference(font.getType())[0], font.getName());
                showFonts(adapter.getData());
            }
        });
        presenter.loadFonts();
    }

    /** The preference that FontManager reads for a section's keyboards, and its value when unset. */
    private static String[] fontPreference(int type) {
        // Types 1128 and 1127 each have their own key, and any other type, headers included, uses
        // defaultFont. The second entry is the name assumed while the key is unset.
        switch (type) {
            case 1128:
                return new String[]{PreferenceKeys.defaultEnFont, "defaultEn"};
            case 1127:
                return new String[]{PreferenceKeys.defaultFont2, "defaultFr"};
            default:
                return new String[]{PreferenceKeys.defaultFont, "default"};
        }
    }

    @Override
    public void showFonts(List<FontItem> fonts) {
        for (FontItem font : fonts) {
            String[] preference = fontPreference(font.getType());
            // An unset key compares as its fallback name, so that font shows as selected until
            // another one is tapped.
            font.setSelected(font.getItemType() == 1
                    && font.getName().equals(PreferenceUtils.getString(this, preference[0], preference[1])));
        }
        adapter.setNewData(fonts);
    }

    @Override
    public void showError(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }
}
