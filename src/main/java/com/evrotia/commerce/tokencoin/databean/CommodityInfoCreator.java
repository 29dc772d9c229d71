/*
 * Parcelable.Creator for CommodityInfo, building single items from a Parcel and building empty
 * arrays.
 */
package com.evrotia.commerce.tokencoin.databean;

import android.os.Parcel;
import android.os.Parcelable;

final class CommodityInfoCreator implements Parcelable.Creator<CommodityInfo> {
    @Override
    public CommodityInfo createFromParcel(Parcel source) {
        return new CommodityInfo(source);
    }

    @Override
    public CommodityInfo[] newArray(int size) {
        return new CommodityInfo[size];
    }
}
