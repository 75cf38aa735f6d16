/*
 * Builds the whole dialog in the constructor: the preview is loaded by URL through ImageLoader,
 * and the title, details and price text are filled in. The three buttons are wired to handlers
 * that read the listener fields only at click time, so the setters may be called after
 * construction. All three setters must be called before the dialog is shown, because the click
 * handlers call the listeners without checking for null. The skin's name is captured once and
 * passed to the buy and subscribe listeners.
 */
package com.lorrelix.gifts;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.softkeyboard.kazakhstan.R;

import java.util.function.Consumer;

/**
 * Offers a VIP-only skin: its preview and title, and three ways to it: buying it with coins,
 * subscribing, or the VIP page. The buy and subscribe listeners are given the skin's name.
 */
public class VipSkinDialog extends Dialog {

    private Consumer<String> onBuy;
    private Consumer<String> onSubscribe;
    private Runnable onVipClick;

    public VipSkinDialog(Context context, String previewUrl, String title, String name, int price, int styleRes,
                         String vipBkg, String vipDetails, String vipVdBkg) {
        super(context, styleRes);
        setContentView(R.layout.dialog_vip_skin);
        // The shimmer colour resource is shown as the placeholder until the preview arrives.
        ImageLoader.loadUrl(context, previewUrl, R.color.shimmer_loading_color, findViewById(R.id.vip_skin_preview));
        ((TextView) findViewById(R.id.vip_skin_title)).setText(title);
        ((TextView) findViewById(R.id.vip_skin_details)).setText(vipDetails);
        TextView buy = findViewById(R.id.vip_skin_buy);
        // The price is formatted into the vip_skin_buy string resource.
        buy.setText(context.getString(R.string.vip_skin_buy, price));
        buy.setOnClickListener(v -> onBuy.accept(name));
        findViewById(R.id.vip_skin_subscribe).setOnClickListener(v -> onSubscribe.accept(name));
        findViewById(R.id.vip_skin_vip).setOnClickListener(v -> onVipClick.run());
    }

    public void setOnBuyListener(Consumer<String> listener) {
        onBuy = listener;
    }

    public void setOnSubscribeListener(Consumer<String> listener) {
        onSubscribe = listener;
    }

    public void setOnVipClickListener(Runnable listener) {
        onVipClick = listener;
    }
}
