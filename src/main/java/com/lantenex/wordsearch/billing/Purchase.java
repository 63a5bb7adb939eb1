package com.lantenex.wordsearch.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase, parsed from the store's purchase JSON. Its signature is checked before it is built.
 */
public class Purchase {

    private final String itemType;
    private final String sku;
    private final String token;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        sku = o.optString("productId");
        token = o.optString("purchaseToken");
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    /** The token a consume needs. */
    public String getToken() {
        return token;
    }
}
