/*
 * Stand-in for the support library's action bar (its shrunk name kept), on the framework's
 * ActionBar.
 */
package androidx.appcompat.app;

import android.app.ActionBar;

public class a_2 {
    private final ActionBar bar;

    a_2(ActionBar bar) {
        this.bar = bar;
    }

    /** Whether home shows as "up". */
    public void t(boolean homeAsUp) {
        bar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    /** Whether home shows. */
    public void r(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }
}
