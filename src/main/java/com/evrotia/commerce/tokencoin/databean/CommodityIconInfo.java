/*
 * Describes a product icon that comes either from an image URL or from a drawable resource in an
 * app package, and draws it into an ImageView. The URL constructor and the resource constructor
 * each fill one source, and fillImageView picks the URL first, then the resource. The three fields
 * are written to and read from a Parcel in one fixed order.
 */
package com.evrotia.commerce.tokencoin.databean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.jb.ga0.commerce.util.imageloader.ImageManager;
import com.jb.ga0.commerce.util.imageloader.ImageUrlUtils;

/**
 * 商品的图标
 */

public class CommodityIconInfo implements Parcelable {
    public String mIconUrl;
    public String mPkgName;
    public int mIconResId;

    /**
     * A string that starts with "http:" or "https:" is used as is; anything else is treated as a
     * relative path and expanded by ImageUrlUtils.getFullUrl, so "icon/a.png" becomes a full
     * address. The argument must not be null.
     */
    public CommodityIconInfo(String iconUrl) {
        if (iconUrl.startsWith("http:") || iconUrl.startsWith("https:")) {
            mIconUrl = iconUrl;
        } else {
            mIconUrl = ImageUrlUtils.getFullUrl(iconUrl);
        }
    }

    /**
     * Records the calling context's own package, so the resource id is later looked up in that
     * package's resources.
     */
    public CommodityIconInfo(Context context, int iconResId) {
        mPkgName = context.getPackageName();
        mIconResId = iconResId;
    }

    /**
     * Loads the URL asynchronously through the shared ImageManager under the "tokencoin" group;
     * without a URL it falls back to the resource, and does nothing if the package is unknown or
     * the id is not positive.
     */
    public void fillImageView(Context context, ImageView image) {
        if (mIconUrl != null) {
            ImageManager.getInstance(context).displayImage(image, "tokencoin", mIconUrl, null, null);
        } else {
            if (mPkgName != null && mIconResId > 0) {
                Context appContext = null;
                try {
                    // Builds a context for the stored package so that the resource id is resolved
                    // against that package's resources.
                    appContext = context.createPackageContext(mPkgName, Context.CONTEXT_IGNORE_SECURITY);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                image.setImageDrawable(appContext.getResources().getDrawable(mIconResId));
            }
        }
    }

    @Override
    public String toString() {
        return String.format("{[CommodityIconInfo] mIconUrl:%s, mPkgName:%s, mIconResId:%d}", mIconUrl, mPkgName,
                mIconResId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the CommodityIconInfo(Parcel) constructor: URL, package, resource id.
        dest.writeString(mIconUrl);
        dest.writeString(mPkgName);
        dest.writeInt(mIconResId);
    }

    public CommodityIconInfo(Parcel in) {
        mIconUrl = in.readString();
        mPkgName = in.readString();
        mIconResId = in.readInt();
    }

    public static final Parcelable.Creator<CommodityIconInfo> CREATOR = new CommodityIconInfoCreator();
}
