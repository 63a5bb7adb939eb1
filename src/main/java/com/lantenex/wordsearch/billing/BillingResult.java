package com.lantenex.wordsearch.billing;

/**
 * Outcome of a billing operation: the store's response code (0 is success, negative codes are
 * the helper's own) and a message.
 */
public class BillingResult {

    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response " + response + ")";
    }
}
