package evvovia.com.copytoread;

import android.app.Activity;
import android.content.Context;

import i3.b_2;
import i3.c_2;
import i3.d_2;
import i3.e_2;
import i3.f_2;

/**
 * Manages the user consent flow.
 */
public class ConsentManager {

    /**
     * Created lazily on first use without synchronization. The first caller's context builds the
     * instance, and later contexts are ignored.
     */
    private static ConsentManager instance;
    private final c_2 consentInformation;

    /**
     * Private constructor; loads the consent information.
     */
    private ConsentManager(Context ctx) {
        this.consentInformation = f_2.a(ctx);
    }

    public static ConsentManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new ConsentManager(ctx);
        }
        return instance;
    }

    public interface ConsentFormCallback {
        void onResult(e_2 formError);
    }

    /**
     * Returns whether the app can request ads.
     */
    public boolean canRequestAds() {
        return consentInformation.c();
    }

    /**
     * Request consent info and show the consent form if required.
     */
    public void requestConsent(Activity act, ConsentFormCallback callback) {
        // These debug settings are attached to every consent request.
        i3.a_2 debugSettings = new i3.a_2.a_3(act)
                .a("TEST-DEVICE-HASHED-ID")
                .b();

        d_2 params = new d_2.a_2()
                .b(debugSettings)
                .a();

        // On success the consent form step runs; on failure the error goes straight to the
        // callback. Both paths end in onResult.
        consentInformation.b(
                act,
                params,
                () -> showConsentForm(act, callback),
                formError -> notifyFailure(callback, formError)
        );
    }

    private static void showConsentForm(Activity act, ConsentFormCallback callback) {
        f_2.b(act, formError -> notifyResult(callback, formError));
    }

    private static void notifyResult(ConsentFormCallback callback, e_2 formError) {
        callback.onResult(formError);
    }

    private static void notifyFailure(ConsentFormCallback callback, e_2 formError) {
        callback.onResult(formError);
    }

    /** Whether "Privacy Options" are required. */
    public boolean isPrivacyOptionsRequired() {
        // Only the REQUIRED status counts; any other status returns false.
        return consentInformation.a() == c_2.c_3.REQUIRED;
    }

    /** Show the "Privacy Options" form. */
    public void showPrivacyOptionsForm(Activity act, b_2.a_2 listener) {
        f_2.c(act, listener);
    }
}
