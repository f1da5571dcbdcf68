package com.qihoo.gamecenter.sdk.common.api;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class ApiUrlBuilder {

    /**
     * 接口地址后接按名排序的查询参数
     */
    public static String buildUrl(Map params, String baseUrl) {
        StringBuilder url = new StringBuilder(baseUrl);
        char separator = baseUrl.indexOf('?') < 0 ? '?' : '&';
        for (Object entry : new TreeMap(params).entrySet()) {
            Map.Entry param = (Map.Entry) entry;
            try {
                url.append(separator).append(param.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            } catch (Exception e) {
                return null;
            }
            separator = '&';
        }
        return url.toString();
    }
}
