/*
 * TokenCallback that keeps the last network response. onResult stores the raw string, parses it
 * into resultJson and shows an error toast when error_code is nonzero. getContentString then
 * returns the content object as a string. Parse and lookup failures are logged, never thrown.
 */
package com.qihoo.gamecenter.sdk.login.plugin.social;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.util.Logger;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkResultHandler implements TokenCallback {

    /**
     * parseJson assigns this only when parsing succeeds, and reset clears nothing. So an empty or
     * non-JSON result leaves the earlier value here.
     */
    private JSONObject resultJson = null;
    private String networkResult;


    private JSONObject getContentObject(JSONObject resultJson) {
        JSONObject json = null;
        try {
            json = resultJson.getJSONObject("content");
        } catch (JSONException e) {
            Logger.error("BaseTaskTermination", "", e);
        }
        return json;
    }

    private void parseJson(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                resultJson = new JSONObject(result);
            } catch (Exception e) {
                Logger.error("BaseTaskTermination", "", e);
            }
        }
    }

    /**
     * Returns null when nothing has been parsed or the response has no content object.
     */
    public String getContentString() {
        String contentStr = null;
        if (resultJson != null) {
            JSONObject content = getContentObject(resultJson);
            if (content != null) {
                Logger.debug("BaseTaskTermination", "network content = ", content);
                contentStr = content.toString();
            }
        }
        return contentStr;
    }

    public void showError(Context context, int errorCode, String errorMessage, boolean cancelable) {
        SignUtils.showErrorToast(context, errorCode, errorMessage, cancelable);
    }

    @Override
    public void onResult(String result, Context context) {
        // reset is an empty hook here. Subclasses can override it to clear their own state before
        // each result.
        reset();
        this.networkResult = result;
        parseJson(result);
        // Runs after parseJson, so the error check sees the JSON just parsed.
        handleErrorCode(resultJson, context);
        Logger.debug("BaseTaskTermination", "networkResult = ", networkResult);
        Logger.debug("BaseTaskTermination", "json = ", resultJson);
    }

    public void handleErrorCode(JSONObject resultJson, Context context) {
        try {
            if (resultJson != null) {
                // A missing or non-integer error_code throws JSONException, as does a nonzero code
                // without error_msg. The exception is logged and no toast appears.
                int errorCode = resultJson.getInt("error_code");
                if (errorCode != 0) {
                    String errorMessage = resultJson.getString("error_msg");
                    showError(context, errorCode, errorMessage, false);
                }
            }
        } catch (JSONException e) {
            Logger.error("BaseTaskTermination", "", e);
        }
    }

    public void reset() {

    }
}
