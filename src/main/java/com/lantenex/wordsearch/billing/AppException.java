/*
 * Checked exception carrying a BillingResult; every constructor funnels into the last one, which
 * takes the exception message from the result and keeps the result for getError.
 */
package com.lantenex.wordsearch.billing;

public class AppException extends Exception {

    BillingResult error;

    public AppException(int r, String message) {
        this(new BillingResult(r, message));
    }

    public AppException(int r, String message, Exception cause) {
        this(new BillingResult(r, message), cause);
    }

    public AppException(BillingResult r) {
        this(r, null);
    }

    public AppException(BillingResult r, Exception cause) {
        super(r.getMessage(), cause);
        error = r;
    }

    public BillingResult getError() {
        return error;
    }
}
