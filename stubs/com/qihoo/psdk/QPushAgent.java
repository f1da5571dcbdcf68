package com.qihoo.psdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Qihoo push client library, which can't be had here: it keeps the device's
 * registration (whether started, its alias and tags) where the push service would hold it,
 * in the "qihoo_push" preferences.
 */
public class QPushAgent {

    private static SharedPreferences registration(Context context) {
        return context.getSharedPreferences("qihoo_push", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        registration(context).edit().putBoolean("started", true).apply();
    }

    public static void setAlias(Context context, String alias) {
        registration(context).edit().putString("alias", alias).apply();
    }

    public static void setTags(Context context, Set<String> tags) {
        registration(context).edit().putStringSet("tags", new HashSet<String>(tags)).apply();
    }
}
