/*
 * Parcelable.Creator for CommodityIconInfo, building single items from a Parcel and building empty
 * arrays when Android asks for them.
 */
package com.evrotia.commerce.tokencoin.databean;

import android.os.Parcel;
import android.os.Parcelable;

final class CommodityIconInfoCreator implements Parcelable.Creator<CommodityIconInfo> {
    @Override
    public CommodityIconInfo createFromParcel(Parcel source) {
        return new CommodityIconInfo(source);
    }

    @Override
    public CommodityIconInfo[] newArray(int size) {
        return new CommodityIconInfo[size];
    }
}
