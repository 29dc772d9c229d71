/*
 * Keeps a queue of token-coin operations that is mirrored in the upload-fail table, so unsent ones
 * survive a restart. init loads the stored queue, subscribes to network changes and tries a first
 * send; enqueue adds to both list and table. sendNextPending sends only the head, and SendCallback
 * removes it and sends the next on success. init must run before enqueue, because the context,
 * database and list are only set there.
 */
package com.evrotia.commerce.tokencoin.manager;

import android.content.Context;

import com.jb.ga0.commerce.util.NetUtil;
import com.jb.ga0.commerce.util.io.Database;
import com.jb.ga0.commerce.util.observer.NetStateObserver;
import com.evrotia.commerce.tokencoin.database.IntegralWallDatabase;
import com.evrotia.commerce.tokencoin.database.UploadFailTable;
import com.evrotia.commerce.tokencoin.http.TokenCoinOper;
import com.evrotia.commerce.tokencoin.http.TokenCoinOperHttpHandler;
import com.evrotia.commerce.tokencoin.integralwall.IntegralwallManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送积分数据
 */
public class PendingRequestSender implements NetStateObserver.NetStateListener {
    private static PendingRequestSender instance;
    private Context context;
    private TokenCoinOperHttpHandler requestSender;
    private Database database;
    private List<TokenCoinOper> pendingRequests;
    /**
     * Empty array used only as a monitor, guarding the list and the table together.
     */
    private byte[] lock = new byte[0];
    /**
     * True while the head request is out, until SendCallback hears its result.
     */
    volatile boolean sending;

    private PendingRequestSender() {
    }

    public static PendingRequestSender getInstance() {
        if (instance == null) {
            instance = new PendingRequestSender();
        }
        return instance;
    }

    public void init(Context context, TokenCoinOperHttpHandler sender) {
        this.context = context;
        this.requestSender = sender;

        //读取发送失败记录
        database = IntegralWallDatabase.getInstance(this.context);
        pendingRequests = UploadFailTable.queryUploadFails(database);
        // No stored records is treated as an empty queue.
        if (pendingRequests == null) {
            pendingRequests = new ArrayList<TokenCoinOper>();
        }

        // From here on, coming back online or onto Wi-Fi retries the head of the queue.
        NetStateObserver.getInstance(context).registerListener(this);
        sendNextPending();
    }

    public void enqueue(TokenCoinOper request) {
        if (request == null) {
            return;
        }
        synchronized (lock) {
            // The list and the table change under one lock, so a request is never in one without
            // the other.
            pendingRequests.add(request);
            UploadFailTable.insertUploadFail(database, request);
        }
        if (NetUtil.isNetworkAvailable(this.context)) {
            sendNextPending();
        }
    }

    final void removePending(TokenCoinOper request) {
        synchronized (lock) {
            pendingRequests.remove(request);
            // The table row is matched by transaction id, while the list removal relies on the
            // request's equals.
            UploadFailTable.deleteUploadFail(database, request.getTransactionIden());
        }
    }

    /**
     * Sends only the head of the queue. The next item goes out after SendCallback reports success,
     * so sends stay serial: a network event or enqueue while one is still in flight sends nothing.
     */
    final void sendNextPending() {
        synchronized (lock) {
            // Sends only when nothing is in flight, the queue is non-empty, the network is up and
            // the integral wall manager reports ready; otherwise a later event must call again.
            if (!sending && pendingRequests != null && pendingRequests.size() > 0 && NetUtil.isNetworkAvailable(this.context) &&
                    IntegralwallManager.getInstance(this.context).isReady()) {
                // Set before the request goes out, so a callback that arrives at once, even on
                // this thread through the reentrant lock, clears it correctly.
                sending = true;
                TokenCoinOper request = pendingRequests.get(0);
                requestSender.requestTokenCoinOper(request, new SendCallback(this));
            }
        }
    }

    @Override
    public void onNetStateChanged(boolean isOnLine) {
        if (isOnLine) {
            sendNextPending();
        }
    }

    @Override
    public void onWifiStateChanged(boolean isWifi) {
        if (isWifi) {
            sendNextPending();
        }
    }
}
