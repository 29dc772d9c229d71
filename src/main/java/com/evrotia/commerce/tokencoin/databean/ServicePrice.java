/*
 * Holds the price of one value-added service: a service id, a price, a price type (points,
 * diamonds or money) and an ad position id. Instances are built from these four values or rebuilt
 * from a Parcel. The writeToParcel and Parcel-constructor pair share one field order.
 */
package com.evrotia.commerce.tokencoin.databean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 各个增值服务的支付价格封装
 */

public class ServicePrice implements android.os.Parcelable {

    public static final int PRICE_TYPE_INTEGRAL = 1;
    public static final int PRICE_TYPE_DIAMOND = 2;
    public static final int PRICE_TYPE_MONEY = 3;

    public static final int SERVICE_ID_THEME = 1;
    public static final int SERVICE_ID_GOSMS_VIP = 2;
    // 天气预报专业版
    public static final int SERVICE_ID_GOWEATHER_PRIME = 5;

    public int mServiceId; // 服务id
    public double mPrice; // 价格
    public int mPriceType; // 价格类型
    public int mAdPosition; // 广告位id

    /**
     * The argument order (service, position, price, type) differs from the field and parcel order,
     * so call sites must pass the position id second.
     */
    public ServicePrice(int serviceId, int positionId, double price, int priceType) {
        mServiceId = serviceId;
        mPrice = price;
        mPriceType = priceType;
        mAdPosition = positionId;

    }

    @Override
    public String toString() {
        // The ad position is left out of this text.
        return String.format("{[ServicePrice] mServiceId:%d, mPrice:%f, mPriceType:%d}", mServiceId, mPrice, mPriceType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the ServicePrice(Parcel) constructor: service id, price, price type, ad
        // position.
        dest.writeInt(mServiceId);
        dest.writeDouble(mPrice);
        dest.writeInt(mPriceType);
        dest.writeInt(mAdPosition);

    }

    public ServicePrice(Parcel in) {
        mServiceId = in.readInt();
        mPrice = in.readDouble();
        mPriceType = in.readInt();
        mAdPosition = in.readInt();
    }

    public static final Parcelable.Creator<ServicePrice> CREATOR = new ServicePriceCreator();
}
