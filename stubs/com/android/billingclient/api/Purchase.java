// Stand-in for Google Play Billing's Purchase (not served here): it holds the receipt JSON only.
package com.android.billingclient.api;

public class Purchase {

    private final String originalJson;

    /**
     * Takes only the JSON and parses nothing, unlike the library's constructor, which also takes a
     * signature and throws JSONException.
     */
    public Purchase(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
