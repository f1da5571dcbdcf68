package com.qihoo.gamecenter.sdk.login.plugin.net;

import android.content.Context;

import com.qihoo.gamecenter.sdk.login.plugin.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * 登录模块的 HTTP GET、表单 POST 和文件上传; 登录 cookie (Q, T) 留给后续请求
 */
public class HttpClient {

    static {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        }
    }

    /**
     * @param step 登录流程的第几步 (1 cookie, 2 授权码, 3 access token)
     */
    public static String request(Context context, String url, int step) {
        Logger.debug("HttpClient", "step ", step);
        return fetch(context, url);
    }

    /**
     * 应答仍是 desKey 加密的，由调用方解密
     */
    public static String request(Context context, String url, String desKey) {
        return fetch(context, url);
    }

    /**
     * @return 应答内容, 失败时为 null
     */
    public static String fetch(Context context, String url) {
        return text(send(url, null, null));
    }

    /**
     * 应答的原始字节 (如图片), 失败时为 null
     */
    public static byte[] fetchBytes(Context context, String url) {
        return send(url, null, null);
    }

    /**
     * 以 multipart/form-data 上传一个文件 (字段名 name), 读完后关闭 file
     *
     * @return 应答内容, 失败时为 null
     */
    public static String postWithFile(Context context, String url, String name, InputStream file) {
        return text(send(url, name, file));
    }

    /**
     * 以 POST 发送, url 的查询串作为表单内容; 应答仍是 desKey 加密的，由调用方解密
     *
     * @return 应答内容, 失败时为 null
     */
    public static String post(Context context, String url, String desKey) {
        int query = url.indexOf('?');
        if (query < 0) {
            return text(send(url, null, new ByteArrayInputStream(new byte[0])));
        }
        return text(send(url.substring(0, query), null, new ByteArrayInputStream(url.substring(query + 1).getBytes(Charset.forName("UTF-8")))));
    }

    /**
     * 上传文件 filePath (字段名 name); 应答仍是 desKey 加密的，由调用方解密
     *
     * @return 应答内容, 文件打不开或请求失败时为 null
     */
    public static String postWithFile(Context context, String url, String filePath, String name, String desKey) {
        try {
            return postWithFile(context, url, name, new FileInputStream(filePath));
        } catch (IOException e) {
            Logger.error("HttpClient", "open file error " + filePath, e);
            return null;
        }
    }

    private static String text(byte[] body) {
        return body == null ? null : new String(body, Charset.forName("UTF-8"));
    }

    /**
     * @param name multipart 的字段名; 为 null 时 file 作为表单内容发送
     */
    private static byte[] send(String url, String name, InputStream file) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (file != null) {
                String boundary = Long.toHexString(System.nanoTime());
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", name == null ? "application/x-www-form-urlencoded"
                        : "multipart/form-data; boundary=" + boundary);
                OutputStream out = conn.getOutputStream();
                if (name != null) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
                            + "\"; filename=\"" + name + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                            .getBytes("UTF-8"));
                }
                copy(file, out);
                if (name != null) {
                    out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
                }
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.debug("HttpClient", "http ", conn.getResponseCode(), " ", url);
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(conn.getInputStream(), out);
            return out.toByteArray();
        } catch (Exception e) {
            Logger.error("HttpClient", "request error " + url, e);
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        in.close();
    }
}
