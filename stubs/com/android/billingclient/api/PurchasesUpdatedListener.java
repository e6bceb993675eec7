// Stand-in for Google Play Billing's listener (not served here). No store answers here, so no
// purchase is ever made; tests play the store by calling it.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    /**
     * Has no BillingResult parameter, unlike the library's callback, which gets one first and may
     * pass a null list.
     */
    void onPurchasesUpdated(List<Purchase> purchases);
}
