/*
 * Reads a response entity as text and logs it in processResponse; onSuccess casts the body it
 * receives back to String and forwards it to onTextSuccess, an empty hook for subclasses.
 */
package com.zentero.framework.net.handler;

import com.zentero.framework.Logger;
import com.zentero.framework.http.BaseResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class StringResponseHandler extends BaseResponseHandler {

    @Override
    public Object processResponse(Header[] headers, HttpEntity entity) {
        String res = getEntityString(entity);
        Logger.logMessage("TextResponseHandler", res);
        return res;
    }

    @Override
    public void onSuccess(Header[] headers, Object responseBody) {
        // The cast expects the String built by processResponse; any other body type throws
        // ClassCastException.
        onTextSuccess(headers, (String) responseBody);
    }

    public void onTextSuccess(Header[] headers, String body) {
    }

    @Override
    public void onFailed(int code) {

    }
}
