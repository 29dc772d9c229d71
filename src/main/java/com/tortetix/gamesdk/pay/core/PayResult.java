package com.tortetix.gamesdk.pay.core;

/**
 * Outcome of one billing step. Response 0 is success; positive codes come from the billing service
 * (1 user cancelled, 3 billing unavailable, 7 already owned, 8 not owned), negative ones from
 * BillingClient itself, and 5000 and up from the pay flow.
 */
public class PayResult {
    private final int response;
    private final String message;

    public PayResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        // Only response 0 counts as success; every other code, negative ones included, is a
        // failure.
        return response == BillingClient.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // A null message prints as "null" here rather than throwing.
        return "PayResult: " + message + " (response: " + response + ")";
    }
}
