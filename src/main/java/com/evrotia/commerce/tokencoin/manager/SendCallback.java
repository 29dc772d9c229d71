package com.evrotia.commerce.tokencoin.manager;

import com.evrotia.commerce.tokencoin.http.TokenCoinOper;
import com.evrotia.commerce.tokencoin.http.TokenCoinOperHttpHandler.TokenCoinOperListener;
import com.evrotia.commerce.tokencoin.http.TokenCoinOperHttpHandler.TokenCoinOperResult;

/**
 * On success the request is dropped from the queue and the next one is sent. On failure the send
 * only ends, so the request stays at the head of the queue and is retried on the next network event
 * or enqueue.
 */
class SendCallback implements TokenCoinOperListener {
    final PendingRequestSender owner;

    SendCallback(PendingRequestSender pendingRequestSender) {
        owner = pendingRequestSender;
    }

    @Override
    public void notifySuccess(TokenCoinOper request, TokenCoinOperResult result) {
        owner.removePending(request);
        owner.sending = false;
        owner.sendNextPending();
    }

    @Override
    public void notifyFailure(TokenCoinOper request, int status) {
        owner.sending = false;
    }
}
