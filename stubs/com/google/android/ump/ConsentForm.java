/*
 * Stand-in for the consent service's form: the listener that a form calls when it is dismissed,
 * with the error or null.
 */
package com.google.android.ump;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
