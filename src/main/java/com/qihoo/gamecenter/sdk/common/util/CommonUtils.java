package com.qihoo.gamecenter.sdk.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.InetAddress;

public class CommonUtils {

    /**
     * IMEI, 取不到时为 ""
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 当前网络的 ConnectivityManager 类型 (1 为 Wi-Fi)，无网络时为 -1
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    /**
     * 域名经 DNS 解析得到的 IP, 解析失败时为 null
     */
    public static String getDnsIp(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * application 的 meta-data 值，没有时为 null
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppId(Context context) {
        return getMetaData(context, "QHOPENSDK_APPID");
    }

    public static String getAppKey(Context context) {
        return getMetaData(context, "QHOPENSDK_APPKEY");
    }

    public static String getChannel(Context context) {
        return getMetaData(context, "QHOPENSDK_CHANNEL");
    }

    /**
     * 开放平台接口地址，参数见 ApiUrlBuilder
     */
    public static String getApiBaseUrl(Context context) {
        return "http://api.example/10/intf.php";
    }

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 按系统字体缩放后的字号 (dp)
     */
    public static float scaleTextSize(Context context, float size) {
        return size * context.getResources().getConfiguration().fontScale;
    }

    /**
     * 整数 (如以分计的金额), 不合法时为 0
     */
    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static boolean isAirplaneMode(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * SIM 卡是否中国移动的 (运营商 46000, 46002, 46007, 46008)
     */
    public static boolean isCmccSim(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getSimOperator();
        return "46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator)
                || "46008".equals(operator);
    }
}
