package com.tortetix.gamesdk.pay.callback;

import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.pay.core.PayResult;

/**
 * Steps of one store purchase: the server's order, then its success or failure.
 */
public interface IPayListener {

    /**
     * Comes first, once the server's order exists. One of the two below follows.
     */
    void onOrderSuccess(OrderInfo orderInfo);

    void onPaySuccess(OrderInfo orderInfo);

    void onPayFailure(OrderInfo orderInfo, PayResult result);
}
