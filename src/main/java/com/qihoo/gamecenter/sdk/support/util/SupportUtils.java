/*
 * Device helpers, some sharing static caches. getWeixinAppId reads an application meta-data value
 * once and keeps it. requestLocation fills a caller's Location from a fix under 30 minutes old, or
 * else by listening on the network provider and polling for about 3.5 seconds. The other methods
 * stand alone: orientation by API level, a toast when offline, chmod through a child process, the
 * active network type and a package version code.
 */
package com.qihoo.gamecenter.sdk.support.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.common.util.NetworkUtils;
import com.qihoo.gamecenter.sdk.common.util.ToastUtil;

import java.io.IOException;

public class SupportUtils
{
    /**
     * Set by getWeixinAppId on the first non-empty read. While it is null or empty, the meta-data
     * is read again on each call.
     */
    private static String weixinAppId = null;
    private static int cachedNetworkType = -1;
    private static int cachedVersionCode = -1;
    private static int cachedSdkInt = -1;
    /**
     * Last fix delivered to any requestLocation listener; later calls reuse it while it is under
     * 30 minutes old.
     */
    private static Location lastLocation = null;

    /**
     * Returns null, and repeats the lookup on the next call, when the meta-data key is absent or
     * the package lookup fails. A null ctx returns null only when nothing is cached yet.
     */
    public static String getWeixinAppId(Context ctx)
    {
        if (!TextUtils.isEmpty(weixinAppId))
            return weixinAppId;
        if (ctx == null) {
            return null;
        }
        PackageManager pm = ctx.getPackageManager();
        try
        {
            ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if ((ai != null) && (ai.metaData != null))
                weixinAppId = ai.metaData.getString("QHOPENSDK_WEIXIN_APPID");
        }
        catch (PackageManager.NameNotFoundException nnfe)
        {
            SupportLog.warn("SupportUtils", nnfe.toString());
        }
        return weixinAppId;
    }

    public static void requestLocation(Context context, final Location target)
    {
        if ((context == null) || (target == null))
            return;
        // 1800000 ms is 30 minutes. A fix taken 10 minutes ago (timeSpan 600000) is copied into
        // target. A zero time, or one in the future, falls through to a new request.
        if ((lastLocation != null) && (!TextUtils.isEmpty(lastLocation.getProvider()))) {
            long time = lastLocation.getTime();
            if (time > 0L) {
                long timeSpan = System.currentTimeMillis() - time;
                SupportLog.info("SupportUtils", "sLastLocation pastTime=", System.currentTimeMillis() - time);
                if ((timeSpan > 0L) && (timeSpan < 1800000L)) {
                    target.set(lastLocation);
                    return;
                }
            }
        }
        // Clearing target empties its provider, which the wait loop below reads as "not yet
        // filled".
        target.reset();
        final long start = System.currentTimeMillis();
        SupportLog.info("SupportUtils", "requestLocationUpdates start=" + start);
        try {
            Context app = context.getApplicationContext();
            final LocationManager locationManager = (LocationManager)app.getSystemService("location");
            boolean isProviderEnabled = locationManager.isProviderEnabled("network");
            SupportLog.info("SupportUtils", "isProviderEnabled=" + isProviderEnabled);
            if ((locationManager != null) && (isProviderEnabled)) {
                // Unregisters itself after its first callback. A fix without a provider is ignored
                // but still ends listening.
                LocationListener locationListener = new LocationListener() {
                    public void onLocationChanged(Location location) {
                        SupportLog.info("SupportUtils", "onLocationChanged cost=", System.currentTimeMillis() - start);
                        if ((location != null) && (!TextUtils.isEmpty(location.getProvider()))) {
                            SupportLog.info("SupportUtils", "onLocationChanged=", location.toString());
                            SupportLog.info("SupportUtils", "onLocationChanged pastTime=", System.currentTimeMillis() - location.getTime());
                            SupportUtils.lastLocation = location;
                            target.set(SupportUtils.lastLocation);
                        }
                        locationManager.removeUpdates(this);
                    }

                    public void onProviderEnabled(String provider)
                    {
                    }

                    public void onProviderDisabled(String provider)
                    {
                    }

                    public void onStatusChanged(String provider, int status, Bundle extras)
                    {
                    }
                };
                //通知监听地点的变化
                locationManager.requestLocationUpdates("network", 0L, 0.0F, locationListener, Looper.getMainLooper());
                // Polls every 500 ms for at most 7 rounds, about 3.5 seconds, until the listener
                // gives target a provider. The listener runs on the main Looper and fills target
                // there while this thread sleeps.
                int count = 0;
                while ((TextUtils.isEmpty(target.getProvider())) && (count < 7)) {
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException ex) {
                        SupportLog.error("SupportUtils", ex.toString());
                    }
                    count += 1;
                }
                SupportLog.info("SupportUtils", "count=", count);
                // Removing updates again covers a timeout where the listener never fired.
                locationManager.removeUpdates(locationListener);
                SupportLog.info("SupportUtils", "updateLocation cost=", System.currentTimeMillis() - start);
            }
        } catch (Exception e) {
            // Exceptions and errors are both logged and swallowed, so target stays as reset above.
            SupportLog.error("SupportUtils", e.toString());
        } catch (Error er) {
            SupportLog.error("SupportUtils", er.toString());
        }
    }

    public static void setScreenOrientation(boolean landscape, Activity activity)
    {
        // From Gingerbread on, the sensor variants allow either landscape or either portrait
        // direction; older versions fix a single direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Returns the connectivity state. The toast shows only when offline, and a failure to show it
     * is logged without changing the result.
     */
    public static boolean showNetworkTip(Context ctx, String text)
    {
        boolean connect = NetworkUtils.isNetworkAvailable(ctx);
        if (!connect) {
            try {
                ToastUtil.show(ctx, text, Toast.LENGTH_SHORT, Gravity.BOTTOM);
            } catch (Exception e) {
                SupportLog.error("SupportUtils", "", e);
            }
        }
        return connect;
    }

    /**
     * Runs chmod 755 as a child process and waits for it. Returns true only for exit status 0, and
     * false for an empty path, a start failure or an interrupted wait.
     */
    public static boolean chmod755(String path)
    {
        boolean result = false;
        if (!TextUtils.isEmpty(path)) {
            try {
                String[] command = {"chmod", "755", path};
                com.qihoo.gamecenter.sdk.suspend.common.Logger.logMessage("fileChmod777", "command = " + TextUtils.join(" ", command));
                Runtime runtime = Runtime.getRuntime();
                result = runtime.exec(command).waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                com.qihoo.gamecenter.sdk.suspend.common.Logger.logMessage("fileChmod777", "chmod fail");
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the ConnectivityManager type of an available active network. Otherwise it returns
     * -1, also for a null ctx.
     */
    public static int getActiveNetworkType(Context ctx)
    {
        int networkType = -1;
        if (ctx != null)
            try {
                ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService("connectivity");
                if (cm != null) {
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    if ((networkInfo != null) && (networkInfo.isAvailable())) {
                        networkType = networkInfo.getType();
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        return networkType;
    }

    /**
     * Returns -1 when the lookup throws, as for a package that is not installed. Unlike the
     * ActivityInvokeHelper version, it catches only Exception and does not log.
     */
    public static int getPackageVersionCode(Context ctx, String pkg) {
        int versionCode = -1;
        try {
            versionCode = ctx.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
