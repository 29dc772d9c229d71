/*
 * Holds the purchase state of one commodity (status, validity days, commodity id, transaction id
 * and operation time) and parses server query results into lists of it. Two static parsers read a
 * JSONObject keyed either by commodity id or by transaction id. Each one returns whatever it
 * parsed before a JSON error, rather than throwing. Instances also travel between components as
 * Parcels in one fixed field order.
 */
package com.evrotia.commerce.tokencoin.databean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jb.ga0.commerce.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品查询相关bean
 */

public class PurchasedCommodity implements Parcelable {

    /**
     * 商品状态:生效/过期
     */
    public static final int STATUS_INVALID = 0;
    /**
     * A status of 1 means the purchase is in effect; isPurchased tests only for this value, so any
     * other status counts as not purchased.
     */
    public static final int STATUS_VALID = 1;

    /**
     * 商品状态
     */
    public int mStatus;
    /**
     * 商品有效期(单位：天)
     */
    public int mDays;
    /**
     * 商品id
     */
    public String mCommodityId;
    /**
     * 交易id
     */
    public String mTransId;
    /**
     * 操作时间
     */
    public long mOpTime;

    /**
     * True only when mStatus equals STATUS_VALID.
     */
    public boolean isPurchased() {
        return mStatus == STATUS_VALID;
    }

    /**
     * 解析查询购买结果
     * 
     * @param originData 原始数据
     * @param ids 查询的商品id列表
     * @return 结果列表,如果解析失败，则只包含失败前已解析的item
     */
    public static List<PurchasedCommodity> parse(JSONObject originData, List<String> ids) {
        // The ids list must not be null; its size bounds the loop, and an empty list gives an
        // empty result.
        int count = ids.size();
        List<PurchasedCommodity> resultList = new ArrayList<PurchasedCommodity>();
        try {
            JSONObject object;
            for (int i = 0; i < count; i++) {
                // Ids with no object under their key are skipped silently, so the result can be
                // shorter than the ids list.
                object = originData.optJSONObject(ids.get(i));
                if (object != null) {
                    PurchasedCommodity result = new PurchasedCommodity();
                    result.mCommodityId = ids.get(i);
                    // getInt throws when "status" or "tdays" is missing or not numeric; that exits
                    // the loop, so for ids [a, b, c] where b lacks "tdays", only a is returned.
                    result.mStatus = object.getInt("status");
                    result.mDays = object.getInt("tdays");
                    resultList.add(result);
                }
            }
        } catch (JSONException e) {
            LogUtils.error("tokencoin", "PurchasedCommodity::parse-->", e);
        }
        return resultList;
    }
    
    /**
     * 根据交易id解析查询购买结果
     * 
     * @param originData 原始数据
     * @param transIds 需要查询的交易id列表
     * @return 结果列表,如果解析失败，则只包含失败前已解析的item
     */
    public static List<PurchasedCommodity> parseForTransId(JSONObject originData, List<String> transIds) {
        int count = transIds.size();
        List<PurchasedCommodity> resultList = new ArrayList<PurchasedCommodity>();
        try {
            JSONObject object;
            for (int i = 0; i < count; i++) {
                // Here the keys of originData are transaction ids rather than commodity ids.
                object = originData.optJSONObject(transIds.get(i));
                if (object != null) {
                    PurchasedCommodity result = new PurchasedCommodity();
                                  
                    result.mTransId = transIds.get(i);
                    // The commodity id and operation time are optional: a missing commodityId
                    // becomes "" and a missing opTime becomes 0, while status and tdays are still
                    // required.
                    result.mCommodityId = object.optString("commodityId");
                    result.mStatus = object.getInt("status");
                    result.mDays = object.getInt("tdays");
                    result.mOpTime = object.optLong("opTime");
                    resultList.add(result);
                }
            }
        } catch (JSONException e) {
            LogUtils.error("tokencoin", "PurchasedCommodity::parse-->", e);
        }
        return resultList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the PurchasedCommodity(Parcel) constructor: status, days, commodity id,
        // transaction id, operation time.
        dest.writeInt(mStatus);
        dest.writeInt(mDays);
        dest.writeString(mCommodityId);
        dest.writeString(mTransId);
        dest.writeLong(mOpTime);
    }

    public PurchasedCommodity(Parcel in) {
        mStatus = in.readInt();
        mDays = in.readInt();
        mCommodityId = in.readString();
        mTransId = in.readString();
        mOpTime = in.readLong();
    }

    public PurchasedCommodity() {
    }

    public static final Parcelable.Creator<PurchasedCommodity> CREATOR = new PurchasedCommodityCreator();
}
