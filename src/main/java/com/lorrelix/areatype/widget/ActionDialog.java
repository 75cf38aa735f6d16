/*
 * Wraps an Android Dialog around one inflated layout whose title, message, content frame and two
 * buttons are switched on by the setters. Every setter returns this so calls can chain before
 * show(), and builder, create, init and build return this unchanged. The view given through
 * setView or a layout form is the one searched by the four-argument setTitle and by the progress
 * methods, so it must be set before those calls.
 */
package com.lorrelix.areatype.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrelix.softkeyboard.kazakhstan.R;

/**
 * The app's dialog: a title, a message or a content view, and up to two buttons. It is set up by
 * chained calls and shown with {@link #show()}. A button's listener returns true to keep the
 * dialog open, false to close it.
 */
public class ActionDialog {

    /** A dialog button was tapped; return true to keep the dialog open. */
    public interface OnButtonClickListener {
        boolean onClick(ActionDialog dialog, View v);
    }

    /**
     * Kept for inflating content layouts and for resolving colours against its theme.
     */
    private final Context context;
    private final Dialog dialog;
    private final View root;
    private final TextView title;
    private final TextView message;
    private final FrameLayout content;
    /**
     * The last view put in the content frame; it is null until setView or a layout form runs.
     */
    private View contentView;

    public ActionDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.ActionDialogStyle);
        // Inflated without a parent; setContentView then hands this root to the dialog's window.
        root = LayoutInflater.from(context).inflate(R.layout.action_dialog, null);
        title = root.findViewById(R.id.action_dialog_title);
        message = root.findViewById(R.id.action_dialog_message);
        content = root.findViewById(R.id.action_dialog_content);
        dialog.setContentView(root);
    }

    public ActionDialog builder() {
        return this;
    }

    public ActionDialog create() {
        return this;
    }

    public ActionDialog init() {
        return this;
    }

    public ActionDialog build() {
        return this;
    }

    public ActionDialog setTitle(String text) {
        // Also makes the title visible, whatever its visibility was before.
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * For a content layout: shows the text in its text view textId, and makes its button
     * buttonId (tinted with the colour resource colorRes) close the dialog.
     */
    public ActionDialog setTitle(String text, int textId, int buttonId, int colorRes) {
        ((TextView) contentView.findViewById(textId)).setText(text);
        // The button is looked up as a TextView, so any TextView subclass with that id works; its
        // tap always closes the dialog and calls no listener.
        TextView button = contentView.findViewById(buttonId);
        // getColor with a theme argument needs API 23 or later.
        button.setTextColor(context.getResources().getColor(colorRes, context.getTheme()));
        button.setOnClickListener(v -> dialog.dismiss());
        return this;
    }

    public ActionDialog setText(String text, int textId, int buttonId, int colorRes) {
        // The same as the four-argument setTitle; only the name differs.
        return setTitle(text, textId, buttonId, colorRes);
    }

    public ActionDialog setShowTitle(boolean show) {
        // GONE rather than INVISIBLE, so a hidden title takes no space.
        title.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public ActionDialog setMessage(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionDialog setView(View view) {
        // Removing the old view first keeps a single child in the frame; the new view fills the
        // frame's width and wraps its height.
        content.removeAllViews();
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Remembered so that later lookups search only this view, not the whole dialog.
        contentView = view;
        return this;
    }

    public ActionDialog setContentView(View view) {
        return setView(view);
    }

    public ActionDialog setContentLayout(int layoutRes) {
        // Inflated against the frame with attach false so its XML layout params are read, then
        // setView replaces them with match-width and wrap-height params.
        return setView(LayoutInflater.from(context).inflate(layoutRes, content, false));
    }

    public ActionDialog setLayout(int layoutRes) {
        return setContentLayout(layoutRes);
    }

    public ActionDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionDialog setNotCancelable() {
        // Blocks cancelling by the back key and by touches outside; the buttons and dismiss()
        // still close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    public ActionDialog setNegativeButton(String text, OnButtonClickListener listener) {
        return setButton(R.id.action_dialog_negative, text, listener);
    }

    public ActionDialog setPositiveButton(String text, OnButtonClickListener listener) {
        return setButton(R.id.action_dialog_positive, text, listener);
    }

    private ActionDialog setButton(int id, String text, OnButtonClickListener listener) {
        // Both buttons live in the same root layout and differ only by id.
        Button button = root.findViewById(id);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // Each call replaces the button's earlier click listener, so setting the same button twice
        // keeps only the last listener.
        button.setOnClickListener(v -> {
            if (listener == null || !listener.onClick(this, v)) {
                dialog.dismiss();
            }
        });
        return this;
    }

    public ActionDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Called on every dismissal, whether from a button, a cancel or dismiss().
        dialog.setOnDismissListener(listener);
        return this;
    }

    /** The first progress bar of the content layout. */
    private ProgressBar progressBar() {
        // Searches contentView; with no content view, or no progress bar inside it, the result is
        // null.
        return findProgressBar(contentView);
    }

    /**
     * Depth-first, with children in index order, so the first bar met wins: a bar nested inside
     * child 0 is found before a bar that is child 1 itself.
     */
    private static ProgressBar findProgressBar(View view) {
        if (view instanceof ProgressBar) {
            return (ProgressBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ProgressBar bar = findProgressBar(group.getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    public int getProgress() {
        // Needs a content layout that contains a progress bar; otherwise progressBar() returns
        // null and this call throws.
        return progressBar().getProgress();
    }

    public void setProgress(int progress) {
        // Repeats the search on every call, so a bar added to the content after setView is still
        // found.
        progressBar().setProgress(progress);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
