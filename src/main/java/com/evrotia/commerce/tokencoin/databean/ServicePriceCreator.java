/*
 * Parcelable.Creator for ServicePrice, building single items from a Parcel and building empty
 * arrays.
 */
package com.evrotia.commerce.tokencoin.databean;

import android.os.Parcel;
import android.os.Parcelable;

final class ServicePriceCreator implements Parcelable.Creator<ServicePrice> {
    @Override
    public ServicePrice createFromParcel(Parcel source) {
        return new ServicePrice(source);
    }

    @Override
    public ServicePrice[] newArray(int size) {
        return new ServicePrice[size];
    }
}
