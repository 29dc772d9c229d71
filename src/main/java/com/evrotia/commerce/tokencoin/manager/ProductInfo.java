/*
 * Describes one product's integral-wall settings: identity strings, a product id, a type code and
 * flags for ads and enablement. createForType maps a ProductType to a subclass whose constructor
 * first runs the base constructor, which loads advPosId from shared preferences, then overwrites
 * the identity fields with that product's fixed values. setAdvPosId changes the stored position,
 * so later profiles load the new value.
 */
package com.evrotia.commerce.tokencoin.manager;

import android.content.Context;

import com.jb.ga0.commerce.util.preference.PreferencesManager;

/**
 * 产品信息
 */
public class ProductInfo {
    /**
     * Fixed strings that none of the subclasses here change.
     */
    public String defaultKey = "YOUR_DEFAULT_KEY";
    public String defaultSecret = "YOUR_DEFAULT_SECRET";
    /**
     * appKey, appSecret, productId and typeCode are filled in by every subclass constructor; a
     * bare ProductInfo leaves them null or 0.
     */
    public String appKey;
    public String appSecret;
    public String productId;
    public int typeCode;
    public int gaidType;
    /**
     * Off unless a subclass turns it on; seven products do: GoSms, ColorJump, NextLauncher,
     * GoPower, SPhotoEditor, MyWeatherReport and CoolSms.
     */
    public boolean showAd = false;
    public int advPosId;
    /**
     * No subclass here changes this, so every profile starts with 6.
     */
    public int loadLimit = 6;
    /**
     * Only ZeroCameraInfo sets this to false.
     */
    public boolean enabled = true;

    public ProductInfo(Context context) {
        SharePreferenceManager spf = SharePreferenceManager.getInstance(context);
        PreferencesManager prefs = spf.getPrefs();
        // Read on every construction, with 0 when nothing has been stored yet.
        advPosId = prefs.getInt("adv_pos_id", 0);
    }

    public void setAdvPosId(Context context, int advPosId) {
        // Writes and commits only on a change, so setting the same value again costs no disk
        // write.
        if (this.advPosId != advPosId) {
            this.advPosId = advPosId;
            SharePreferenceManager spf = SharePreferenceManager.getInstance(context);
            PreferencesManager prefs = spf.getPrefs();
            prefs.putInt("adv_pos_id", advPosId);
            prefs.commit();
        }
    }

    /**
     * Each value equals the constant's position in declaration order, from 0 to 18. These numbers
     * are separate from productId and typeCode: GoKeyboard is 5 here but has productId "58" and
     * typeCode 56.
     */
    public static enum ProductType {
        GoSms(0),
        GoLauncherTheme(1),
        GoWeather(2),
        ZeroLauncher(3),
        GoLauncher(4),
        GoKeyboard(5),
        ColorJump(6),
        ZeroCamera(7),
        NextLauncher(8),
        GoKeyboardPro(9),
        GoSecurity(10),
        GoPower(11),
        SPhotoEditor(12),
        MyWeatherReport(13),
        CoolSms(14),
        HiKeyboard(15),
        DoomRacing(16),
        BubbleFish(17),
        Pululu(18);
        private int value;

        ProductType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ProductType fromValue(int value) {
            // Indexes values() directly, which works only because each value equals its ordinal:
            // fromValue(5) gives GoKeyboard, while 19 or a negative number throws
            // ArrayIndexOutOfBoundsException.
            return ProductType.values()[value];
        }
    }

    public static ProductInfo createForType(Context context, ProductType productType) {
        ProductInfo info;
        // A null productType throws NullPointerException at this switch.
        switch (productType) {
            case GoSms:
                info = new GoSmsInfo(context);
                break;
            case GoLauncherTheme:
                info = new GoLauncherThemeInfo(context);
                break;
            case GoWeather:
                info = new GoWeatherInfo(context);
                break;
            case ZeroLauncher:
                info = new ZeroLauncherInfo(context);
                break;
            case GoLauncher:
                info = new GoLauncherInfo(context);
                break;
            case GoKeyboard:
                info = new GoKeyboardInfo(context);
                break;
            case ColorJump:
                info = new ColorJumpInfo(context);
                break;
            case ZeroCamera:
                info = new ZeroCameraInfo(context);
                break;
            case NextLauncher:
                info = new NextLauncherInfo(context);
                break;
            case GoKeyboardPro:
                info = new GoKeyboardProInfo(context);
                break;
            case GoSecurity:
                info = new GoSecurityInfo(context);
                break;
            case GoPower:
                info = new GoPowerInfo(context);
                break;
            case SPhotoEditor:
                info = new SPhotoEditorInfo(context);
                break;
            case MyWeatherReport:
                info = new MyWeatherReportInfo(context);
                break;
            case CoolSms:
                info = new CoolSmsInfo(context);
                break;
            case HiKeyboard:
                info = new HiKeyboardInfo(context);
                break;
            case DoomRacing:
                info = new DoomRacingInfo(context);
                break;
            case BubbleFish:
                info = new BubbleFishInfo(context);
                break;
            case Pululu:
                info = new PululuInfo(context);
                break;
            // Any type without its own case gets a GoSms profile.
            default:
                info = new GoSmsInfo(context);
                break;
        }
        return info;
    }

    public static class GoSmsInfo extends ProductInfo {
        private String[] packageNames = new String[]{
                "com.jb.gosms.combo1.normal",
                "com.jb.gosms.unlimited.themes.normal",
                "com.jb.gosms.combo.super.normal"
        };

        /**
         * Turns ads on and uses productId "50" with typeCode 6.
         */
        public GoSmsInfo(Context context) {
            super(context);
            appKey = "YOUR_GO_SMS_APP_KEY";
            appSecret = "YOUR_GO_SMS_APP_SECRET";
            productId = "50";
            typeCode = 6;
            showAd = true;
        }
    }

    public static class GoLauncherThemeInfo extends ProductInfo {
        /**
         * Shares appKey, appSecret and productId "57" with GoLauncherInfo; only typeCode 5 against
         * 11 tells the two apart.
         */
        public GoLauncherThemeInfo(Context context) {
            super(context);
            appKey = "YOUR_GO_LAUNCHER_APP_KEY";
            appSecret = "YOUR_GO_LAUNCHER_APP_SECRET";
            productId = "57";
            typeCode = 5;
        }
    }

    public static class GoWeatherInfo extends ProductInfo {
        /**
         * Ads stay off; productId "52" with typeCode 2.
         */
        public GoWeatherInfo(Context context) {
            super(context);
            appKey = "YOUR_GO_WEATHER_APP_KEY";
            appSecret = "YOUR_GO_WEATHER_APP_SECRET";
            productId = "52";
            typeCode = 2;
        }
    }

    public static class ZeroLauncherInfo extends ProductInfo {
        /**
         * productId "3" with typeCode 73; ads stay off.
         */
        public ZeroLauncherInfo(Context context) {
            super(context);
            appKey = "YOUR_ZERO_LAUNCHER_APP_KEY";
            appSecret = "YOUR_ZERO_LAUNCHER_APP_SECRET";
            productId = "3";
            typeCode = 73;
        }
    }

    public static class GoLauncherInfo extends ProductInfo {
        /**
         * Same keys and productId as GoLauncherThemeInfo, but typeCode 11.
         */
        public GoLauncherInfo(Context context) {
            super(context);
            appKey = "YOUR_GO_LAUNCHER_APP_KEY";
            appSecret = "YOUR_GO_LAUNCHER_APP_SECRET";
            productId = "57";
            typeCode = 11;
        }
    }

    public static class GoKeyboardInfo extends ProductInfo {
        /**
         * productId "58" with typeCode 56; this is the only class that CurrentProduct.isGoKeyboard
         * recognises.
         */
        public GoKeyboardInfo(Context context) {
            super(context);
            appKey = "YOUR_GO_KEYBOARD_APP_KEY";
            appSecret = "YOUR_GO_KEYBOARD_APP_SECRET";
            productId = "58";
            typeCode = 56;
        }
    }

    public static class GoKeyboardProInfo extends ProductInfo {
        /**
         * Extends ProductInfo directly, not GoKeyboardInfo, with productId "88" and typeCode 119.
         */
        public GoKeyboardProInfo(Context context) {
            super(context);
            appKey = "YOUR_GO_KEYBOARD_PRO_APP_KEY";
            appSecret = "YOUR_GO_KEYBOARD_PRO_APP_SECRET";
            productId = "88";
            typeCode = 119;
        }
    }

    public static class ZeroCameraInfo extends ProductInfo {
        /**
         * The only profile built with enabled set to false.
         */
        public ZeroCameraInfo(Context context) {
            super(context);
            appKey = "YOUR_ZERO_CAMERA_APP_KEY";
            appSecret = "YOUR_ZERO_CAMERA_APP_SECRET";
            productId = "71";
            typeCode = 87;
            enabled = false;
        }
    }

    public static class ColorJumpInfo extends ProductInfo {
        /**
         * Turns ads on; productId "91" with typeCode 116.
         */
        public ColorJumpInfo(Context context) {
            super(context);
            appKey = "YOUR_COLOR_JUMP_APP_KEY";
            appSecret = "YOUR_COLOR_JUMP_APP_SECRET";
            productId = "91";
            typeCode = 116;
            showAd = true;
        }
    }

    public static class NextLauncherInfo extends ProductInfo {
        /**
         * Turns ads on; productId "6" with typeCode 13.
         */
        public NextLauncherInfo(Context context) {
            super(context);
            appKey = "YOUR_NEXT_LAUNCHER_APP_KEY";
            appSecret = "YOUR_NEXT_LAUNCHER_APP_SECRET";
            productId = "6";
            typeCode = 13;
            showAd = true;
        }
    }

    public static class GoPowerInfo extends ProductInfo {
        /**
         * Turns ads on; productId "68" with typeCode 8.
         */
        public GoPowerInfo(Context context) {
            super(context);
            appKey = "YOUR_GO_POWER_APP_KEY";
            appSecret = "YOUR_GO_POWER_APP_SECRET";
            productId = "68";
            typeCode = 8;
            showAd = true;
        }
    }

    public static class GoSecurityInfo extends ProductInfo {
        /**
         * Ads stay off; productId "80" with typeCode 106.
         */
        public GoSecurityInfo(Context context) {
            super(context);
            appKey = "YOUR_GO_SECURITY_APP_KEY";
            appSecret = "YOUR_GO_SECURITY_APP_SECRET";
            productId = "80";
            typeCode = 106;
        }
    }

    public static class SPhotoEditorInfo extends ProductInfo {
        /**
         * Turns ads on; productId "119" with typeCode 128.
         */
        public SPhotoEditorInfo(Context context) {
            super(context);
            appKey = "YOUR_S_PHOTO_EDITOR_APP_KEY";
            appSecret = "YOUR_S_PHOTO_EDITOR_APP_SECRET";
            productId = "119";
            typeCode = 128;
            showAd = true;
        }
    }

    public static class MyWeatherReportInfo extends ProductInfo {
        /**
         * Turns ads on; productId "125" with typeCode 133.
         */
        public MyWeatherReportInfo(Context context) {
            super(context);
            appKey = "YOUR_MY_WEATHER_REPORT_APP_KEY";
            appSecret = "YOUR_MY_WEATHER_REPORT_APP_SECRET";
            productId = "125";
            typeCode = 133;
            showAd = true;
        }
    }

    public static class CoolSmsInfo extends ProductInfo {
        /**
         * Turns ads on; productId "126" with typeCode 134.
         */
        public CoolSmsInfo(Context context) {
            super(context);
            appKey = "YOUR_COOL_SMS_APP_KEY";
            appSecret = "YOUR_COOL_SMS_APP_SECRET";
            productId = "126";
            typeCode = 134;
            showAd = true;
        }
    }

    public static class HiKeyboardInfo extends ProductInfo {
        /**
         * Ads stay off; productId "120" with typeCode 131.
         */
        public HiKeyboardInfo(Context context) {
            super(context);
            appKey = "YOUR_HI_KEYBOARD_APP_KEY";
            appSecret = "YOUR_HI_KEYBOARD_APP_SECRET";
            productId = "120";
            typeCode = 131;
        }
    }

    public static class DoomRacingInfo extends ProductInfo {
        /**
         * Ads stay off; productId "133" with typeCode 140.
         */
        public DoomRacingInfo(Context context) {
            super(context);
            appKey = "YOUR_DOOM_RACING_APP_KEY";
            appSecret = "YOUR_DOOM_RACING_APP_SECRET";
            productId = "133";
            typeCode = 140;
        }
    }

    public static class BubbleFishInfo extends ProductInfo {
        /**
         * Ads stay off; productId "132" with typeCode 143.
         */
        public BubbleFishInfo(Context context) {
            super(context);
            appKey = "YOUR_BUBBLE_FISH_APP_KEY";
            appSecret = "YOUR_BUBBLE_FISH_APP_SECRET";
            productId = "132";
            typeCode = 143;
        }
    }

    public static class PululuInfo extends ProductInfo {
        /**
         * Ads stay off; productId "141" with typeCode 71, lower than the codes of several types
         * declared before it.
         */
        public PululuInfo(Context context) {
            super(context);
            appKey = "YOUR_PULULU_APP_KEY";
            appSecret = "YOUR_PULULU_APP_SECRET";
            productId = "141";
            typeCode = 71;
        }
    }
}
