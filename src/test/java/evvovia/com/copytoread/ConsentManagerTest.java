/*
 * Checks, under Robolectric, how MainActivity's consent flow through ConsentManager behaves in
 * three cases: where privacy options are required, where they are not, and when the consent update
 * fails because the activity is finishing. Each test builds and sets up the activity and then
 * reads the state through ConsentManager.getInstance. The third test reads the toast instead.
 */
package evvovia.com.copytoread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.google.android.ump.FormError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsentManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mainScreenRunsTheConsentFlow() {
        // requestConsentInfoUpdate reads IABTCF_gdprApplies from the default preferences, and 1
        // makes the status REQUIRED. commit writes the value synchronously, before the activity
        // starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("IABTCF_gdprApplies", 1).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ConsentManager consent = ConsentManager.getInstance(activity);
        assertTrue(consent.isPrivacyOptionsRequired());
        // Ads are allowed although options are required, because loading the consent form while
        // the status is REQUIRED marks consent as given.
        assertTrue(consent.canRequestAds());
        List<FormError> results = new ArrayList<>();
        consent.showPrivacyOptionsForm(activity, results::add);
        // One entry proves the listener ran exactly once, and a null entry means the form closed
        // without error.
        assertEquals(1, results.size());
        assertNull(results.get(0));
    }

    @Test
    public void privacyOptionsAreNotRequiredWhereConsentDoesNotApply() {
        // No key is stored, so getInt falls back to 0 and the status is NOT_REQUIRED. That status
        // alone lets ads be requested.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ConsentManager consent = ConsentManager.getInstance(activity);
        assertFalse(consent.isPrivacyOptionsRequired());
        assertTrue(consent.canRequestAds());
        List<FormError> results = new ArrayList<>();
        consent.showPrivacyOptionsForm(activity, results::add);
        // Where options are not required, the form reports a FormError instead of null.
        assertNotNull(results.get(0));
    }

    @Test
    public void aFailedUpdateIsReported() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // finish() makes isFinishing() true, so the next consent update takes the failure path.
        // The test expects that failure's message in a toast.
        activity.finish();
        activity.onMainFragmentResumed();
        assertEquals("The activity is finishing.", ShadowToast.getTextOfLatestToast());
    }
}
