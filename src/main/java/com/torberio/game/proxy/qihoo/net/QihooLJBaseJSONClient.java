/*
 * Decodes the raw response bytes of the base HTTP client as UTF-8 and parses them into a
 * JSONObject, the response type this abstract layer fixes for its subclasses.
 */
package com.torberio.game.proxy.qihoo.net;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入参数，输出 JSON 的 HTTP Client.
 * 
 * @param <ParamT>
 *            输入用参数
 * @param <ResultT>
 *            输出用参数
 */
public abstract class QihooLJBaseJSONClient<ParamT, ResultT> extends
        QihooLJBaseHttpClient<ParamT, ResultT, JSONObject> {
    private static final String ENCODING = "utf8";

    @Override
    JSONObject parseResponse(byte[] response) {
        // Both failures are logged and return null rather than throwing, so the parsed result may
        // be null.
        try {
            String responseContent = new String(response, ENCODING);
            return new JSONObject(responseContent);
        } catch (UnsupportedEncodingException e) {
            Log.e("XM", "error when parse response to String");
            return null;
        } catch (JSONException e) {
            Log.e("XM", "error when parse string to json");
            return null;
        }
    }

    public QihooLJBaseJSONClient(Context context) {
        super(context);
	}

}
