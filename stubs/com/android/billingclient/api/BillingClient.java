/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), a billing service that is not
 * rebuilt here. It connects, lists each product asked for with a price, and answers unpaid: the
 * purchase flow buys nothing, and the history holds only what a test itself records with
 * recordPurchase for the running application.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class BillingClient {
    private static final Map<Context, List<String>> purchasedSkus = new WeakHashMap<>();
    private final Context application;

    private BillingClient(Context context) {
        application = context.getApplicationContext();
    }

    /** For tests only: records a purchase of sku for the application of context. */
    public static void recordPurchase(Context context, String sku) {
        purchasedSkus.computeIfAbsent(context.getApplicationContext(), key -> new ArrayList<>()).add(sku);
    }

    private List<String> purchases() {
        List<String> skus = purchasedSkus.get(application);
        return skus != null ? skus : new ArrayList<>();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener listener) {
        // Reports OK at once on the calling thread, whereas the library binds to the Play service
        // and reports later.
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void endConnection() {
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        // Every sku gets one fixed price, even unknown ones; the library returns only products the
        // store lists.
        for (String sku : params.skus) details.add(new SkuDetails(sku, "¥250"));
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    /** No store is reached from here, so nothing is bought. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (String sku : purchases()) list.add(new Purchase(sku));
        return new Purchase.PurchasesResult(BillingResponseCode.OK, list);
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (String sku : purchases()) records.add(new PurchaseHistoryRecord(sku));
        listener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), records);
    }

    public static class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * The listener is dropped, so no purchase update ever arrives, unlike in the library.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context);
        }
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }
}
