/*
 * Parcelable.Creator for PurchasedCommodity: builds single items from a Parcel through its Parcel
 * constructor, and builds empty arrays.
 */
package com.evrotia.commerce.tokencoin.databean;

import android.os.Parcel;
import android.os.Parcelable;

final class PurchasedCommodityCreator implements Parcelable.Creator<PurchasedCommodity> {
    @Override
    public PurchasedCommodity createFromParcel(Parcel source) {
        return new PurchasedCommodity(source);
    }

    @Override
    public PurchasedCommodity[] newArray(int size) {
        return new PurchasedCommodity[size];
    }
}
