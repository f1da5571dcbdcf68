package com.qihoo.gamecenter.sdk.suspend.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.domain.HttpClient;
import com.qihoo.gamecenter.sdk.common.domain.HttpClientFactory;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;
import com.qihoo.gamecenter.sdk.suspend.common.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;

public class HttpUtils
{
  private static HttpClient httpClient = null;
  private static HttpUtils instance = null;

  private HttpUtils(Context paramContext)
  {
    if (paramContext != null)
      httpClient = HttpClientFactory.createHttpClient(paramContext);
  }

  public static HttpUtils getInstance(Context paramContext)
  {
    if ((instance == null) && (paramContext != null))
      instance = new HttpUtils(paramContext);
    return instance;
  }

  public static void addCommonParams(List paramList)
  {
    if (paramList == null)
      paramList = new ArrayList();
    addRequestParam(paramList, "nonce", SignUtils.createNonce());
    addRequestParam(paramList, "clienttype", "gameunion");
  }

  private static void addNameValue(List paramList, String paramString1, String paramString2)
  {
    if (paramString2 != null)
      paramList.add(new NameValue(paramString1, paramString2));
  }

  public static void addRequestParam(List paramList, String paramString1, String paramString2)
  {
    if (paramString2 != null)
      paramList.add(new SignUtils.RequestParam(paramString1, paramString2));
  }

  public static HttpResult httpGet(Context context, String url, Map params, String requestKey, boolean decrypt)
  {
    HttpResult result = null;
    if (url != null)
    {
      ArrayList requestParams = new ArrayList();
      if (params != null)
      {
        for (String name : (Set<String>)params.keySet())
          addRequestParam(requestParams, name, (String)params.get(name));
      }
      addCommonParams(requestParams);
      String desKey = SignUtils.getDesKey();
      String signedUrl = SignUtils.buildUrl(url, requestParams, new ArrayList(), new ArrayList(), desKey);
      if (!decrypt)
        desKey = "";
      if (httpClient == null)
        httpClient = HttpClientFactory.createHttpClient(context);
      String response = httpClient.get(signedUrl, desKey);
      if ((decrypt) && (!TextUtils.isEmpty(desKey)))
        response = SignUtils.decrypt(response, desKey);
      Logger.logMessage("HttpUtils", "Http get result = " + response);
      if (response != null)
        result = new HttpResult(response);
    }
    return result;
  }

  public static HttpResult httpPost(Context paramContext, String paramString1, Map paramMap1, Map paramMap2, String paramString2)
  {
    HttpResult localHttpResult = null;
    if (paramString1 != null)
    {
      ArrayList localArrayList1 = new ArrayList();
      addCommonParams(localArrayList1);
      if (paramMap1 != null)
      {
        for (String str : (Set<String>)paramMap1.keySet())
          addRequestParam(localArrayList1, str, (String)paramMap1.get(str));
      }
      ArrayList localArrayList2 = new ArrayList();
      if (paramMap2 != null)
      {
        for (String str : (Set<String>)paramMap2.keySet())
          addRequestParam(localArrayList2, str, (String)paramMap2.get(str));
      }
      String str1 = SignUtils.getDesKey();
      List localList = SignUtils.signParams(paramString1, localArrayList1, localArrayList2, null, str1);
      String str2;
      if ((localList != null) && (2 == localList.size()))
      {
        paramString1 = ((SignUtils.RequestParam)localList.get(0)).getValue();
        str2 = ((SignUtils.RequestParam)localList.get(1)).getValue();
      }
      else
      {
        str2 = null;
      }
      ArrayList localArrayList3 = new ArrayList();
      addNameValue(localArrayList3, "signid", str2);
      if (paramMap2 != null)
      {
        for (String str : (Set<String>)paramMap2.keySet())
          addNameValue(localArrayList3, str, (String)paramMap2.get(str));
      }
      if (httpClient == null)
        httpClient = HttpClientFactory.createHttpClient(paramContext);
      String str3 = SignUtils.decrypt(httpClient.post(localArrayList3, paramString1), str1);
      Logger.logMessage("HttpUtils", "Http post result = " + str3);
      if (str3 != null)
        localHttpResult = new HttpResult(str3);
    }
    return localHttpResult;
  }

  public static HttpGetTask startAsyncGet(Context paramContext, String paramString1, Map paramMap, BaseTask paramBaseTask, String paramString2, boolean paramBoolean)
  {
    HttpGetTask localHttpGetTask = new HttpGetTask(paramContext, paramString1, paramBaseTask, paramString2, paramBoolean);
    localHttpGetTask.execute(new Map[] { paramMap });
    return localHttpGetTask;
  }

  public static class NameValue
    implements NameValuePair
  {
    private final String name;
    private final String value;

    NameValue(String paramString1, String paramString2)
    {
      this.name = paramString1;
      this.value = paramString2;
    }

    @Override
	public String getName()
    {
      return this.name;
    }

    @Override
	public String getValue()
    {
      return this.value;
    }
  }
}
