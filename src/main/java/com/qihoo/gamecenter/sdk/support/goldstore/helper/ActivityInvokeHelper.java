/*
 * Starts gold-store screens and other installed apps. The openGoldStore and send methods build an
 * Intent whose function_code extra selects an operation, then hand it to SignUtils.dispatch; only
 * the home opener passes a caller callback. The other methods reach outside apps. Version checks
 * compare the code from getPackageVersionCode with fixed minimums before a store or game-detail
 * page is launched. The URL helpers ask PackageManager which activities can VIEW a URL, and
 * openBrowser prefers packages from browserPackages.
 */
package com.qihoo.gamecenter.sdk.support.goldstore.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;
import com.qihoo.gamecenter.sdk.support.goldstore.homepage.GiftInfo;
import com.qihoo.gamecenter.sdk.support.util.SupportLog;

import java.util.ArrayList;
import java.util.List;

public class ActivityInvokeHelper
{
    /**
     * Preference order for openBrowser. The first entry here that also resolves the URL wins, even
     * if another resolving app comes earlier in the system's list.
     */
    private static final String[] browserPackages = { "com.qihoo.browser", "com.UCMobile", "com.android.chrome", "com.android.browser" };

    /**
     * Only this dispatch carries a caller callback. The record and exchange openers set the same
     * screen_orientation and is_in_sdk_call extras but pass null.
     */
    public static void openGoldStoreHome(Context ctx, IDispatcherCallback callback)
    {
        Intent intent = new Intent();
        intent.putExtra("function_code", 2075);
        intent.putExtra("screen_orientation", false);
        intent.putExtra("is_in_sdk_call", true);
        SignUtils.dispatch(ctx, intent, callback);
    }

    public static void openGoldStoreRecord(Context ctx)
    {
        Intent intent = new Intent();
        intent.putExtra("function_code", 2078);
        intent.putExtra("screen_orientation", false);
        intent.putExtra("is_in_sdk_call", true);
        SignUtils.dispatch(ctx, intent, null);
    }

    public static void openGoldStoreExchange(Context ctx)
    {
        Intent intent = new Intent();
        intent.putExtra("function_code", 2080);
        intent.putExtra("screen_orientation", false);
        intent.putExtra("is_in_sdk_call", true);
        SignUtils.dispatch(ctx, intent, null);
    }

    /**
     * Null ctx or gift sends nothing. Otherwise the four gift fields go as separate extras, and
     * unlike the openers no screen_orientation extra is set.
     */
    public static void sendGiftInfo(Context ctx, GiftInfo gift)
    {
        if ((ctx == null) || (gift == null))
            return;
        Intent intent = new Intent();
        intent.putExtra("function_code", 2076);
        intent.putExtra("is_in_sdk_call", true);
        intent.putExtra("gift_id", gift.giftId);
        intent.putExtra("gift_name", gift.giftName);
        intent.putExtra("gift_type", gift.giftType);
        intent.putExtra("gift_icon", gift.giftIcon);
        SignUtils.dispatch(ctx, intent, null);
    }

    /**
     * A null ctx or gift drops the call. giftCode is put as given, even when it is null, next to
     * the ok flag and the gift's name and type.
     */
    public static void sendGiftExchangeResult(Context ctx, boolean ok, GiftInfo gift, String giftCode)
    {
        if ((ctx == null) || (gift == null))
            return;
        Intent intent = new Intent();
        intent.putExtra("function_code", 2077);
        intent.putExtra("is_in_sdk_call", true);
        intent.putExtra("exchange_ok", ok);
        intent.putExtra("gift_name", gift.giftName);
        intent.putExtra("gift_type", gift.giftType);
        intent.putExtra("gift_code", giftCode);
        SignUtils.dispatch(ctx, intent, null);
    }

    /**
     * There are no null checks here: giftId goes in unchanged and ctx is passed straight to
     * dispatch.
     */
    public static void sendGiftExchangeLog(Context ctx, String giftId, boolean isExchangeLog)
    {
        Intent intent = new Intent();
        intent.putExtra("function_code", 2079);
        intent.putExtra("gift_id", giftId);
        intent.putExtra("is_exchange_log", isExchangeLog);
        intent.putExtra("is_in_sdk_call", true);
        SignUtils.dispatch(ctx, intent, null);
    }

    /**
     * Builds on the store package's own launch intent instead of naming an activity, then adds the
     * index, caller package, target package and auto-download flag. FLAG_ACTIVITY_NEW_TASK lets
     * the start work from a non-Activity context. An empty gameId returns before the package
     * manager is used.
     */
    public static void launchAppStoreDownload(Context ctx, String gameId, boolean autoDown, int from)
    {
        if (TextUtils.isEmpty(gameId))
            return;
        PackageManager pm = ctx.getPackageManager();
        Intent in = pm.getLaunchIntentForPackage("com.qihoo.appstore");
        in.putExtra("from_out_side_start_type", from);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.putExtra("start_activity_index", 30);
        in.putExtra("from_out_side", ctx.getPackageName());
        in.putExtra("pkg_name", gameId);
        in.putExtra("auto_download", autoDown);
        ctx.startActivity(in);
    }

    /**
     * Returns true only when isAppStoreSupported passes and the launch returns without throwing.
     * The page opens with autoDown false and from 107. Any throwable is logged and leaves the
     * result false.
     */
    public static boolean startGamePageFromAppStore(Context ctx, String pkg)
    {
        SupportLog.info("ActivityInvokeHelper", "startGamePageFromAppStore entry!, pkg: ", pkg);
        boolean result = false;
        if (TextUtils.isEmpty(pkg)) return result;
        try
        {
            if (isAppStoreSupported(ctx)) {
                launchAppStoreDownload(ctx, pkg, false, 107);
                result = true;
            }
        } catch (Throwable t) {
            SupportLog.error("ActivityInvokeHelper", "start game page in appstore error!", t.getLocalizedMessage());
            t.printStackTrace();
        }
        return result;
    }

    /**
     * A missing package gives -1 from getPackageVersionCode, which is below 199801. So "not
     * installed" and "too old" both return false.
     */
    public static boolean isAppStoreSupported(Context ctx)
    {
        boolean flag = false;
        try
        {
            int appstoreVersion = getPackageVersionCode(ctx, "com.qihoo.appstore");
            if (appstoreVersion < 199801) {
                SupportLog.info("ActivityInvokeHelper", "appstore version is too small or not install");
            } else {
                flag = true;
            }
        }
        catch (Throwable t) {
            SupportLog.error("ActivityInvokeHelper", "start game page in appstore error!", t.getLocalizedMessage());
            t.printStackTrace();
        }
        return flag;
    }

    /**
     * Targets the detail activity by explicit ComponentName and passes pkg as apkid with
     * backtomain 0. Returns true once startActivity returns; an empty pkg, an unsupported version
     * or a thrown error gives false.
     */
    public static boolean startGamePageInGameUnion(Context ctx, String pkg)
    {
        SupportLog.info("ActivityInvokeHelper", "startGamePageInGameUnion entry!, pkg: ", pkg);
        boolean result = false;
        if (TextUtils.isEmpty(pkg))
        {
            return result;
        }

        try
        {
            boolean isGameUnionSupported = isGameUnionSupported(ctx);
            if (!isGameUnionSupported) {
                SupportLog.info("ActivityInvokeHelper", "gameunion version is too small or not install");
            } else {
                Intent startIntent = new Intent("com.qihoo.gameunion.gamedetailactivity.open");
                ComponentName cn = new ComponentName("com.qihoo.gameunion", "com.qihoo.gameunion.activity.detail.GameDetailActivity");
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIntent.setComponent(cn);
                startIntent.putExtra("apkid", pkg);
                startIntent.putExtra("backtomain", 0);
                ctx.startActivity(startIntent);
                result = true;
            }
        }
        catch (Throwable t) {
            SupportLog.error("ActivityInvokeHelper", "start game page in game union error!", t.getLocalizedMessage());
            t.printStackTrace();
        }
        return result;
    }

    /**
     * Same rule as isAppStoreSupported with threshold 20411: the -1 for a missing package fails
     * the check.
     */
    public static boolean isGameUnionSupported(Context ctx)
    {
        boolean flag = false;
        try
        {
            int gameunionVersion = getPackageVersionCode(ctx, "com.qihoo.gameunion");
            if (gameunionVersion < 20411) {
                SupportLog.info("ActivityInvokeHelper", "gameunion version is too small or not install");
            } else {
                flag = true;
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        return flag;
    }

    /**
     * Returns -1 when the package manager is null, getPackageInfo returns null, or any throwable
     * occurs, which covers a package that is not installed. Otherwise it returns the installed
     * versionCode.
     */
    public static int getPackageVersionCode(Context ctx, String pkg)
    {
        SupportLog.info("ActivityInvokeHelper", "getPkgVersionCode entry! pkg: ", pkg);
        int result = -1;
        try {
            PackageManager pm = ctx.getPackageManager();
            if (pm != null) {
                PackageInfo pkgInfo = pm.getPackageInfo(pkg, 0);
                if (pkgInfo == null)
                    SupportLog.info("ActivityInvokeHelper", pkg, " not install");
                else {
                    SupportLog.info("ActivityInvokeHelper", pkg + " version code: ", pkgInfo.versionCode);
                    result = pkgInfo.versionCode;
                }
            }
        } catch (Throwable gete) {
            SupportLog.error("ActivityInvokeHelper", "get pkg version error!", " pkg: ", pkg, " error: ", gete.getLocalizedMessage());
        }
        return result;
    }

    /**
     * True when at least one activity resolves a VIEW intent for the URL. A parse or query failure
     * is caught and gives false.
     */
    public static boolean canHandleUrl(Context ctx, String url)
    {
        boolean result = false;
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            PackageManager p = ctx.getPackageManager();
            List<ResolveInfo> resFilter = p.queryIntentActivities(intent, 0);
            if ((resFilter != null) && (!resFilter.isEmpty()))
                result = true;
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    public static boolean openBrowser(Context ctx, String url)
    {
        SupportLog.info("ActivityInvokeHelper", "open browser, url: ", url);
        if (TextUtils.isEmpty(url)) return false;
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            PackageManager p = ctx.getPackageManager();
            List<ResolveInfo> resFilter = p.queryIntentActivities(intent, 0);
            if ((resFilter == null) || (resFilter.isEmpty())) {
                return false;
            }
            // Package names keep PackageManager's order, so the fallback below takes the first
            // resolving app.
            List resPackages = new ArrayList();
            for (ResolveInfo info : resFilter) {
                resPackages.add(info.activityInfo.packageName);
            }
            // Example: with resolved packages [X, B4, B3], where B3 and B4 are the third and
            // fourth array entries, B3 is chosen because the loop follows the array's order, not
            // the resolved list.
            for (String pn : browserPackages) {
                if (resPackages.contains(pn)) {
                    intent.setPackage(pn);
                    ctx.startActivity(intent);
                    return true;
                }
            }
            // When no preferred package resolved, setPackage restricts the intent to the first
            // resolving package.
            intent.setPackage((String)resPackages.get(0));
            ctx.startActivity(intent);
            return true;
        } catch (Throwable t) {
            SupportLog.error("ActivityInvokeHelper", "open browser error", t.getLocalizedMessage());
        }return false;
    }
}
