/*
 * Static helpers that read device, locale, network and app facts from an Android Context and
 * return plain values, mostly falling back to an empty string, 0 or -1 instead of throwing.
 * getNetworkType turns the connection into a label through getNetworkKind, which hands cellular
 * links to getMobileNetworkKind. The device id is stored in private SharedPreferences so it stays
 * the same across calls and launches. getChannel throws on purpose when its manifest meta-data
 * value is null.
 */
package com.tortetix.gamesdk.common.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.GameSdkLog;

import java.text.SimpleDateFormat;
import java.util.UUID;

/**
 * 获取设备的一些信息的工具类
 */

public class DeviceInfo {

    /**
     * Returns the saved id if there is one, else ANDROID_ID, else a random UUID; a null context
     * gives "". Once the id is stored, later calls skip the lookup.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";
        if (context == null) {
            deviceId = "";
        } else {
            SharedPreferences preferences = context.getSharedPreferences("game_sdk_machine", Context.MODE_PRIVATE);
            // Null here, not an empty string, means nothing has been saved yet, so any stored
            // value is reused as is.
            deviceId = preferences.getString("device_id", null);
            if (deviceId == null) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // A missing or empty ANDROID_ID falls back to a random UUID. That is why the value
                // must be persisted: a new UUID would differ on every call.
                if (deviceId == null || deviceId.equals(""))

                    deviceId = UUID.randomUUID().toString();
                // apply() writes asynchronously; the value returned is the same one being saved.
                preferences.edit().putString("device_id", deviceId).apply();
            }
            GameSdkLog.info("android id " + deviceId);
        }
        return deviceId;
    }

    /**
     * Any exception from the lookup, such as a missing phone permission or a null context, gives
     * "" instead of propagating.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager phone = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return phone.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fixed value, which the encoder sends as the device type.
     */
    public static int getDeviceType() {
        return 1;
    }

    /**
     * 获取手机的系统语言编码,eg en
     */
    public static String getLanguage(Context context) {
        // A null context throws here; unlike the telephony getters, the locale getters have no
        // fallback.
        return context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
    }

    /**
     * 获取当前系统的国家编码，eg US
     */
    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry().toUpperCase();
    }

    /**
     * 获取SIM卡的国家编码，eg US
     */
    public static String getSimCountry(Context context) {
        String simCountryIso = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // 获取SIM卡的国家代码
            simCountryIso = tm.getSimCountryIso();
        } catch (Exception e) {
        }
        // When the SIM reports several codes separated by commas, the first non-blank of the first
        // two parts is used. For example, "us,cn" gives "US" and " ,cn" gives "CN".
        if (simCountryIso != null && !simCountryIso.trim().equals("")) {
            // 可能包含以逗号分隔的多个值
            if (simCountryIso.contains(",")) {
                String[] result = simCountryIso.split(",");
                if (result.length > 1) {
                    if (result[0] != null && !result[0].trim().equals("")) {
                        return result[0].toUpperCase();
                    } else if (result[1] != null && !result[1].trim().equals("")) {
                        return result[1].toUpperCase();
                    }
                }
            }
        }
        // With no comma, or when neither of the first two parts is usable, the whole raw value is
        // upper-cased. A failed lookup leaves "".
        return simCountryIso == null ? "" : simCountryIso.toUpperCase();
    }

    /**
     * Reads the channel from application meta-data and returns it by string concatenation, so a
     * numeric meta-data value comes back as its decimal text.
     */
    public static String getChannel(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Object channelname = "";
        if (packageManager != null) {
            try {
                ApplicationInfo appInfo = packageManager
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    // get() is used rather than getString(), so non-string meta-data such as an
                    // integer is accepted.
                    channelname = appInfo.metaData.get("gomo_game_channel");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Only a null value from the meta-data lookup throws; a failed package lookup leaves the
        // "" default.
        if (channelname == null) {
            throw new IllegalArgumentException("application gomo_game_channel can not be empty ");
        }
        GameSdkLog.info("channel id :" + channelname);
        return channelname + "";
    }

    /**
     * Maps getNetworkKind's code: 1 is 2G, 2 is 3G, 3 is 4G, 4 is WIFI, and anything else,
     * including 0, is UNKNOWN.
     */
    public static String getNetworkType(Context context) {
        String networkType = "UNKNOWN";
        int networkKind = getNetworkKind(context);
        switch (networkKind) {
            case 1:
                networkType = "2G";
                break;
            case 2:
                networkType = "3G";
                break;
            case 3:
                networkType = "4G";
                break;
            case 4:
                networkType = "WIFI";
                break;
            default:
                networkType = "UNKNOWN";
                break;
        }
        return networkType;
    }

    /**
     * 网络类型，wifi 2 3 4g, 未知
     *
     * @return 0 , 未知(unknown); 1 2g; 2 3g; 3 4g; 4 wifi
     */
    private static int getNetworkKind(
            Context context) {
        // Every path that cannot find a type leaves the result at 0. That includes a null context,
        // a missing service, no connected network and any exception.
        int result = 0;
        try {
            if (context != null) {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    NetworkInfo netInfo = manager.getActiveNetworkInfo();
                    if (netInfo != null && netInfo.isConnected()) {
                        String typeName = netInfo.getTypeName();
                        // Only the type names WIFI and MOBILE are recognised, ignoring case; any
                        // other name counts as unknown.
                        if (typeName.equalsIgnoreCase("WIFI")) {
                            result = 4;
                        } else if (typeName.equalsIgnoreCase("MOBILE")) {
                            // If the mobile lookup throws, for example on a null TelephonyManager,
                            // the catch below turns that into 0.
                            result = getMobileNetworkKind(context);
                        } else {
                            result = 0;
                        }
                    } else {
                        result = 0;
                    }
                } else {
                    result = 0;
                }
            } else {
                result = 0;
            }
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    /**
     * 得到手机当前的移动网络连接情况
     *
     * <br>0 , 未知(unknown); </br>
     * <br>1 2g; </br>
     * <br>2 3g; </br>
     * <br>3 4g; </br>
     */
    private static int getMobileNetworkKind(
            Context context) {
        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Groups radio technologies into generations. CDMA, EDGE, 1xRTT, iDen and GPRS give 1; the
        // EVDO, EHRPD and HSPA families and UMTS give 2; LTE gives 3.
        int networkType = telManager.getNetworkType();
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return 1;
            /** Current network is EVDO revision 0 */
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return 2;
            /** Current network is EDGE */
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return 1;
            /** Current network is EHRPD */
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return 2;
            /** Current network is EVDO revision A */
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return 2;
            /** Current network is EVDO revision B */
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return 2;
            /** Current network is 1xRTT */
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 1;
            /** Current network is iDen */
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            /** Current network is HSDPA */
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return 2;
            /** Current network is HSPA */
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return 2;
            /** Current network is HSPAP, 3.5G */
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 2;
            /** Current network is HSUPA */
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return 2;
            /** Current network is LTE */
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 3;
            /** Current network is GPRS */
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return 1;
            /** network type is unknown */
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return 0;
            /** Current network is UMTS */
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return 2;
            // Any type not listed, such as NR, maps to 0, which getNetworkType reports as UNKNOWN.
            default:
                return 0;
        }
    }

    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Returns client id, secret and RSA public key, in that order, from application meta-data. An
     * entry stays null when its key is absent, and all three stay null when the lookup fails.
     */
    public static String[] getClientCredentials(Context context) {
        String[] clientCredentials = new String[3];
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                ApplicationInfo appInfo = packageManager
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    clientCredentials[0] = appInfo.metaData
                            .getString("gomo_game_app_clientid");
                    clientCredentials[1] = appInfo.metaData
                            .getString("gomo_game_app_secret");
                    clientCredentials[2] = appInfo.metaData
                            .getString("gomo_game_rsa_publicKey");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return clientCredentials;
    }

    public static int getAppVersionCode(Context context) {
        // -1 is returned when the package lookup fails or yields nothing.
        int code = -1;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                PackageInfo packageInfo = packageManager
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                if (packageInfo != null) {
                    code = packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    public static String getAppVersionName(Context context) {
        String name = "";
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                PackageInfo packageInfo = packageManager
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                if (packageInfo != null) {
                    // versionName is copied straight from PackageInfo and may itself be null; ""
                    // is only the default when the lookup fails.
                    name = packageInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return name;
    }

    public static String getDefaultPackageName(){
        // Relies on GameSdkApi.sContext being set; while it is null this returns "".
        return getPackageName(GameSdkApi.sContext);
    }

    /**
     * 获取app的包名
     */
    public static String getPackageName(Context context) {
        return (context != null) ? context.getPackageName() : "";
    }

    public static String getCurrentTime() {
        long currentTime = System.currentTimeMillis();
        // Formats the date and 24-hour time in the default time zone. A new formatter per call
        // avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(currentTime);
    }
}
