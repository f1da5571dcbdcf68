package com.zentero.qcoinpay.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zentero.framework.MD5;
import com.zentero.framework.util.Base64Util;
import com.zentero.framework.util.DensityUtils;
import com.zentero.qcoinpay.common.StringResources;
import com.zentero.qcoinpay.common.StringResources.StringKey;
import com.zentero.qcoinpay.json.models.ErrorModel;
import com.zentero.qcoinpay.payview.customview.ScrollLayout;

import java.util.Map;
import java.util.TreeMap;

/**
 * Q币界面的工具：尺寸、控件、密码检查、请求签名、结果广播
 */
public final class ViewUtils {

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static Configuration getConfiguration(Activity activity) {
        return activity.getResources().getConfiguration();
    }

    /**
     * @return 1 竖屏，2 横屏
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * 在 ms 毫秒内把 scroller 滑到 y
     */
    public static void smoothScrollTo(Activity activity, ScrollLayout scroller, int y, int ms) {
        ObjectAnimator.ofInt(scroller, "scrollY", y).setDuration(ms).start();
    }

    /**
     * @return 手机支付密码 (6 位数字) 的错误说明，没有错时为空
     */
    public static String checkPassword(String pwd) {
        return pwd != null && pwd.matches("\\d{6}") ? "" : StringResources.getString(StringKey.mp_check_fail);
    }

    /**
     * @return 支付密码的错误说明，没有错时为空
     */
    public static String checkPayPwd(String pwd, String again, String loginName, String loginPwd) {
        if (!pwd.equals(again)) {
            return StringResources.getString(StringKey.pwd_not_same);
        }
        if (pwd.length() < 6 || pwd.length() > 18 || pwd.equals(loginName) || pwd.equals(loginPwd)) {
            return StringResources.getString(StringKey.tip_pwd_des_new);
        }
        return "";
    }

    /**
     * 参数按名字排序的 "名=值&" 串
     */
    private static String sortedQuery(Map params) {
        StringBuilder query = new StringBuilder();
        for (Object entry : new TreeMap(params).entrySet()) {
            query.append(entry).append('&');
        }
        return query.toString();
    }

    /**
     * @return 用密钥 (前 16 位为 key，其余为 iv) 加密的参数串，Base64
     */
    public static String buildSecureParams(Context context, Map params, String key) throws Exception {
        return Base64Util.encode(new AesCipher(key.substring(0, 16), key.substring(16), "AES/CBC/PKCS5Padding", 128)
                .encrypt(sortedQuery(params)));
    }

    /**
     * @return 参数串加密钥的 MD5
     */
    public static String sign(Map params, String key) {
        return MD5.getMD5(sortedQuery(params) + key);
    }

    /**
     * 在应用内广播结果给 包名 + caller
     */
    public static void sendResult(Context context, Intent result, String caller) {
        context.sendBroadcast(result.setAction(context.getPackageName() + caller).setPackage(context.getPackageName()));
    }

    public static Intent putErrorModel(Intent intent, ErrorModel error) {
        return intent.putExtra("pc_error_code", error.pcErrorCode).putExtra("uc_error_code", error.ucErrorCode)
                .putExtra("error_msg", error.errorMsg);
    }
}
