package com.lantenex.wordsearch.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingStore;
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
import org.robolectric.shadows.ShadowDialog;

import static com.lantenex.wordsearch.billing.BillingHelperTest.await;
import static com.lantenex.wordsearch.billing.BillingHelperTest.owning;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A locked level's buy dialog, bought and owned levels, the purchases-updated broadcast. */
@RunWith(RobolectricTestRunner.class)
public class LevelBuyTest {

    private int queries;
    private LevelActivity act;

    @Before
    public void start() throws Exception {
        StoreOnDevice.install(new StandInBillingStore(StoreOnDevice.catalogue()) {
            @Override
            public Bundle getPurchases(int v, String pkg, String type, String token) throws RemoteException {
                queries++;
                return super.getPurchases(v, pkg, type, token);
            }
        });
        act = Robolectric.buildActivity(LevelActivity.class).setup().get();
        await(act.mHelper);
    }

    private String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void lockedLevelSellsAndUnlocks() throws Exception {
        GamePrefs prefs = new GamePrefs(act);
        LevelActivityTest.tapRow(act, 3);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(prefs.getLevelName(3), text(d, R.id.dialog_buy_level_view_textview_header));
        assertEquals("25", text(d, R.id.dialog_buy_level_view_textview_header_score));
        assertEquals(StoreOnDevice.catalogue().get("sku_level_4"), text(d, R.id.dialog_buy_level_view_textview_price));

        d.findViewById(R.id.dialog_buy_level_view_linearLayout_buy).performClick();
        assertFalse(prefs.isLevelUnlocked(3));
        assertNull(shadowOf(act).getNextStartedActivity());

        act.purchaseFinishedListener.onIabPurchaseFinished(new BillingResult(0, "ok"),
                new Purchase("inapp", "{\"productId\":\"sku_level_4\"}"));
        assertTrue(prefs.isLevelBought(3));
        act.inventoryListener.onQueryInventoryFinished(new BillingResult(0, "ok"), owning("sku_level_5"));
        assertTrue(prefs.isLevelBought(4));
    }

    @Test
    public void purchasesUpdatedQueriesAgain() throws Exception {
        int before = queries;
        act.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        await(act.mHelper);
        assertEquals(before + 1, queries);
    }
}
