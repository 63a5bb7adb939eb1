package com.lantenex.wordsearch.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store describes it, parsed from the store's JSON.
 */
public class SkuDetails {

    private final String sku;
    private final String price;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        price = o.optString("price");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
