/*
 * Stand-in for the support library's activity (its shrunk name kept), on the framework's Activity.
 * It hosts Fragments and calls their methods as its own events happen; w() gives its action bar.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class c_2 extends Activity {
    private final List<Fragment> fragments = new ArrayList<>();

    /** Adds the fragment and puts the view that it creates into the container. */
    public void addFragment(int containerId, Fragment fragment) {
        fragments.add(fragment);
        fragment.onAttach(this);
        ViewGroup container = findViewById(containerId);
        View view = fragment.k0(getLayoutInflater(), container, null);
        if (view != null) container.addView(view);
    }

    /** The action bar. */
    public a_2 w() {
        return new a_2(getActionBar());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (Fragment fragment : fragments) {
            if (fragment.hasOptionsMenu()) fragment.j0(menu, getMenuInflater());
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (Fragment fragment : fragments) fragment.A0();
    }

    @Override
    protected void onDestroy() {
        for (Fragment fragment : fragments) fragment.n0();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (Fragment fragment : fragments) fragment.z0(requestCode, permissions, grantResults);
    }
}
