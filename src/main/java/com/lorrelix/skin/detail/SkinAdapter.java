/*
 * Binds one Skin tile. An installed skin shows its preview.png, or failing that preview.webp, from
 * the skin folder, with the file's modification time passed along; any other skin loads its
 * preview_url. The name label, the VIP badge and the selected marker follow, with the current skin
 * read from the stored current_skin_name.
 */
package com.lorrelix.skin.detail;

import vip.VipManager;

import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.gifts.TaskAccountUtil;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.ime.font.FontManager;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.skin.SkinUtils;

import java.io.File;
import java.util.List;

/**
 * Binds one skin tile: a local preview for installed skins and the remote preview_url otherwise,
 * plus the VIP badge and the selected marker.
 */
public class SkinAdapter extends BaseQuickAdapter<Skin, BaseViewHolder> {
    public SkinAdapter(int layoutResId, @Nullable List<Skin> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Skin item) {
        // A null entry binds nothing.
        if (item == null) return;
        if (item.isInstalled()) {
            // Both icons are set in each branch, because a recycled row keeps whatever the last
            // skin left.
            helper.getView(R.id.installed_icon).setVisibility(View.VISIBLE);
            helper.getView(R.id.download_icon).setVisibility(View.GONE);
            // getSkinDir must end with a separator, since the file name is appended straight to
            // it.
            String previewPath = SkinManager.getSkinDir(BaseApp.instance, item) + "preview.png";
            File file = new File(previewPath);
            if (!file.exists()) {//如果没有图片 那就是webp
                file = new File(file.getParent(), "preview.webp");
            }
            // File.lastModified returns 0 when neither preview exists. This initial value stays
            // only if the call throws.
            long lastModified = 192;
            try {
                lastModified = file.lastModified();
            } catch (Exception e) {
                //ignore
            }
            // The modification time goes in as the last argument, so a rewritten preview file
            // gives a new value.
            ImageLoader.loadFile(BaseApp.instance, file, R.color.shimmer_loading_color, helper.getView(R.id.keyboard_image), String.valueOf(lastModified));
        } else {
            helper.getView(R.id.installed_icon).setVisibility(View.GONE);
            helper.getView(R.id.download_icon).setVisibility(View.VISIBLE);
            // No local file is looked for here; the tile always shows the remote preview and the
            // download icon.
            ImageLoader.loadUrl(BaseApp.instance, item.getPreview_url(), R.color.shimmer_loading_color, helper.getView(R.id.keyboard_image));
        }
        // The badge is only updated while VIP is enabled. It marks vip-only skins and skins that
        // TaskAccountUtil reports as paid by name.
        if (VipManager.getInstance().isVipEnabled()) {
            // Ownership is looked up by the skin's name, not by the title shown on the tile.
            if (item.isVip_only() || TaskAccountUtil.getInstance().isSkinOwned(item.getName())) {
                helper.getView(R.id.vip_skin_image).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.vip_skin_image).setVisibility(View.GONE);
            }
        }
        helper.setTypeface(R.id.skin_name_text, FontManager.getInstance().getPlainSystemTypeface());

        helper.setText(R.id.skin_name_text, item.getTitle());
        // Example: a stored "Blue" marks the skin named "blue". With nothing stored, only the
        // default skin's tile is marked, and each branch below sets the marker, so a reused row
        // never keeps the last one.
        final String currentSkin = SkinUtils.getDefaultSkinName(BaseApp.instance);
        // The stored name is compared case-insensitively. With nothing stored, the default skin
        // name counts as current.
        if (PreferenceUtils.getString(BaseApp.instance, "current_skin_name", currentSkin).equalsIgnoreCase(item.getName())) {
            helper.setVisible(R.id.item_selected, true);
        } else {
            helper.setVisible(R.id.item_selected, false);
        }

        helper.setTypeface(R.id.item_selected, Typeface.DEFAULT);
    }
}
