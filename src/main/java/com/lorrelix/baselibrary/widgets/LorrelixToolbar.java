/*
 * A horizontal bar that inflates its own layout into itself and looks up the back button, title
 * and two end views once in the constructor, after which the setters only change those views. The
 * end icon and text are made visible when their content is set. Views added through addMenuView
 * follow the inflated ones.
 */
package com.lorrelix.baselibrary.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelix.softkeyboard.kazakhstan.R;

/** The screens' title bar: a back arrow, the title, and an icon or a text at the end once one is set. */
public class LorrelixToolbar extends LinearLayout {

    private final ImageView back;
    private final TextView title;
    private final ImageView rightIcon;
    private final TextView rightText;

    /**
     * Only the XML constructor exists, so the bar is always made from a layout.
     */
    public LorrelixToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Attaching to this makes the layout's views children of the bar, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.lorrelix_toolbar, this, true);
        back = findViewById(R.id.toolbar_back);
        title = findViewById(R.id.toolbar_title);
        rightIcon = findViewById(R.id.toolbar_icon);
        rightText = findViewById(R.id.toolbar_right_text);
    }

    public void setTitle(int textId) {
        title.setText(textId);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitleTypeface(Typeface typeface) {
        title.setTypeface(typeface);
    }

    public void setRightIcon(int drawableId) {
        rightIcon.setImageResource(drawableId);
        // The icon is made visible only when a drawable is given, and setting a click listener
        // alone does not show it.
        rightIcon.setVisibility(VISIBLE);
    }

    public void setRightIconClickListener(OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
    }

    public void setRightClickListener(OnClickListener listener) {
        // Listens on the end text only; the icon has its own setter.
        rightText.setOnClickListener(listener);
    }

    /** Adds the view at the end of the bar. */
    public void addMenuView(View view) {
        // Appended after the inflated children, so the view sits at the end of the horizontal row.
        addView(view);
    }

    public void setBackClickListener(OnClickListener listener) {
        back.setOnClickListener(listener);
    }
}
