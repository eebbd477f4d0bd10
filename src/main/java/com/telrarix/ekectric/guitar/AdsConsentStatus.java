/*
 * Where the user stands in the ad consent check. The value is stored by name under "status" in the
 * "consent" preferences.
 */
package com.telrarix.ekectric.guitar;

public enum AdsConsentStatus {
    NOT_CHECKED,
    NON_EEA,        // Outside the EEA, no cookie dialog needed
    EEA_NOT_SHOWED, // In the EEA, cookie dialog not yet confirmed
    EEA_SHOWED      // In the EEA, cookie dialog confirmed
}
