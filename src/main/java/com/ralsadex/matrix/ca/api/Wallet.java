/*
 * Holds the balance field shared by vendor wallets, each read through getBalance.
 */
package com.ralsadex.matrix.ca.api;

/**
 * Base of the vendor wallets. Only the balance is common; ids and credit are the vendors' own.
 */
public abstract class Wallet {
    protected int _balance = 0;

    public abstract int getBalance();
}
