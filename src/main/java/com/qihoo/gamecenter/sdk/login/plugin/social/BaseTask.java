/*
 * AsyncTask base for the login network tasks. Subclasses override doInBackgroundTask to produce a
 * String on the worker thread. onPostExecute then passes it, on the main thread, to the
 * TokenCallback set by executeWithCallback.
 */
package com.qihoo.gamecenter.sdk.login.plugin.social;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.Arrays;

public class BaseTask extends AsyncTask {

    protected Context context;
    protected TokenCallback callback;
    protected Intent intent;

    public BaseTask(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    protected String doInBackgroundTask(String... params) {
        // The default yields null, so a subclass that does not override it passes null to the
        // callback.
        return null;
    }

    /**
     * A null callback keeps any earlier callback in place. AsyncTask allows execute only once per
     * task instance.
     */
    public void executeWithCallback(TokenCallback callback, String... params) {
        if (callback != null) {
            this.callback = callback;
        }
        execute(params);
    }

    protected void onPostResult(String result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result, context);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return doInBackgroundTask(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because doInBackground returns only doInBackgroundTask's String.
        onPostResult((String) result);
    }
}
