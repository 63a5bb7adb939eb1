/*
 * Registers a StandInBillingStore with Robolectric under the same bind intent that
 * BillingHelper.startSetup uses. The package manager is given a matching service entry and
 * bindService connects to the store, so the app's billing setup finds a service and receives the
 * catalogue.
 */
package com.lantenex.wordsearch;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.StandInBillingStore;

import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part: puts the stand-in store where BillingHelper binds the store's billing
 * service, with a catalogue of the app's 15 SKUs.
 */
public final class StoreOnDevice {

    public static Map<String, String> catalogue() {
        // LinkedHashMap keeps insertion order, so the level SKUs come first and the four tip packs
        // after them.
        Map<String, String> catalogue = new LinkedHashMap<>();
        // Eleven level SKUs, levels 3 to 13. The price is "0." + (level + 10), so level 3 costs
        // "0.13 €" and level 13 costs "0.23 €".
        for (int level = 3; level <= 13; level++) {
            catalogue.put("sku_level_" + level, "0." + (level + 10) + " €");
        }
        catalogue.put("sku_10_tips", "0.99 €");
        catalogue.put("sku_20_tips", "1.79 €");
        catalogue.put("sku_45_tips", "3.49 €");
        catalogue.put("sku_135_tips", "8.99 €");
        return catalogue;
    }

    public static StandInBillingStore install() {
        return install(new StandInBillingStore(catalogue()));
    }

    public static StandInBillingStore install(StandInBillingStore store) {
        Application app = RuntimeEnvironment.getApplication();
        // Action and package must match startSetup's intent exactly, or queryIntentServices finds
        // nothing and setup fails with response 3.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        ComponentName component = new ComponentName("com.android.vending", "BillingService");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = component.getPackageName();
        info.serviceInfo.name = component.getClassName();
        // Makes queryIntentServices return this entry for the bind intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        // bindService with this intent now connects to the store passed in.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, store);
        return store;
    }

    private StoreOnDevice() {
    }
}
