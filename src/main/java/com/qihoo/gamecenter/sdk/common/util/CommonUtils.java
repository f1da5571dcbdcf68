package com.qihoo.gamecenter.sdk.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.Map;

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
     * IMSI, 取不到时为 ""
     */
    public static String getImsi(Context context) {
        try {
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 本机号码, 取不到时为 ""
     */
    public static String getPhoneNumber(Context context) {
        try {
            String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Wi-Fi MAC 地址, 取不到时为 ""
     */
    public static String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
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

    /**
     * 游戏在开放平台的密钥，用于请求签名
     */
    public static String getSecretKey(Context context) {
        return getMetaData(context, "QHOPENSDK_APPSECRET");
    }

    public static String getChannel(Context context) {
        return getMetaData(context, "QHOPENSDK_CHANNEL");
    }

    /**
     * 开放平台接口地址，参数见 ApiUrlBuilder
     */
    public static String getApiBaseUrl(Context context) {
        return "https://api.example/10/intf.php";
    }

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 第 i 个参数, 没有时为 null
     */
    public static String getParam(int i, String[] params) {
        return params == null || i < 0 || i >= params.length ? null : params[i];
    }

    /**
     * 按名排序的参数拼成 k=v&..., 后接签名 sign = md5(未编码的 k=v&... 加密钥)
     */
    public static String buildSignedQuery(Map sorted, String secret) {
        StringBuilder plain = new StringBuilder();
        StringBuilder query = new StringBuilder();
        for (Object entry : sorted.entrySet()) {
            Map.Entry param = (Map.Entry) entry;
            String separator = plain.length() > 0 ? "&" : "";
            plain.append(separator).append(param.getKey()).append('=').append(param.getValue());
            query.append(separator).append(param.getKey()).append('=').append(Uri.encode(String.valueOf(param.getValue())));
        }
        return query.append("&sign=").append(HashUtils.hash(plain + secret)).toString();
    }

    /**
     * 16 位随机字母数字，作一次请求的加密密钥
     */
    public static String generateRandomKey() {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(chars.charAt(random.nextInt(chars.length())));
        }
        return key.toString();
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

    /**
     * SDK 未初始化、未登录时也可调用的功能：登录一族 (0x100)
     */
    public static boolean isAllowedFunction(int functionCode) {
        return (functionCode & 0x100) != 0;
    }
}
