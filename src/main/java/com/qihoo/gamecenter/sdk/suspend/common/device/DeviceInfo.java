/*
 * Reads device identifiers once per process and keeps them in static fields, so later calls return
 * the first value even when given another context. getDeviceId joins the IMEI, serial number and
 * Android ID and passes the result to HashUtils.hash, while getHashedImei hashes the IMEI alone.
 * Build strings are lowercased when the class loads.
 */
package com.qihoo.gamecenter.sdk.suspend.common.device;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.qihoo.gamecenter.sdk.common.util.HashUtils;

@SuppressLint({"DefaultLocale"})
public class DeviceInfo
{
  private static String androidId;
  private static String deviceId;
  private static String hashedImei;
  private static String imei;
  private static final String display = Build.DISPLAY.toLowerCase();
  private static final String manufacturer = Build.MANUFACTURER.toLowerCase();
  public static final String model = Build.MODEL.toLowerCase();
  private static final String product = Build.PRODUCT.toLowerCase();
  public static final int sdkVersion = Build.VERSION.SDK_INT;
  private static String serialNo;

  public static String getAndroidId(ContentResolver paramContentResolver)
  {
    if (androidId == null)
      androidId = Settings.System.getString(paramContentResolver, "android_id");
    return androidId;
  }

  public static String getDeviceId(Context paramContext)
  {
    if (deviceId == null)
      deviceId = HashUtils.hash(getImei(paramContext) + getSerialNo() + getAndroidId(paramContext.getContentResolver()));
    return deviceId;
  }

  public static String getHashedImei(Context paramContext)
  {
    String str = null;
    // Returns null when no context is given and no hash has been computed yet.
    if ((hashedImei == null) && (paramContext != null))
      hashedImei = HashUtils.hash(getImei(paramContext));
    if (hashedImei != null)
      str = hashedImei;
    return str;
  }

  public static String getImei(Context paramContext)
  {
    if (imei == null)
    {
      try
      {
        // A null device id leaves the field null, so the lookup is tried again on the next call;
        // an exception stores "" and is never retried.
        imei = ((TelephonyManager)paramContext.getSystemService("phone")).getDeviceId();
      }
      catch (Exception localException)
      {
        imei = "";
      }
    }
    return imei;
  }

  public static String getSerialNo()
  {
    if (serialNo == null)
    {
      try
      {
        Class localClass = Class.forName("android.os.SystemProperties");
        // Reads the "ro.serialno" system property by reflection; get is static, so the invoke
        // target is not used, and any failure caches "".
        serialNo = (String)localClass.getMethod("get", new Class[] { String.class }).invoke(localClass, new Object[] { "ro.serialno" });
      }
      catch (Exception localException)
      {
        serialNo = "";
      }
    }
    return serialNo;
  }
}
