package com.a.a.a;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Stand-in for the analytics purchase event, which is not served: chained setters for the price,
 * currency, item name, item type, item id and success, as AppHelper.trackTransaction calls them.
 */
public class p {

    private BigDecimal price;
    private Currency currency;
    private String itemName;
    private String itemType;
    private String itemId;
    private boolean success;

    public p a(BigDecimal price) {
        this.price = price;
        return this;
    }

    public p a(Currency currency) {
        this.currency = currency;
        return this;
    }

    public p b(String itemName) {
        this.itemName = itemName;
        return this;
    }

    public p c(String itemType) {
        this.itemType = itemType;
        return this;
    }

    public p a(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public p a(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return itemName + " (" + itemType + ", " + itemId + ") " + price + " " + currency + (success ? " succeeded" : " failed");
    }
}
