/*
 * Static readers for device and app identity values. Missing values become "" (0 for the version
 * code), so a header can be built from them without null checks. The telephony readers also catch
 * any exception, including a missing service or a refused permission.
 */
package com.jb.ga0.commerce.util.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Device and app values sent in request headers. A value the device does not give (or does not
 * let this app read) is "".
 */
public class ClientInfo {

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getImei(Context context) {
        // getDeviceId throws a SecurityException without the phone-state permission, and telephony
        // may return null on a device without the service. Both cases end in the catch and return
        // "".
        try {
            String imei = telephony(context).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            String imsi = telephony(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The SIM's country, else the locale's.
     */
    public static String getCountry(Context context) {
        String country = null;
        try {
            // A SIM country is usually a lower-case ISO code such as "us", while the locale
            // fallback is normally upper case ("US"), so callers may see either case.
            country = telephony(context).getSimCountryIso();
        } catch (Exception e) {
            // falls back to the locale
        }
        return TextUtils.isEmpty(country) ? Locale.getDefault().getCountry() : country;
    }

    /**
     * The channel the app names in its manifest meta-data "easefun_channel".
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data values keep their manifest type, so a numeric channel arrives as an
            // Integer; String.valueOf turns 200 into "200".
            Object channel = appInfo.metaData == null ? null : appInfo.metaData.get("easefun_channel");
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * May be null on a device without the service; each caller relies on its own catch block for
     * that case.
     */
    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
