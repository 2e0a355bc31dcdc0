/*
 * Stand-in for part of the ad SDK (its shrunk name kept), which is not rebuilt: a signal delegate whose signal
 * strings are made of what it was given: its class, config, flags and the events it received.
 */
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Vector;

public class wg implements tg {
    private final String config;
    private final boolean enabled;
    private final int mode;
    private final List<String> events = new Vector<>();

    wg(String config, boolean enabled, int mode) {
        this.config = config;
        this.enabled = enabled;
        this.mode = mode;
    }

    public static wg y(String config, Context context, boolean enabled, int mode) {
        return new wg(config, enabled, mode);
    }

    boolean enabled() {
        return enabled;
    }

    void record(String event) {
        events.add(event);
    }

    private String signals() {
        return getClass().getSimpleName() + ":" + config + ":" + enabled + ":" + mode + ":" + String.join(",", events);
    }

    @Override
    public void a(MotionEvent event) {
        record("m" + event.getAction() + "@" + (int) event.getX() + "/" + (int) event.getY());
    }

    @Override
    public void b(View view) {
        record("v");
    }

    @Override
    public void c(StackTraceElement[] elements) {
        record("s" + elements.length);
    }

    @Override
    public String d(Context context, View view, Activity activity) {
        return signals();
    }

    @Override
    public String e(Context context) {
        return signals();
    }

    @Override
    public void f(int x, int y, int action) {
        record("t" + action + "@" + x + "/" + y);
    }

    @Override
    public String g(Context context, String text, View view) {
        return h(context, text, view, null);
    }

    @Override
    public String h(Context context, String text, View view, Activity activity) {
        return signals() + ":" + text;
    }
}
