package com.tortetix.gamesdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Spinner shown while the pay flow waits on the server, with an optional text line below it.
 */
public class PayLoadingDialog extends Dialog {
    private final LinearLayout content;
    private final TextView text;

    public PayLoadingDialog(Context context, int theme) {
        super(context, theme);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // setPadding takes raw pixels, so the box looks smaller on denser screens.
        content.setPadding(48, 48, 48, 48);
        // Alpha 0xCC is 204 of 255, about 80% opaque.
        content.setBackgroundColor(Color.argb(0xCC, 0x20, 0x20, 0x20));
        content.addView(new ProgressBar(context));
        text = new TextView(context);
        text.setText("Loading, please wait...");
        text.setTextColor(Color.WHITE);
        text.setPadding(0, 24, 0, 0);
        content.addView(text);
        setContentView(content);
        // Neither back nor a tap outside closes it, so whoever shows it must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void showText(boolean show) {
        // GONE, not INVISIBLE, so the box shrinks to the spinner when the text is hidden.
        text.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Leaves only the spinner over the screen, without the dark box behind it. */
    public void hideBackground() {
        content.setBackgroundColor(Color.TRANSPARENT);
    }
}
