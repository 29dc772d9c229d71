/*
 * Holds one process-wide chosen product profile plus a token and an availability flag. select
 * builds the profile through ProductInfo.createForType and stores the token, and the getters read
 * them back later.
 */
package com.evrotia.commerce.tokencoin.manager;

import android.content.Context;

/**
 * 存储当前产品信息，CurrentProduct.getInstance().select进行产品选择
 */
public class CurrentProduct {
    private static CurrentProduct instance;
    private ProductInfo product;
    private String token;
    private boolean available = true;

    private CurrentProduct(){}

    public static CurrentProduct getInstance() {
        // Created lazily without locking; before select runs, getProduct returns null, getToken
        // returns null and isGoKeyboard is false.
        if (instance == null) {
            instance = new CurrentProduct();
        }
        return instance;
    }

    public void select(Context context, ProductInfo.ProductType type, String token) {
        // A new ProductInfo is built on each select, so its advPosId is read again from shared
        // preferences.
        this.product = ProductInfo.createForType(context, type);
        this.token = token;
        // A null token is replaced with a fixed marker, so after select or setToken getToken never
        // returns null.
        if (this.token == null) {
            this.token = "UNABLE-TO-RETRIEVE";
        }
    }

    public void setToken(String token) {
        this.token = token;
        if (this.token == null) {
            this.token = "UNABLE-TO-RETRIEVE";
        }
    }

    public String getToken() {
        return this.token;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public ProductInfo getProduct() {
        return this.product;
    }

    /**
     * Matches only GoKeyboardInfo; GoKeyboardProInfo extends ProductInfo directly, so a
     * GoKeyboardPro selection returns false.
     */
    public boolean isGoKeyboard() { return (this.product instanceof ProductInfo.GoKeyboardInfo); }
}
