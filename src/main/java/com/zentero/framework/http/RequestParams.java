package com.zentero.framework.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数：GET 的查询串，POST 的表单或 multipart 请求体
 */
public class RequestParams {
    public String charset = "UTF-8";
    /** 文本参数 */
    public final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    /** 文件参数 */
    public final Map<String, FilePart> fileParams = new LinkedHashMap<String, FilePart>();

    /**
     * 要上传的文件
     */
    public static class FilePart {
        final File file;
        final String fileName;
        final String contentType;

        public FilePart(File file, String fileName, String contentType) {
            this.file = file;
            this.fileName = fileName;
            this.contentType = contentType == null ? "application/octet-stream" : contentType;
        }
    }

    public RequestParams() {
    }

    public RequestParams(Map params) {
        for (Object key : params.keySet()) {
            put(String.valueOf(key), String.valueOf(params.get(key)));
        }
    }

    public void put(String key, String value) {
        urlParams.put(key, value);
    }

    private List<NameValuePair> pairs() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return pairs;
    }

    public String getQueryString() {
        return URLEncodedUtils.format(pairs(), charset);
    }

    public HttpEntity createFormEntity() throws IOException {
        return new UrlEncodedFormEntity(pairs(), charset);
    }

    /**
     * @param callback 得到上传进度
     */
    public HttpEntity createMultipartEntity(final ResponseCallback callback) throws IOException {
        String boundary = "----" + System.currentTimeMillis();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes(charset));
        }
        for (Map.Entry<String, FilePart> entry : fileParams.entrySet()) {
            FilePart part = entry.getValue();
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + part.fileName + "\"\r\nContent-Type: " + part.contentType + "\r\n\r\n")
                    .getBytes(charset));
            InputStream in = new FileInputStream(part.file);
            byte[] buffer = new byte[4096];
            for (int count; (count = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, count);
            }
            in.close();
            body.write("\r\n".getBytes(charset));
        }
        body.write(("--" + boundary + "--\r\n").getBytes(charset));
        final byte[] data = body.toByteArray();
        ByteArrayEntity entity = new ByteArrayEntity(data) {
            @Override
            public void writeTo(OutputStream out) throws IOException {
                for (int sent = 0; sent < data.length; ) {
                    int count = Math.min(4096, data.length - sent);
                    out.write(data, sent, count);
                    sent += count;
                    callback.sendRequestProgressMessage(sent, data.length);
                }
                out.flush();
            }
        };
        entity.setContentType("multipart/form-data; boundary=" + boundary);
        return entity;
    }

    @Override
    public String toString() {
        return getQueryString();
    }
}
