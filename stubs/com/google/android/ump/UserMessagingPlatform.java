/*
 * Stand-in for the consent service's entry point. The service is not rebuilt; its forms show
 * nothing and answer at once.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    private static ConsentInformation information;

    /** The consent information, one for the app. */
    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (information == null) information = new ConsentInformation();
        return information;
    }

    /** Shows the consent form where consent is required and not yet given. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        // Shows no form and takes consent as given at once; the UMP SDK loads a form for the user.
        if (info.status == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) info.consented = true;
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(getConsentInformation(activity).status == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
                ? null : new FormError("Privacy options are not required."));
    }
}
