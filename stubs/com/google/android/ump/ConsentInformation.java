/*
 * Stand-in for the consent service's consent information. The consent service is not rebuilt:
 * consent applies where the IAB TCF key IABTCF_gdprApplies in the default preferences is 1, and
 * the stand-in form answers with consent.
 */
package com.google.android.ump;

import android.app.Activity;
import android.preference.PreferenceManager;

public class ConsentInformation {
    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    PrivacyOptionsRequirementStatus status = PrivacyOptionsRequirementStatus.UNKNOWN;
    boolean consented;

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return status;
    }

    /** Updates the consent information; fails for an activity that is finishing. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        if (activity.isFinishing()) {
            onFailure.onConsentInfoUpdateFailure(new FormError("The activity is finishing."));
            return;
        }
        // Status comes from the stored IABTCF_gdprApplies value and the listener is called at
        // once, while the UMP SDK asks its server and answers later.
        status = PreferenceManager.getDefaultSharedPreferences(activity).getInt("IABTCF_gdprApplies", 0) == 1
                ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return status == PrivacyOptionsRequirementStatus.NOT_REQUIRED || consented;
    }
}
