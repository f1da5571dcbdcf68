/*
 * TokenCallback that splits a JSON response string into an error code, a message and a content
 * object. It shows a toast for a nonzero code that has a message, then forwards the parts to the
 * subclass's abstract onResult. The whole step is skipped while isCancelled reports true.
 */
package com.qihoo.gamecenter.sdk.login.plugin.social;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.util.Logger;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CancelableCallback implements TokenCallback {
    /**
     * Read only through isCancelled, which subclasses may override.
     */
    private boolean cancelled = false;

    protected void showErrorToast(Context context, int errCode, String errMessage) {
        if (errCode != 0 && !TextUtils.isEmpty(errMessage)) {
            SignUtils.showErrorToast(context, errCode, errMessage, false);
        }
    }

    @Override
    public void onResult(String result, Context context) {
        Logger.debug("CancelableCallback", "result=", result);
        if (!isCancelled()) {
            try {
                // A null or empty result skips parsing and falls through to the -1 "JSON PARSE
                // ERROR!!!" report. So does a body without an integer error_code.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jo = new JSONObject(result);
                    int errCode = jo.getInt("error_code");
                    String errMsg = jo.optString("error_msg");
                    showErrorToast(context, errCode, errMsg);
                    onResult(errCode, errMsg, jo.optJSONObject("content"));
                    // Returning here keeps a parsed response from also producing the -1
                    // parse-error report below.
                    return;
                }
            } catch (JSONException e) {
                Logger.error("CancelableCallback", "", e);
            }
            onResult(-1, "JSON PARSE ERROR!!!", null);
        }
    }

    public abstract void onResult(int errCode, String errMsg, JSONObject content);

    protected boolean isCancelled() {
        return cancelled;
    }
}
