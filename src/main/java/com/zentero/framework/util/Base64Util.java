package com.zentero.framework.util;

import android.util.Base64;

/**
 * Base64 编码
 */
public final class Base64Util {

    /**
     * @return 标准 Base64，不换行
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
