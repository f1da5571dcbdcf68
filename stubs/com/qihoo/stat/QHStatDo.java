package com.qihoo.stat;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Qihoo statistics library, which can't be had here: each event is written to
 * the log under the tag "QHStatDo" instead of being uploaded.
 */
public class QHStatDo {

    public static void event(String id, Map attributes) {
        Log.i("QHStatDo", id + " " + attributes);
    }

    public static void event(Context context, String id, Map attributes) {
        event(id, attributes);
    }
}
