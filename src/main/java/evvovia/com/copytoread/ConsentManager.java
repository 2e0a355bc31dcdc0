/*
 * Wraps the User Messaging Platform consent state for the app behind one shared instance.
 * requestConsent first refreshes the consent information, then loads and shows the consent form
 * only when the platform says it is needed. Both the refresh failure and the form result reach the
 * caller through the same ConsentFormCallback. canRequestAds and the privacy-options methods read
 * the ConsentInformation held since the instance was created.
 */
package evvovia.com.copytoread;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Manages the user consent flow.
 */
public class ConsentManager {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ConsentManager instance;
    private final ConsentInformation consentInformation;

    /**
     * Private constructor; loads the consent information.
     */
    private ConsentManager(Context ctx) {
        this.consentInformation = UserMessagingPlatform.getConsentInformation(ctx);
    }

    /**
     * Only the first call's context is used to build the instance; later calls return that
     * instance and ignore ctx.
     */
    public static ConsentManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new ConsentManager(ctx);
        }
        return instance;
    }

    public interface ConsentFormCallback {
        void onResult(FormError formError);
    }

    /**
     * Returns whether the app can request ads.
     */
    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    /**
     * Request consent info and show the consent form if required.
     */
    public void requestConsent(Activity act, ConsentFormCallback callback) {
        // The debug settings apply only to a device whose hashed id matches the one added here;
        // the request parameters carry them into the info update.
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(act)
                .addTestDeviceHashedId("TEST-DEVICE-HASHED-ID")
                .build();

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings)
                .build();

        // Success goes on to the form step and failure goes straight to the callback, so each
        // request ends in exactly one onResult.
        consentInformation.requestConsentInfoUpdate(
                act,
                params,
                () -> showConsentForm(act, callback),
                formError -> notifyFailure(callback, formError)
        );
    }

    private static void showConsentForm(Activity act, ConsentFormCallback callback) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(act, formError -> notifyResult(callback, formError));
    }

    /**
     * Receives the form step's error, or null when the form step reported none.
     */
    private static void notifyResult(ConsentFormCallback callback, FormError formError) {
        callback.onResult(formError);
    }

    private static void notifyFailure(ConsentFormCallback callback, FormError formError) {
        callback.onResult(formError);
    }

    /** Whether "Privacy Options" are required. */
    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /** Show the "Privacy Options" form. */
    public void showPrivacyOptionsForm(Activity act, ConsentForm.OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.showPrivacyOptionsForm(act, listener);
    }
}
