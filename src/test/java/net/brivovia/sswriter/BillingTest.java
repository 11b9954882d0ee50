package net.brivovia.sswriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;

public class BillingTest extends AppTest {
    static BillingActivity openUpgrade() throws Exception {
        MainActivity main = start(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_upgrade);
        return (BillingActivity) followStarted().get();
    }

    @Test
    public void theUpgradeIsListedAndBuyingBuysNothing() throws Exception {
        assertEquals(View.VISIBLE, start(MainActivity.class).findViewById(R.id.adView_main).getVisibility());
        BillingActivity billing = openUpgrade();
        assertEquals("アップグレード", billing.getTitle().toString());
        assertEquals("net.brivovia.sswriter.upgrade", billing.mySkuDetailsList.get(0).getSku());
        assertTrue(billing.mySkuDetailsList.get(0).getPrice().length() > 0);
        TextView log = billing.findViewById(R.id.log);
        assertEquals("No History", log.getText().toString());

        billing.buyButton.performClick();
        assertEquals("BILLING_UNAVAILABLE", log.getText().toString());
        assertTrue(billing.buyButton.isEnabled());
        assertTrue(app().adsEnabled);
        assertFalse(billing.getSharedPreferences("user_pref", 0).contains("adsEnabled"));
    }

    @Test
    public void aRecordedPurchaseTurnsAdsOffOnEveryScreen() throws Exception {
        BillingClient.recordPurchase(app(), "net.brivovia.sswriter.upgrade");
        BillingActivity billing = openUpgrade();
        idle();
        assertEquals("Purchase History=net.brivovia.sswriter.upgrade\n", ((TextView) billing.findViewById(R.id.log)).getText().toString());
        Button buy = billing.buyButton;
        assertEquals("購入済み", buy.getText().toString());
        assertFalse(buy.isEnabled());
        assertFalse(billing.getSharedPreferences("user_pref", 0).getBoolean("adsEnabled", true));

        app().adsEnabled = true;
        app().init();
        assertFalse(app().adsEnabled);
        Activity main = start(MainActivity.class);
        assertEquals(View.GONE, main.findViewById(R.id.adView_main).getVisibility());
        assertEquals(View.GONE, start(FolderActivity.class).findViewById(R.id.adView_main).getVisibility());
        assertEquals(View.GONE, EditActivityTest.openEditor(null).get().findViewById(R.id.adView_edit).getVisibility());
        assertEquals(View.GONE, start(BalloonActivity.class).findViewById(R.id.adView_balloon).getVisibility());
    }
}
