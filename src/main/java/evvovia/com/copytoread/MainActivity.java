/*
 * Hosts MainFragment in R.id.container. When the fragment calls back on resume, it asks
 * ConsentManager for consent and shows any form error as a toast.
 */
package evvovia.com.copytoread;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.MainFragment;
import helpers.Toaster;

/**
 * The launcher activity: shows MainFragment, and runs the consent flow each time that fragment
 * resumes.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the fragment added before, so adding it
        // again would stack a second MainFragment.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container, new MainFragment()).commit();
    }

    /** A form error ends the consent flow with a message. */
    public void onMainFragmentResumed() {
        ConsentManager.getInstance(this).requestConsent(this, formError -> {
            if (formError != null)
                Toaster.show(this, formError.getMessage());
        });
    }
}
