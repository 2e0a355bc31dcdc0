/*
 * Stand-in for the support library's Fragment (its shrunk member names kept). Not the library:
 * just enough for a fragment hosted by androidx.appcompat.app.c_2, which calls k0, j0, A0, n0 and
 * z0 as its own events happen.
 */
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    private Activity host;
    private boolean hasOptionsMenu;

    /** Called by the hosting activity when the fragment is added. */
    public void onAttach(Activity activity) {
        host = activity;
    }

    public boolean hasOptionsMenu() {
        return hasOptionsMenu;
    }

    /** The hosting activity. */
    public final Activity n() {
        return host;
    }

    /** The hosting activity as a context. */
    public final Context u() {
        return host;
    }

    /** A string resource. */
    public final String K(int resId) {
        return host.getString(resId);
    }

    /** Asks the host to build the options menu through j0. */
    public void j1(boolean hasMenu) {
        hasOptionsMenu = hasMenu;
        if (host != null) host.invalidateOptionsMenu();
    }

    /** Requests permissions; the answer arrives in z0. */
    public final void c1(String[] permissions, int requestCode) {
        host.requestPermissions(permissions, requestCode);
    }

    public void r1(Intent intent) {
        host.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        host.startActivityForResult(intent, requestCode);
    }

    /** Creates the fragment's view. */
    public View k0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Builds the options menu. */
    public void j0(Menu menu, MenuInflater inflater) {
    }

    /** The fragment is resumed. */
    public void A0() {
    }

    /** The fragment is destroyed. */
    public void n0() {
    }

    /** Permission request results. */
    public void z0(int requestCode, String[] permissions, int[] grantResults) {
    }
}
