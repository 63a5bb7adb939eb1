package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The store's side of the in-app billing service, as the app calls it (called members only).
 * Stand-in: the store belongs to the device and can't be had here. Bundle keys are the store's.
 */
public interface IInAppBillingService extends IInterface {

    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** skusBundle has "ITEM_ID_LIST"; the answer has "RESPONSE_CODE" and "DETAILS_LIST" (JSON). */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    /** The answer has "RESPONSE_CODE" and, when it is 0, "BUY_INTENT" (a PendingIntent). */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                        String developerPayload) throws RemoteException;

    /**
     * The answer has "RESPONSE_CODE", "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST" and,
     * when there is more, "INAPP_CONTINUATION_TOKEN".
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken)
            throws RemoteException;

    /** Turns the bound binder into the service. The binder is in-process: no marshalling. */
    abstract class Stub {

        private Stub() {
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) return null;
            return (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
