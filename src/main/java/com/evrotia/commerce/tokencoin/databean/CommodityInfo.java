/*
 * Holds one purchasable commodity: its id, point price, diamond count, icon, effective time, and
 * whether and under which transaction it was bought. Instances are made from an id, points and
 * icon, or rebuilt from a Parcel. The parcel constructor and writeToParcel share one field order,
 * and the nested icon is parcelled through its own CREATOR.
 */
package com.evrotia.commerce.tokencoin.databean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 商品信息的封装类
 */

public class CommodityInfo implements Parcelable {
    private static final long serialVersionUID = 5593897237030455060L;
    
    public String mCommodityId;
    public int mPoints;
    public int mDiamondNum;
    public CommodityIconInfo mIconInfo;
    /**
     * -1 is the value the three-argument constructor passes, so an item built without an effective
     * time reads as -1.
     */
    public int mEffectiveTime = -1;

    public boolean mIsPurchased = false;
    public String mTransIden;

    public CommodityInfo(Parcel in) {
        mCommodityId = in.readString();
        mPoints = in.readInt();
        mDiamondNum = in.readInt();
        // Reads the nested icon with CommodityIconInfo's class loader, so its CREATOR can be found
        // when unparcelling.
        mIconInfo = in.readParcelable(CommodityIconInfo.class.getClassLoader());
        mEffectiveTime = in.readInt();
        // The boolean goes over the parcel as an int, 1 for true and 0 for false; any other value
        // reads back as false.
        mIsPurchased = (1 == in.readInt());
        mTransIden = in.readString();
    }

    public CommodityInfo(String id, int points, int effectiveTime, CommodityIconInfo iconInfo) {
        mCommodityId = id;
        mPoints = points;
        mEffectiveTime = effectiveTime;
        mIconInfo = iconInfo;
    }
    
    public CommodityInfo(String id, int points, CommodityIconInfo iconInfo) {
       this(id, points, -1, iconInfo);
    }

    /**
     * Only the id is checked: a commodity with an id but no icon or zero points still counts as
     * valid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mCommodityId);
    }

    @Override
    public String toString() {
        return String.format("{[CommodityInfo] mCommodityId:%s, mPoints:%d, mIconInfo:%s}", mCommodityId, mPoints,
                mIconInfo != null ? mIconInfo.toString() : "null");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCommodityId);
        dest.writeInt(mPoints);
        dest.writeInt(mDiamondNum);
        // Order must match the Parcel constructor: id, points, diamonds, icon, effective time,
        // purchased flag, transaction id.
        dest.writeParcelable(mIconInfo, flags);
        dest.writeInt(mEffectiveTime);
        dest.writeInt(mIsPurchased ? 1 : 0);
        dest.writeString(mTransIden);
    }

    public static final Parcelable.Creator<CommodityInfo> CREATOR = new CommodityInfoCreator();
}
