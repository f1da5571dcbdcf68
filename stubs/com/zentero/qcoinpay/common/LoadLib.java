package com.zentero.qcoinpay.common;

import android.content.Context;

/**
 * Stand-in for the loader of the native safe-keyboard library (which can't be had here): the
 * stand-in library, utils.SafeBoardUtil, is Java and is loaded with its class, so there is
 * nothing to load.
 */
public final class LoadLib {

    public static void loadlib(Context context) {
    }
}
