/*
 * Stand-in for part of the ad SDK (its shrunk name kept), which is not rebuilt: the signal interface.
 */
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public interface tg {
    void a(MotionEvent event);

    void b(View view);

    void c(StackTraceElement[] elements);

    String d(Context context, View view, Activity activity);

    String e(Context context);

    void f(int x, int y, int action);

    String g(Context context, String text, View view);

    String h(Context context, String text, View view, Activity activity);
}
