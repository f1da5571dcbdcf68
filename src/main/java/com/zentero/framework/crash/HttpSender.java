/*
 * Uploads files together with form parameters through HttpConnector and signs the request with an
 * MD5 of the sorted parameters, the secret and the total file length. upload stamps the parameters
 * with the current time and sums the file sizes. It then computes the sign, attaches each file as
 * a multipart part under its fileName key, and posts. Any response text containing "succ" counts
 * as success.
 */
package com.zentero.framework.crash;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zentero.framework.Logger;
import com.zentero.framework.MD5;
import com.zentero.framework.http.HttpConnector;
import com.zentero.framework.http.RequestParams;
import com.zentero.framework.net.handler.StringResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这是一个网络访问工具类，用于带签名的 http 上传
 * 
 */
public final class HttpSender {

    private String secret;  // 是 POST 数据md5验证时，使用的密钥，它是一个字符串值

    public HttpSender(String secret) {
        this.secret = secret;
    }

    /**
     * Sorts entries by key with String.compareTo (uppercase before lowercase) and joins them as
     * key=value pairs with '&'. It drops the trailing '&', appends signKey with no separator and
     * hashes the result. Example: {ts=5, b=2} with signKey "k10" hashes "b=2&ts=5k10". Non-String
     * keys or values throw ClassCastException.
     */
    private String buildSign(HashMap params, String signKey) {
        List<Map.Entry<String, String>> list = new ArrayList(params.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> e1, Map.Entry<String, String> e2) {
                return e1.getKey().compareTo(e2.getKey());
            }
        });
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entryItem : list) {
            sb.append(entryItem.getKey()).append('=');
            sb.append(entryItem.getValue()).append('&');
        }
        if (sb.toString().endsWith("&")) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append(signKey);
        String signStr = MD5.getMD5(sb.toString());
        Logger.debug("HttpSend", "MD5Sign=" + signStr);
        return signStr;
    }

    public boolean upload(Context context, String url, HashMap params, UploadFile... files) throws IOException {
        Log.d("HttpSend", "enter post.");
        long ts = System.currentTimeMillis();
        // ts is added before RequestParams is built and before signing, so it is part of both the
        // body and the signature.
        params.put("ts", ts + "");
        HttpConnector connector = new HttpConnector(context);
        RequestParams requestParams = new RequestParams(params);
        // Total byte count mixed into the sign key. A file with a stream adds file.length() and
        // the stream is closed at once, because only its presence is used. Otherwise getData's
        // length is added. Example: 100 and 50 bytes give 150, so signKey is secret followed by
        // "150".
        int fileLength = 0;
        if (files != null) {
            for (UploadFile file : files) {
                if (file.inputStream != null) {
                    Logger.info("HttpSend", "post, getInStream != null.");
                    fileLength += file.file.length();
                    file.inputStream.close();
                } else {
                    Logger.info("HttpSend", "post, getInStream == null.");
                    byte[] data = file.getData();
                    fileLength += data.length;
                }
            }
        }
        if (params != null) {
            String signKey = secret + fileLength;
            String sign = buildSign(params, signKey);
            requestParams.put("sign", sign);
        }
        // A null or missing file throws FileNotFoundException before anything is posted. A file
        // with an empty fileName key is left out of the body, but its length still counts in the
        // sign key.
        if (files != null) {
            for (UploadFile file : files) {
                String key = file.fileName;
                File f = file.file;
                String fileName = null;
                if (f == null || (!f.exists())) {
                    throw new FileNotFoundException();
                }
                if (TextUtils.isEmpty(fileName)) {
                    fileName = f.getName();
                }
                if (!TextUtils.isEmpty(key)) {
                    requestParams.fileParams.put(key, new RequestParams.FilePart(f, fileName, null));
                }
            }
        }
        // The casts assume this connector's post returns a ConnectResult whose data is the String
        // built by StringResponseHandler.
        HttpConnector.ConnectResult result = (HttpConnector.ConnectResult) connector.post(url, requestParams, new StringResponseHandler());
        String resp = (String) result.data;
        Log.d("HttpSend", "resp is : " + resp);
        boolean isSuccess = false;
        // Success is a plain substring match; an empty or null response gives false.
        if (!TextUtils.isEmpty(resp) && resp.contains("succ")) {
            isSuccess = true;
        }
        return isSuccess;
    }
}
