/*
 * Drives the buy-tips dialog on the game screen and the tips purchase listener on both screens
 * against a store whose consumePurchase records the token it gets. A successful tips20 purchase,
 * passed straight to the activity's purchaseListener, should add 20 tips and then consume the
 * purchase with token t20 on the helper's thread. await waits on the helper before its results are
 * read.
 */
package com.lantenex.wordsearch.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingStore;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lantenex.wordsearch.R;
import com.lantenex.wordsearch.StoreOnDevice;
import com.lantenex.wordsearch.billing.BillingResult;
import com.lantenex.wordsearch.billing.Purchase;
import com.lantenex.wordsearch.progress.GamePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.lantenex.wordsearch.billing.BillingHelperTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The buy-tips dialog and the tips purchase listeners of both screens. */
@RunWith(RobolectricTestRunner.class)
public class BuyTipsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final GamePrefs prefs = new GamePrefs(ctx);
    private Purchase tips20;
    private String consumed;

    @Before
    public void start() throws Exception {
        // Purchase JSON with product sku_20_tips and token t20, the token the consume should send.
        tips20 = new Purchase("inapp", "{\"productId\":\"sku_20_tips\",\"purchaseToken\":\"t20\"}");
        StoreOnDevice.install(new StandInBillingStore(StoreOnDevice.catalogue()) {
            @Override
            public int consumePurchase(int v, String pkg, String token) {
                // Stores the consumed token so the test can check it after the helper's thread
                // finishes.
                consumed = token;
                return 0;
            }
        });
    }

    @Test
    public void noTipsLeftSellsPacks() throws Exception {
        // Brings the tips count to zero, as checked after the first pack is clicked, so the Tips
        // button opens the buy dialog.
        prefs.addTips(-10);
        GameActivity act = Robolectric.buildActivity(GameActivity.class,
                new Intent(ctx, GameActivity.class).putExtra("Level", 0)).setup().get();
        await(act.billingHelper);
        act.findViewById(R.id.gameActivityButtonTips).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        int[] prices = {R.id.dialog_view_texview_price_1, R.id.dialog_view_texview_price_2,
                R.id.dialog_view_texview_price_3, R.id.dialog_view_texview_price_4};
        String[] skus = {"sku_10_tips", "sku_20_tips", "sku_45_tips", "sku_135_tips"};
        for (int i = 0; i < 4; i++) {
            // Each of the four price fields shows the catalogue price of its pack, in the order
            // 10, 20, 45 and 135 tips.
            assertEquals(StoreOnDevice.catalogue().get(skus[i]), text(d, prices[i]));
        }
        assertTrue(text(d, R.id.dialog_view_textview_titel_1).startsWith("10 "));
        assertTrue(text(d, R.id.dialog_view_textview_titel_4).startsWith("135 "));

        // Clicking a pack adds no tips and records no started activity.
        d.findViewById(R.id.dialog_view_linearLayout_1).performClick();
        assertEquals(0, prefs.getAllTips());
        assertNull(shadowOf(act).getNextStartedActivity());
        // The fifth entry closes the dialog.
        d.findViewById(R.id.dialog_view_linearLayout_5).performClick();
        assertFalse(d.isShowing());

        // A success result from the listener adds the pack's 20 tips and logs
        // earn_virtual_currency, then starts a consume that await lets finish.
        act.purchaseListener.onIabPurchaseFinished(new BillingResult(0, "ok"), tips20);
        assertEquals(20, prefs.getAllTips());
        assertTrue(FirebaseAnalytics.getInstance(ctx).getLoggedEvents().contains("earn_virtual_currency"));
        await(act.billingHelper);
        assertEquals("t20", consumed);
    }

    @Test
    public void afterGamePurchaseAwardsTips() throws Exception {
        AfterGameActivity act = Robolectric.buildActivity(AfterGameActivity.class,
                new Intent(ctx, AfterGameActivity.class).putExtra("charArray", "TEA".toCharArray())).setup().get();
        await(act.billingHelper);
        // Read after setup, so the check measures only the 20 tips the purchase adds.
        int before = prefs.getAllTips();
        act.purchaseListener.onIabPurchaseFinished(new BillingResult(0, "ok"), tips20);
        assertEquals(before + 20, prefs.getAllTips());
        await(act.billingHelper);
        assertEquals("t20", consumed);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
