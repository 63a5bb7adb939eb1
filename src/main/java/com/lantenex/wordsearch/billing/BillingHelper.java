/*
 * Connects to the store's in-app billing service, reads owned purchases and product details, runs
 * a purchase and consumes bought items, handing each outcome to a listener as a BillingResult.
 * startSetup binds the service, and the other calls use the service object set once it connects.
 * Inventory queries and consumes make blocking service calls on a new thread and post the result
 * to the main thread, while a purchase starts the store's activity and finishes in
 * handleActivityResult. The asyncInProgress flag, set in startAsync and cleared in endAsync, lets
 * one operation run at a time, and disposed stops callbacks that arrive after dispose.
 */
package com.lantenex.wordsearch.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service (API version 3): setup, inventory queries,
 * purchases and consumes. Every purchase's signature is checked with the app's public key.
 * One async operation runs at a time; listeners are called on the main thread.
 */
public class BillingHelper {

    private static final String TAG = "BillingHelper";
    /**
     * Passed as the API version to every service call.
     */
    private static final int API = 3;
    /**
     * INAPP is queried and bought on every path; SUBS is only queried, and only when setup found
     * subscriptions supported.
     */
    private static final String INAPP = "inapp";
    private static final String SUBS = "subs";

    // The helper's own response codes (the store's are 0 and up).
    static final int ERR_REMOTE = -1001;
    static final int ERR_BAD_RESPONSE = -1002;
    static final int ERR_VERIFICATION = -1003;
    /**
     * ERR_USER_CANCELED answers RESULT_CANCELED from the purchase activity, and ERR_UNKNOWN_RESULT
     * answers any result code other than OK or CANCELED.
     */
    static final int ERR_USER_CANCELED = -1005;
    static final int ERR_UNKNOWN_RESULT = -1006;

    private final Context context;
    private final String publicKey;
    /**
     * Worker threads post listener calls through this handler, so inventory and consume listeners
     * run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean debug;
    /**
     * setupDone becomes true only after in-app billing is reported supported; disposed is checked
     * in onServiceConnected and again when posted callbacks run.
     */
    private boolean setupDone;
    private boolean disposed;
    private boolean subsSupported;
    /**
     * Read from any thread through isAsyncInProgress; written only inside the synchronized
     * startAsync and endAsync.
     */
    private volatile boolean asyncInProgress;

    /**
     * Null until onServiceConnected; set back to null on disconnect and in dispose.
     */
    private IInAppBillingService service;
    private ServiceConnection connection;

    // The pending purchase flow
    private int requestCode;
    /**
     * The purchase fields are set only once the buy intent is sent, and handleActivityResult
     * matches requestCode and clears purchaseListener.
     */
    private String purchaseItemType;
    private OnIabPurchaseFinishedListener purchaseListener;

    public BillingHelper(Context ctx, String base64PublicKey) {
        // The application context is kept so that bindService and unbindService use the same
        // context and no Activity is held.
        context = ctx.getApplicationContext();
        publicKey = base64PublicKey;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(BillingResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    /** Thrown when another async operation is in progress. */
    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public boolean isAsyncInProgress() {
        return asyncInProgress;
    }

    /** Binds the store's billing service and checks that in-app billing is supported. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // If nothing resolves the bind intent, the listener gets response 3 at once, nothing is
        // bound and setupDone stays false.
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            listener.onIabSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
            return;
        }
        // Kept in a field so that dispose can unbind it.
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, and the listener is never
                // called.
                if (disposed) return;
                service = IInAppBillingService.Stub.asInterface(binder);
                String pkg = context.getPackageName();
                try {
                    int response = service.isBillingSupported(API, pkg, INAPP);
                    // Any nonzero answer ends setup with the store's own code, and setupDone stays
                    // false.
                    if (response != 0) {
                        listener.onIabSetupFinished(new BillingResult(response, "In-app billing not supported."));
                        return;
                    }
                    // A failed subscriptions check does not fail setup; it only leaves
                    // subsSupported false, so later inventory queries skip SUBS.
                    subsSupported = service.isBillingSupported(API, pkg, SUBS) == 0;
                    setupDone = true;
                    log("Setup done, subscriptions supported: " + subsSupported);
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new BillingResult(ERR_REMOTE, "RemoteException during setup."));
                    return;
                }
                // Reached only when both checks ran without a RemoteException.
                listener.onIabSetupFinished(new BillingResult(0, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        // Binding is asynchronous; the listener is called later from onServiceConnected, not from
        // this method.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws BillingException {
        // With no extra SKUs, details are fetched only for SKUs already owned.
        queryInventoryAsync(true, null, null, listener);
    }

    /** Queries owned purchases and, when asked, the details of owned SKUs plus the given ones. */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws BillingException {
        // Throws before any thread starts if another operation is running, so the listener is not
        // called in that case.
        startAsync("queryInventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                BillingResult result = new BillingResult(0, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    inv = queryInventory(querySkuDetails, moreItemSkus, moreSubsSkus);
                } catch (AppException e) {
                    // On failure inv stays null, and the listener gets the code and message
                    // carried by the AppException.
                    result = e.getError();
                }
                // Released before posting, so the listener can start another async operation from
                // inside its callback.
                endAsync();
                final BillingResult r = result;
                final Inventory i = inv;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the callback runs, so a dispose between the query and its
                        // delivery drops the result.
                        if (!disposed) listener.onQueryInventoryFinished(r, i);
                    }
                });
            }
        }).start();
    }

    Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus,
                             List<String> moreSubsSkus) throws AppException {
        Inventory inv = new Inventory();
        try {
            // Purchases come before details because querySkuDetails builds its SKU list from the
            // purchases already in inv.
            queryPurchases(inv, INAPP);
            if (querySkuDetails) querySkuDetails(inv, INAPP, moreItemSkus);
            if (subsSupported) {
                queryPurchases(inv, SUBS);
                if (querySkuDetails) querySkuDetails(inv, SUBS, moreSubsSkus);
            }
        } catch (RemoteException e) {
            // Service and parse failures become helper codes, so callers only see AppException.
            throw new AppException(ERR_REMOTE, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new AppException(ERR_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
        return inv;
    }

    private void queryPurchases(Inventory inv, String itemType)
            throws RemoteException, JSONException, AppException {
        // A null token asks for the first page of owned items.
        String token = null;
        do {
            Bundle owned = service.getPurchases(API, context.getPackageName(), itemType, token);
            int response = getResponseCode(owned);
            if (response != 0) throw new AppException(response, "Error refreshing inventory (querying owned items).");
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (data == null || signatures == null) {
                throw new AppException(ERR_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
            }
            // data[i] pairs with signatures[i]. The first bad signature throws and fails the whole
            // query, and inv, including items from earlier pages, is never returned.
            for (int i = 0; i < data.size(); i++) {
                if (!verifyPurchase(publicKey, data.get(i), signatures.get(i))) {
                    throw new AppException(ERR_VERIFICATION, "Signature verification failed.");
                }
                inv.addPurchase(new Purchase(itemType, data.get(i)));
            }
            // The loop runs again while the store returns a non-empty continuation token; a null
            // or empty token ends it.
            token = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(token));
    }

    private void querySkuDetails(Inventory inv, String itemType, List<String> moreSkus)
            throws RemoteException, JSONException, AppException {
        // The list holds the owned SKUs of this type plus extra ones without repeats, so owned [a]
        // and extra [a, b] give [a, b].
        ArrayList<String> skus = new ArrayList<>(inv.getAllOwnedSkus(itemType));
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku)) skus.add(sku);
            }
        }
        // With no SKUs the service is not called, and the inventory gets no details for this type.
        if (skus.isEmpty()) return;
        Bundle request = new Bundle();
        request.putStringArrayList("ITEM_ID_LIST", skus);
        Bundle details = service.getSkuDetails(API, context.getPackageName(), itemType, request);
        int response = getResponseCode(details);
        if (response != 0) throw new AppException(response, "Error refreshing inventory (querying prices of items).");
        ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
        if (list == null) {
            throw new AppException(ERR_BAD_RESPONSE, "Bundle returned from getSkuDetails() doesn't contain a details list.");
        }
        for (String json : list) {
            // Details are keyed by SKU, so a repeated SKU keeps the last entry.
            inv.addSkuDetails(new SkuDetails(json));
        }
    }

    /** Asks the store for a buy intent and starts it; a refusal goes to the listener. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws BillingException {
        // The async slot is taken here and given back on each failure path below or later in
        // handleActivityResult.
        startAsync("launchPurchaseFlow");
        try {
            Bundle buy = service.getBuyIntent(API, context.getPackageName(), sku, INAPP, extraData);
            int response = getResponseCode(buy);
            if (response != 0) {
                endAsync();
                // Unlike the threaded operations, a refusal reaches the listener on the caller's
                // thread without being posted.
                listener.onIabPurchaseFinished(new BillingResult(response, "Unable to buy item."), null);
                return;
            }
            PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
            // Recorded before the intent is sent so that handleActivityResult can match the result
            // when it arrives.
            this.requestCode = requestCode;
            purchaseListener = listener;
            purchaseItemType = INAPP;
            // The result comes back to act's onActivityResult with this requestCode, and the
            // Activity must pass it to handleActivityResult to finish the flow.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
                    new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            endAsync();
            purchaseListener = null;
            listener.onIabPurchaseFinished(new BillingResult(ERR_REMOTE, "Failed to send intent."), null);
        } catch (RemoteException e) {
            endAsync();
            listener.onIabPurchaseFinished(new BillingResult(ERR_REMOTE, "Remote exception while starting purchase flow."), null);
        }
    }

    /**
     * Finishes a purchase flow started with requestCode. Returns false when the result is not
     * for this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A foreign request code, or no pending purchase, leaves the async state alone and returns
        // false.
        if (purchaseListener == null || requestCode != this.requestCode) return false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        // The slot is freed before any checks, so every outcome below leaves no operation marked
        // as running.
        endAsync();

        if (data == null) {
            listener.onIabPurchaseFinished(new BillingResult(ERR_BAD_RESPONSE, "Null data in purchase result."), null);
            return true;
        }
        // Missing extras give a null bundle, which getResponseCode reads as 0.
        int response = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        // OK with code 0 is verified and parsed, CANCELED maps to ERR_USER_CANCELED, OK with
        // another code passes that code on (OK with 7 gives response 7), and any other result code
        // maps to ERR_UNKNOWN_RESULT.
        if (resultCode == Activity.RESULT_OK && response == 0) {
            // verifyPurchase returns false on empty data or signature, so missing purchase extras
            // fail here as a verification error.
            if (!verifyPurchase(publicKey, purchaseData, signature)) {
                listener.onIabPurchaseFinished(new BillingResult(ERR_VERIFICATION, "Signature verification failed."), null);
                return true;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(purchaseItemType, purchaseData);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new BillingResult(ERR_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            listener.onIabPurchaseFinished(new BillingResult(0, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new BillingResult(ERR_USER_CANCELED, "User canceled."), null);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new BillingResult(response, "Problem purchasing item."), null);
        } else {
            listener.onIabPurchaseFinished(new BillingResult(ERR_UNKNOWN_RESULT, "Unknown purchase response."), null);
        }
        return true;
    }

    /** Consumes the purchase off the main thread; the result is posted to the main thread. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws BillingException {
        startAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                BillingResult result;
                try {
                    // Uses the token parsed from the purchase JSON's purchaseToken field.
                    int response = service.consumePurchase(API, context.getPackageName(), purchase.getToken());
                    result = response == 0
                            ? new BillingResult(0, "Successful consume of sku " + purchase.getSku())
                            : new BillingResult(response, "Error consuming sku " + purchase.getSku());
                } catch (RemoteException e) {
                    result = new BillingResult(ERR_REMOTE, "Remote exception while consuming.");
                }
                // Released before posting for the same reason as in queryInventoryAsync.
                endAsync();
                final BillingResult r = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!disposed) listener.onConsumeFinished(purchase, r);
                    }
                });
            }
        }).start();
    }

    /** Unbinds the service. The helper can't be used afterwards. */
    public void dispose() {
        // Unbinds only if startSetup got far enough to create a connection.
        if (connection != null) context.unbindService(connection);
        connection = null;
        setupDone = false;
        service = null;
        purchaseListener = null;
        // After this, posted inventory and consume callbacks are dropped, and a late
        // onServiceConnected does nothing.
        disposed = true;
    }

    /**
     * Check and set happen under one lock, so two threads cannot both start an operation.
     */
    private synchronized void startAsync(String operation) throws BillingException {
        if (asyncInProgress) throw new BillingException("Can't start " + operation + ": another async operation is in progress.");
        asyncInProgress = true;
        log("Starting async operation: " + operation);
    }

    private synchronized void endAsync() {
        asyncInProgress = false;
    }

    // The store may put the response code as an int or a long; a missing one means OK.
    private static int getResponseCode(Bundle b) {
        // A null bundle or a missing key counts as success.
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        if (o == null) return 0;
        if (o instanceof Integer) return (Integer) o;
        // The cast keeps the low 32 bits of the long.
        if (o instanceof Long) return (int) (long) (Long) o;
        // Any other value type is treated as a malformed response.
        return ERR_BAD_RESPONSE;
    }

    /** True when signature is a valid SHA1withRSA signature of signedData under the base64 key. */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Empty key, data or signature fails without touching the crypto APIs.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is a base64-encoded X.509 public key, the data is verified as UTF-8 bytes
            // and the signature is base64.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    private void log(String msg) {
        // Logs only after enableDebugLogging(true).
        if (debug) Log.d(TAG, msg);
    }
}
