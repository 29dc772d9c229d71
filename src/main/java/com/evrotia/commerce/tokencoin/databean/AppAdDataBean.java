/*
 * Holds one app advertisement (app name, package, icon and banner URLs, target URL, reward points,
 * score and ad-slot ids) and converts it to and from two forms: an Android Parcel, for passing
 * between components, and a flat JSONObject, for storage. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order, and fromDbJSON and toDbJSON must use the same key
 * names. The JSON form carries thirteen fields, and mBannerUrl travels only in the parcel.
 */
package com.evrotia.commerce.tokencoin.databean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jb.ga0.commerce.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用广告的数据封装类
 */
public class AppAdDataBean implements android.os.Parcelable {

    /**
     * 应用名
     */
    private String mAppName;
    /**
     * 包名
     */
    private String mPkgName;
    /**
     * apk大小
     */
    private String mSize;
    /**
     * Icon图标URL
     */
    private String mIconUrl;
    /**
     * Banner图标URL
     */
    private String mBannerUrl;
    /**
     * 目标URL
     */
    private String mTargetUrl;
    /**
     * mapid
     */
    private int mMapid;
    /**
     * preclick
     */
    private int mPreClick;
    /**
     * 是否需要UA
     */
    private int mNeedUA;
    /**
     * 积分奖励
     */
    private int mIntegral;
    /**
     * 下载量
     */
    private String mDownCount;
    /**
     * corpId参数
     */
    private String mCorpId;
    /**
     * adv_posid：广告位ID
     */
    private int mAdvPosid;
    
    private double mScore;
    
    public AppAdDataBean() {
    }
    
    /**
     * Short form that fills only five fields; the coin argument is stored as the reward points
     * (mIntegral), and every other field keeps its Java default.
     */
    public AppAdDataBean(String appName, String pkgName, int coin, int mapid, String iconUrl) {
        mPkgName = pkgName;
        mIntegral = coin;
        mMapid = mapid;
        mIconUrl = iconUrl;
        mAppName = appName;
    }
    
    public double getScore() {
        return mScore;
    }
    
    public void setScore(double score) {
        this.mScore = score;
    }

    public String getCorpId() {
        return mCorpId;
    }
    
    public void setCorpId(String corpId) {
        this.mCorpId = corpId;
    }
    
    public int getMapid() {
        return mMapid;
    }

    public void setMapid(int mapid) {
        this.mMapid = mapid;
    }

    public int getPreClick() {
        return mPreClick;
    }

    public void setPreClick(int preClick) {
        this.mPreClick = preClick;
    }

    public int getIntegral() {
        return mIntegral;
    }

    public void setIntegral(int integral) {
        this.mIntegral = integral;
    }

    public String getDownloadCount() {
        return mDownCount;
    }

    public void setDownloadCount(String downCount) {
        this.mDownCount = downCount;
    }

    public int getNeedUA() {
        return mNeedUA;
    }

    public void setNeedUA(int needUA) {
        this.mNeedUA = needUA;
    }

    public String getPackageName() {
        return mPkgName;
    }

    public void setPackageName(String packageName) {
        this.mPkgName = packageName;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.mTargetUrl = targetUrl;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        this.mAppName= appName;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public String getBannerUrl() {
        return mBannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.mBannerUrl = bannerUrl;
    }
    
    public String getSize() {
        return mSize;
    }
    
    public void setSize(String size) {
        this.mSize = size;
    }

    public int getAdvPosid() {
        return mAdvPosid;
    }

    public void setAdvPosid(int advPosid) {
        this.mAdvPosid = advPosid;
    }

    @Override
    public String toString() {
        // Prints only the fields useful for telling ads apart; mScore uses %f, so a score of 3
        // prints as 3.000000.
        return String.format(
                "{[AppAdDataBean] mAdvPosid:%d, mMapid:%d, mAppName:%s, mPkgName:%s, mTargetUrl:%s, mScore:%f}",
                mAdvPosid, mMapid, mAppName, mPkgName, mTargetUrl, mScore);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format: the AppAdDataBean(Parcel) constructor reads the
        // same fourteen values in the same order, so any field added or moved must change both
        // places together.
        dest.writeInt(mAdvPosid);
        dest.writeInt(mMapid);
        dest.writeString(mPkgName);
        dest.writeDouble(mScore);
        dest.writeString(mCorpId);
        dest.writeInt(mPreClick);
        dest.writeInt(mIntegral);
        dest.writeString(mDownCount);
        dest.writeInt(mNeedUA);
        dest.writeString(mTargetUrl);
        dest.writeString(mAppName);
        dest.writeString(mIconUrl);
        dest.writeString(mBannerUrl);
        dest.writeString(mSize);
    }
    
    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them;
     * reading out of order would shift every later value into the wrong field.
     */
    public AppAdDataBean(Parcel in) {
        mAdvPosid = in.readInt();
        mMapid = in.readInt();
        mPkgName = in.readString();
        mScore = in.readDouble();
        mCorpId = in.readString();
        mPreClick = in.readInt();
        mIntegral = in.readInt();
        mDownCount = in.readString();
        mNeedUA = in.readInt();
        mTargetUrl = in.readString();
        mAppName = in.readString();
        mIconUrl = in.readString();
        mBannerUrl = in.readString();
        mSize = in.readString();
    }
    
    /**
     * Android finds this field by the name CREATOR through reflection when it unparcels the class,
     * so it must stay public, static and named as is.
     */
    public static final Parcelable.Creator<AppAdDataBean> CREATOR = new AppAdDataBeanCreator();
    
    /**
     * Returns null for a null object; otherwise every missing key falls back to a default rather
     * than failing.
     */
    public static AppAdDataBean fromDbJSON(JSONObject json) {
        AppAdDataBean respoBean = null;
        if (json == null) {
            return respoBean;
        }
        respoBean = new AppAdDataBean();
        respoBean.setAdvPosid(json.optInt("advposid", 0));
        respoBean.setMapid(json.optInt("mapid", 0));
        respoBean.setPackageName(json.optString("packageName", ""));
        respoBean.setAppName(json.optString("appName", ""));
        respoBean.setIntegral(json.optInt("integral", 0));
        // Download count is kept as text, so a missing key becomes the string "0", not a number.
        respoBean.setDownloadCount(json.optString("downloadCount", "0"));
        respoBean.setPreClick(json.optInt("preClick", 0));
        respoBean.setIconUrl(json.optString("iconUrl", ""));
        respoBean.setNeedUA(json.optInt("needUA", 0));
        respoBean.setTargetUrl(json.optString("targetUrl", ""));
        // A missing size becomes "--", a placeholder that can be shown as is.
        respoBean.setSize(json.optString("size", "--"));
        respoBean.setCorpId(json.optString("corpId", ""));
        // A stored record with no score is read back with a score of 3.0.
        respoBean.setScore(json.optDouble("score", 3.0));
        return respoBean;
    }

    /**
     * Writes the same keys that fromDbJSON reads; a null String field leaves its key out, so
     * reading back gives that key's default, for example "" for a null package name.
     */
    public JSONObject toDbJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("advposid", mAdvPosid);
            json.put("mapid", mMapid);
            json.put("packageName", mPkgName);
            json.put("appName", mAppName);
            json.put("integral", mIntegral);
            json.put("downloadCount", mDownCount);
            json.put("preClick", mPreClick);
            json.put("iconUrl", mIconUrl);
            json.put("needUA", mNeedUA);
            json.put("targetUrl", mTargetUrl);
            json.put("size", mSize);
            json.put("corpId", mCorpId);
            json.put("score", mScore);
        } catch (JSONException e) {
            LogUtils.error("tokencoin", "error-->", e);
        }
        return json;
    }
}
