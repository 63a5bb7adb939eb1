/*
 * Stand-in for the device's store billing service, answering unpaid. The store belongs to the
 * device and can't be had here, so a host (the start, a test) binds this in-process instead.
 * It supports "inapp" billing, answers SKU details from the catalogue its creator hands it,
 * owns nothing, refuses every buy request (no payment is taken here) and every consume.
 * A test's own subclass may override a method to change an answer.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StandInBillingStore extends Binder implements IInAppBillingService {

    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ERROR = 6;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    // SKU -> price
    private final Map<String, String> catalogue;

    public StandInBillingStore(Map<String, String> catalogue) {
        this.catalogue = new HashMap<>(catalogue);
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** "inapp" is supported, subscriptions are not. */
    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type)
            throws RemoteException {
        return "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    /** Details for the requested SKUs that are in the catalogue; others are left out. */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus != null) {
            for (String sku : skus) {
                String price = catalogue.get(sku);
                if (price == null) continue;
                try {
                    JSONObject o = new JSONObject();
                    o.put("productId", sku);
                    o.put("price", price);
                    details.add(o.toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    /** Refused with ERROR and no intent: no payment is taken here. */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                               String developerPayload) throws RemoteException {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_ERROR);
        return answer;
    }

    /** Owns nothing. */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type,
                               String continuationToken) throws RemoteException {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return answer;
    }

    /** Nothing is owned, so nothing can be consumed. */
    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
            throws RemoteException {
        return RESULT_ITEM_NOT_OWNED;
    }
}
