package com.tortetix.gamesdk.pay.core;

/**
 * Unchecked, so GameSdkApi.payResultHandler can pass it on without declaring it.
 */
public class PayException extends RuntimeException {
    private final PayResult result;

    public PayException(int response, String message) {
        this(new PayResult(response, message));
    }

    public PayException(PayResult result) {
        // The exception message is the result's message, so logs show it without calling
        // getResult.
        super(result.getMessage());
        this.result = result;
    }

    public PayResult getResult() {
        return result;
    }
}
