/*
 * Holds an entitlement's product id and tape flag, which default to 0 and false, and whose getters
 * may throw IllegalStateException.
 */
package com.ralsadex.matrix.ca.api;

public abstract class Entitle {
    protected int _productId = 0;
    protected boolean _canTape = false;

    public abstract int getProductId() throws IllegalStateException;

    public abstract boolean canTape() throws IllegalStateException;
}
