/*
 * Callback for a patch-code submission: an order on success, otherwise an error code and
 * exception.
 */
package com.tortetix.gamesdk.pay.callback;

import com.tortetix.gamesdk.common.bean.OrderInfo;

public interface PatcherListener {

    void onSuccess(OrderInfo orderInfo);

    void onFailure(String errorCode, Exception e);
}
