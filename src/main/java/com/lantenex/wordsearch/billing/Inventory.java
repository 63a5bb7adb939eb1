package com.lantenex.wordsearch.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owned purchases and product details, filled by BillingHelper's inventory query.
 */
public class Inventory {

    private final Map<String, SkuDetails> skuDetails = new HashMap<>();
    private final Map<String, Purchase> purchases = new HashMap<>();

    /** Details for sku, or null when the store gave none. */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    void addSkuDetails(SkuDetails d) {
        skuDetails.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        purchases.put(p.getSku(), p);
    }

    List<String> getAllOwnedSkus(String itemType) {
        List<String> skus = new ArrayList<>();
        for (Purchase p : purchases.values()) {
            if (p.getItemType().equals(itemType)) skus.add(p.getSku());
        }
        return skus;
    }
}
