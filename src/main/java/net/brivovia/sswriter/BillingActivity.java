/*
 * Lets the user buy a single in-app upgrade through the Play Billing library and records ownership
 * so that ads are turned off. onCreate connects a BillingClient. A successful setup queries
 * details for sku_upgrade, and success there queries purchase history, which calls
 * setStatusPurchased when the upgrade appears. The buy button looks up the cached SkuDetails and
 * launches the billing flow, and the result arrives in onPurchasesUpdated, where purchased items
 * are acknowledged. Every step writes its outcome or the name of its response code into textView1,
 * which is only made visible in test mode.
 */
package net.brivovia.sswriter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for purchase updates and acknowledgements, so the client built
 * in onCreate delivers both callbacks to this class.
 */
public class BillingActivity extends AppCompatActivity
            implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    final static String TAG = "kuma";
    Globals G;
    SharedPreferences pref;
    private BillingClient billingClient;
    Button buyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G = (Globals) this.getApplication();
        // Mode 0 is the private mode, and setStatusPurchased writes the adsEnabled flag into this
        // same user_pref file.
        pref = getSharedPreferences("user_pref",0);

        setContentView(R.layout.activity_billing);
        setTitle(R.string.Upgrade);
        skuDetailsView = (TextView) findViewById(R.id.skuDetails);
        textView1 = (TextView) findViewById(R.id.log);
        // The log view stays hidden outside test mode, but every status message is still written
        // to it, so it must be looked up before any billing callback can run.
        if (G.isTestMode) {
            textView1.setVisibility(View.VISIBLE);
        }

        buyButton = (Button) findViewById(R.id.buyButton);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only launches a flow once querySkuList has filled mySkuDetailsList; before that
                // getSkuDetails returns null and a message is written instead.
                startPurchase(sku_upgrade);
            }
        });

        // setListener(this) routes purchase results to onPurchasesUpdated, and
        // enablePendingPurchases lets purchases arrive in the PENDING state, which handlePurchase
        // reports without acknowledging.
        billingClient = BillingClient
                .newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // The connection is asynchronous, and the whole query chain starts from
        // onBillingSetupFinished, so no query is issued before setup reports OK.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingResponseCode.OK) {
                    // Billing Setup OK. Go Next.
                    textView1.setText("Billing Setup OK");
                    querySkuList();
                } else {
                    showResponseCode(responseCode);
                }

            }
            @Override
            public void onBillingServiceDisconnected() {
                // Billing Service Disconnect.                           // 要対策
                textView1.setText("Billing Servise Disconnected. Retry");
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Closes the connection opened in onCreate before the activity is torn down.
        billingClient.endConnection();
        super.onDestroy();
    }

    //======================================================
    String sku_upgrade = "net.brivovia.sswriter.upgrade";
    //======================================================

    List<SkuDetails> mySkuDetailsList;    // Sale Item List

    /**
     * Asks for the details of just the upgrade product as a one-time (INAPP) item. On OK the list
     * is cached in mySkuDetailsList and each SKU and price is written to the log before
     * queryPurchaseHistory runs. On any other code the chain stops and only the code name is
     * shown.
     */
    void querySkuList() {
        List<String> skuList = new ArrayList<>();
        skuList.add(sku_upgrade);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        StringBuffer sb = new StringBuffer("");
                        int responseCode = billingResult.getResponseCode();
                        if (responseCode == BillingResponseCode.OK) {
                            mySkuDetailsList = skuDetailsList;          // 販売商品リスト取り出し完了
                            // A null list gives "No Sku" and leaves mySkuDetailsList null, so a
                            // later tap on the buy button reports that the details must be fetched
                            // first.
                            if (skuDetailsList != null) {
                                for (SkuDetails details : skuDetailsList) {
                                    sb.append("Sku=" + details.getSku() + " " + "Price=" + details.getPrice() + "\n");
                                }
                            } else {
                                sb.append("No Sku");
                            }
                            textView1.setText(sb);

                            queryPurchaseHistory();                     // 履歴照会
                        } else {
                            showResponseCode(responseCode);
                        }

                    }
                });
    }

    TextView textView1;
    TextView skuDetailsView;
    /**
     * Opens the Play purchase screen for the given SKU. launchBillingFlow only reports whether the
     * flow started; the purchase outcome comes later through onPurchasesUpdated. If the details
     * are not cached, getSkuDetails has already written the reason and nothing is launched.
     */
    void startPurchase(String sku) {                                 // 購入実行ボタン
        SkuDetails skuDetails = getSkuDetails(sku);
        if (skuDetails != null) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
            BillingResult responseCode = billingClient.launchBillingFlow(this, flowParams);
            showResponseCode(responseCode.getResponseCode());
        }

    }

    /**
     * Searches the whole cached list without stopping at a match, so if several entries share the
     * SKU the last one is returned. Null comes back both when no list is cached and when the SKU
     * is missing, and each case writes its own log message.
     */
    SkuDetails getSkuDetails(String sku) {
        SkuDetails retSkuDetails = null;

        if (mySkuDetailsList == null) {
            textView1.setText("Exec [Get Skus] first");
        } else {
            for (SkuDetails details : mySkuDetailsList) {
                if (details.getSku().equals(sku)) {
                    retSkuDetails = details;            // 見つかった
                }
            }
            if (retSkuDetails == null) {
                textView1.setText(sku + " is not found");
            }
        }

        return retSkuDetails;
    }

    /**
     * Called by the client after a billing flow. Each purchase passes through handlePurchase and
     * is listed as its SKU plus its state; for example, one finished upgrade shows the SKU and
     * then " State=purchased". A null list with OK, or any other code such as USER_CANCELED, falls
     * through to showResponseCode.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   @Nullable List<Purchase> purchases) {
        StringBuffer sb = new StringBuffer("");
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingResponseCode.OK && purchases != null) {
            // success
            for (Purchase purchase : purchases) {
                String state = handlePurchase(purchase);
                sb.append(purchase.getSku()).append("\n");
                sb.append(" State=").append(state).append("\n");
            }
            textView1.setText(sb);
        } else {
            showResponseCode(responseCode);
        }
    }

    /**
     * Maps the purchase state to a display string. For a PURCHASED item that is not yet
     * acknowledged it also sends an acknowledgement, whose result arrives in
     * onAcknowledgePurchaseResponse. PENDING and other states are only labelled, with no
     * acknowledgement.
     */
    String handlePurchase(Purchase purchase) {
        String state = "";
        int purchaseState = purchase.getPurchaseState();

        if (purchaseState == Purchase.PurchaseState.PURCHASED) {

            if (!purchase.isAcknowledged()) {                           // 購入完了のACK
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().
                        setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, this); // Listener
            }
            state = "purchased";

        } else if (purchaseState == Purchase.PurchaseState.PENDING) {
            state = "pending";
        } else if (purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            state = "unspecified state";
        } else {
            state = "error";
        }
        return state;
    }

    /**
     * Only non-OK results are shown, so a successful acknowledgement leaves the log text as
     * onPurchasesUpdated set it.
     */
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {                            // Ack Listener
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingResponseCode.OK) {
            // Purchase success.
        } else {
            showResponseCode(responseCode);
        }
    }

    /**
     * Reads the client's owned INAPP purchases synchronously and lists their SKUs, or "Owned
     * Nothing" when the list is empty.
     */
    void queryOwned() {                                                                                 // 未使用
        StringBuffer sb = new StringBuffer("");

        Purchase.PurchasesResult queryResult = billingClient.queryPurchases(SkuType.INAPP);
        int responseCode = queryResult.getResponseCode();
        if (responseCode == BillingResponseCode.OK) {
            sb.append("Query Success").append("\n");
            List<Purchase> purchases = queryResult.getPurchasesList();
            if (purchases.isEmpty()) {
                sb.append("Owned Nothing");
            } else {
                for (Purchase purchase : purchases) {
                    sb.append(purchase.getSku()).append("\n");
                }
            }
            textView1.setText(sb);

        } else {
            showResponseCode(responseCode);
        }
    }

    /**
     * Fetches the INAPP purchase history records for the signed-in account. Any record whose SKU
     * equals sku_upgrade marks the upgrade as owned through setStatusPurchased, so the button
     * state is restored each time the activity opens.
     */
    void queryPurchaseHistory() {
        billingClient.queryPurchaseHistoryAsync(SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingResponseCode.OK) {
                    // A null list and an empty list both mean there is no record, and the upgrade
                    // status is left unchanged.
                    if (purchasesList == null || purchasesList.size() == 0) {
                        textView1.setText("No History");
                    } else {
                        for (PurchaseHistoryRecord record : purchasesList) {
                            textView1.setText("Purchase History=" + record.getSku() + "\n" );
                            if (record.getSku().equals(sku_upgrade)) {
                                setStatusPurchased();
                            }
                        }
                    }
                } else {
                    showResponseCode(responseCode);
                }
            }
        });
    }


    // Show Debug Log
    void showResponseCode(int responseCode) {
        // Writes the name of the response code into the log view. Codes not listed in these cases
        // leave the previous text in place.
        switch (responseCode) {
            case BillingResponseCode.FEATURE_NOT_SUPPORTED:
                textView1.setText("FEATURE_NOT_SUPPORTED");
                break;
            case BillingResponseCode.SERVICE_DISCONNECTED:
                textView1.setText("SERVICE_DISCONNECTED");
                break;
            case BillingResponseCode.OK:
                textView1.setText("OK");
                break;
            case BillingResponseCode.USER_CANCELED:
                textView1.setText("USER_CANCELED");
                break;
            case BillingResponseCode.SERVICE_UNAVAILABLE:
                textView1.setText("SERVICE_UNAVAILABLE");
                break;
            case BillingResponseCode.BILLING_UNAVAILABLE:
                textView1.setText("BILLING_UNAVAILABLE");
                break;
            case BillingResponseCode.ITEM_UNAVAILABLE:
                textView1.setText("ITEM_UNAVAILABLE");
                break;
            case BillingResponseCode.DEVELOPER_ERROR:
                textView1.setText("DEVELOPER_ERROR");
                break;
            case BillingResponseCode.ERROR:
                textView1.setText("ERROR");
                break;
            case BillingResponseCode.ITEM_ALREADY_OWNED:
                textView1.setText("ITEM_ALREADY_OWNED");
                break;
            case BillingResponseCode.ITEM_NOT_OWNED:
                textView1.setText("ITEM_NOT_OWNED");
                break;
        }
    }

    /**
     * Does its work through runOnUiThread so it can be called from the history callback. It sets
     * G.adsEnabled to false, stores that under "adsEnabled" in user_pref, and disables the buy
     * button with the purchased label. Calling it again rewrites the same values.
     */
    void setStatusPurchased() {
        // Update UI on the UI thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                G.adsEnabled = false;
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("adsEnabled", G.adsEnabled);      // User's preference
                // commit writes synchronously and returns only when the write is done, so the flag
                // is stored before the button changes.
                editor.commit();

                buyButton.setText(R.string.Purchased);
                buyButton.setEnabled(false);
            }
        });
    }



}
