/*
 * Gathers device, locale, network, channel and version facts from DeviceInfo into one JSON object,
 * then returns it Base64-encoded from its UTF-8 bytes. JSON and encoding failures are logged and
 * give null. The IllegalArgumentException from getChannel is not caught and reaches the caller.
 */
package com.tortetix.gamesdk.common.device;

import android.content.Context;

import com.tortetix.gamesdk.GameSdkLog;
import com.tortetix.gamesdk.common.crypto.Base64Util;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息的Base64编码
 */
public class DeviceInfoEncoder {

    public static String encode(Context context) {
        try {
            JSONObject object = new JSONObject();
            object.put("did", DeviceInfo.getDeviceId(context));// 硬件编码
            object.put("dtype", DeviceInfo.getDeviceType());// 设备类型 -- 1为phone
            object.put("lang", DeviceInfo.getLanguage(context));// 获取手机的系统语言编码,eg en
            object.put("country", DeviceInfo.getCountry(context));// 获取当前系统的国家编码，eg US
            object.put("country_cm", DeviceInfo.getSimCountry(context));// 根据sim卡的国家代码获取
            object.put("net_type", DeviceInfo.getNetworkType(context));// 有4G|3G|2G|WIFI|UNKNOWN
            object.put("channel", DeviceInfo.getChannel(context));
            object.put("phone_model", DeviceInfo.getPhoneModel());
            object.put("app_version_number", DeviceInfo.getAppVersionCode(context));
            object.put("system_version_name", DeviceInfo.getSystemVersion());
            // Sent as a fixed string, whereas app_version_number goes in as an int, which is -1
            // when the lookup failed.
            object.put("sdk_version_number", "5");
            return Base64Util.encode(object.toString().getBytes("utf-8"));
        } catch (JSONException e) {
            GameSdkLog.log("DeviceBase64", e.toString());
        } catch (UnsupportedEncodingException e) {
            GameSdkLog.log("DeviceBase64", e.toString());
        }
        return null;
    }
}
