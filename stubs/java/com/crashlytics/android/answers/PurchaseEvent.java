package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Stand-in for the analytics purchase event, which is not served: chained setters for the price,
 * currency, item name, item type, item id and success, as AppHelper.trackTransaction calls them.
 */
public class PurchaseEvent {

    private BigDecimal price;
    private Currency currency;
    private String itemName;
    private String itemType;
    private String itemId;
    private boolean success;

    public PurchaseEvent putItemPrice(BigDecimal price) {
        this.price = price;
        return this;
    }

    public PurchaseEvent putCurrency(Currency currency) {
        this.currency = currency;
        return this;
    }

    public PurchaseEvent putItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    public PurchaseEvent putItemType(String itemType) {
        this.itemType = itemType;
        return this;
    }

    public PurchaseEvent putItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public PurchaseEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return itemName + " (" + itemType + ", " + itemId + ") " + price + " " + currency + (success ? " succeeded" : " failed");
    }
}
