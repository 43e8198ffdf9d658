package com.taltavik.riextensions.iap;

/**
 * A product's store details and, when owned, its purchase.
 */
public class IAPProduct {
    public String productId;
    public String title;
    public String description;
    // "inapp" or "subs"
    public String type;
    public String price;
    public long priceMicros;
    public String currencyCode;
    public String currencySymbol;
    public IAPPurchase purchase;
    // the purchase token while the product is owned, else null
    public String receipt;

    public IAPProduct(String productId, String type, String title, String description, String price, long priceMicros, String currencyCode, String currencySymbol) {
        this.productId = productId;
        this.type = type;
        this.title = title;
        this.description = description;
        this.price = price;
        this.priceMicros = priceMicros;
        this.currencyCode = currencyCode;
        this.currencySymbol = currencySymbol;
    }

    /**
     * "title@productId@description@price@currencyCode".
     */
    public String getInfo() {
        return title + "@" + productId + "@" + description + "@" + price + "@" + currencyCode;
    }
}
