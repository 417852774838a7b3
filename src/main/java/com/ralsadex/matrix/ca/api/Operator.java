/*
 * Holds the id and info fields that vendor operator subclasses fill and expose.
 */
package com.ralsadex.matrix.ca.api;

/**
 * Base of the vendor operators. The subclasses fill _id and _info and parcel them.
 */
public abstract class Operator {
    protected int _id = 0;
    protected String _info = null;

    public abstract int getId();

    public abstract String getInfo() throws IllegalStateException;
}
