/*
 * Stand-in for the material library's Snackbar (its shrunk member names kept), made of framework
 * views: a bar with the message and an action button, put at the bottom of the given view's layout
 * and kept there until its action is tapped.
 */
package com.google.android.material.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    private final ViewGroup parent;
    private final LinearLayout bar;

    private Snackbar(ViewGroup parent, int messageId) {
        this.parent = parent;
        Context context = parent.getContext();
        bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.rgb(0x32, 0x32, 0x32));
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView message = new TextView(context);
        message.setText(messageId);
        message.setTextColor(Color.WHITE);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /** Makes a Snackbar for the layout that holds the view. */
    public static Snackbar w(View view, int messageId, int duration) {
        return new Snackbar(view instanceof ViewGroup ? (ViewGroup) view : (ViewGroup) view.getParent(), messageId);
    }

    /** The action button; tapping it runs the listener and hides the bar. */
    public Snackbar y(int textId, View.OnClickListener listener) {
        Button action = new Button(parent.getContext());
        action.setText(textId);
        action.setOnClickListener(v -> {
            listener.onClick(v);
            parent.removeView(bar);
        });
        bar.addView(action);
        return this;
    }

    /** Shows the bar. */
    public void s() {
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
