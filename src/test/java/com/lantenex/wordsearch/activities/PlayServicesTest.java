package com.lantenex.wordsearch.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.StandInBillingStore;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lantenex.wordsearch.R;
import com.lantenex.wordsearch.StoreOnDevice;
import com.lantenex.wordsearch.billing.BillingHelper;
import com.lantenex.wordsearch.progress.GamePrefs;

import org.junit.After;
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

/** Without Play services a buy shows the error dialog and starts no purchase. */
@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest {

    private boolean buyAsked;

    @Before
    public void setUp() {
        StoreOnDevice.install(new StandInBillingStore(StoreOnDevice.catalogue()) {
            @Override
            public Bundle getBuyIntent(int v, String p, String sku, String t, String d)
                    throws RemoteException {
                buyAsked = true;
                return super.getBuyIntent(v, p, sku, t, d);
            }
        });
        GoogleApiAvailability.getInstance().setAvailability(ConnectionResult.SERVICE_MISSING);
    }

    @After
    public void tearDown() {
        GoogleApiAvailability.getInstance().setAvailability(ConnectionResult.SUCCESS);
    }

    private static void settle(BillingHelper h) throws InterruptedException {
        await(h);
        assertTrue(h.isSetupDone());
    }

    private void assertErrorDialogAndNoPurchase(Dialog buy) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotSame(buy, d);
        assertTrue(d.isShowing());
        assertTrue(shadowOf((AlertDialog) d).getMessage().toString().contains("code 1"));
        assertFalse(buyAsked);
    }

    @Test
    public void lockedLevelBuy() throws Exception {
        LevelActivity a = Robolectric.buildActivity(LevelActivity.class).setup().get();
        settle(a.mHelper);
        LevelActivityTest.tapRow(a, 2); // locked: needs 10 points
        Dialog buy = ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.dialog_buy_level_view_linearLayout_buy).performClick();
        assertErrorDialogAndNoPurchase(buy);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void tipsWithNoneLeft() throws Exception {
        new GamePrefs(RuntimeEnvironment.getApplication()).addTips(-10);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("Level", 0);
        GameActivity a = Robolectric.buildActivity(GameActivity.class, i).setup().get();
        settle(a.billingHelper);
        a.findViewById(R.id.gameActivityButtonTips).performClick();
        assertErrorDialogAndNoPurchase(a.buyTipsDialog);
        assertFalse(a.buyTipsDialog.isShowing());
    }
}
