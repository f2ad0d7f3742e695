// Stand-in for Google's consent SDK (com.google.ads.consent), which no registry serves. It fetches
// nothing: it holds one ad provider and keeps the chosen status for the life of the process.
package com.google.ads.consent;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class ConsentInformation {
    private static ConsentInformation instance;
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public List<AdProvider> getAdProviders() {
        return Collections.singletonList(new AdProvider("Google"));
    }

    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    /**
     * Unlike the SDK, nothing is saved to shared preferences.
     */
    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }
}
