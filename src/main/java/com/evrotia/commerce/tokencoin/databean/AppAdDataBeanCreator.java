/*
 * Parcelable.Creator for AppAdDataBean: builds single items from a Parcel through the Parcel
 * constructor, and builds empty arrays.
 */
package com.evrotia.commerce.tokencoin.databean;

import android.os.Parcel;
import android.os.Parcelable;

final class AppAdDataBeanCreator implements Parcelable.Creator<AppAdDataBean> {
    @Override
    public AppAdDataBean createFromParcel(Parcel source) {
        return new AppAdDataBean(source);
    }

    @Override
    public AppAdDataBean[] newArray(int size) {
        return new AppAdDataBean[size];
    }
}
