/*
 * Builds signed requests through SignUtils and sends them with one HttpClient shared in a static
 * field. A GET signs the caller's parameters, plus a nonce and client type, into the URL; with
 * decrypt set, the DES key also goes to the client and the response is decrypted. A POST signs
 * both query and body parameters, sends the signature id with the body fields as form pairs, and
 * always decrypts the reply with the key. Both return null when the URL or the response is null
 * and otherwise wrap the text in HttpResult.
 */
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

  /**
   * Creating the instance sets the shared static client; getInstance returns null if called first
   * with a null context.
   */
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
    // A new nonce is made on each call, so two requests built from the same parameters still
    // differ.
    addRequestParam(paramList, "nonce", SignUtils.createNonce());
    addRequestParam(paramList, "clienttype", "gameunion");
  }

  /**
   * Form pairs use NameValue, while parameters to be signed use SignUtils.RequestParam; in both
   * helpers a null value is silently skipped.
   */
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
      // In GET the caller's parameters come before the common ones; httpPost adds them in the
      // opposite order.
      addCommonParams(requestParams);
      String desKey = SignUtils.getDesKey();
      String signedUrl = SignUtils.buildUrl(url, requestParams, new ArrayList(), new ArrayList(), desKey);
      // The key is still used to sign the URL; it is blanked only afterwards so the client is not
      // asked to decrypt.
      if (!decrypt)
        desKey = "";
      // The client is created on demand if getInstance was never called with a context.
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

  public static HttpResult httpPost(Context context, String url, Map params, Map postParams, String requestKey)
  {
    HttpResult result = null;
    if (url != null)
    {
      ArrayList requestParams = new ArrayList();
      addCommonParams(requestParams);
      if (params != null)
      {
        for (String name : (Set<String>)params.keySet())
          addRequestParam(requestParams, name, (String)params.get(name));
      }
      ArrayList postRequestParams = new ArrayList();
      if (postParams != null)
      {
        for (String name : (Set<String>)postParams.keySet())
          addRequestParam(postRequestParams, name, (String)postParams.get(name));
      }
      String desKey = SignUtils.getDesKey();
      List signed = SignUtils.signParams(url, requestParams, postRequestParams, null, desKey);
      String signId;
      // A two-entry result is read as the signed URL followed by the signature id; any other shape
      // keeps the original URL, and the null id makes addNameValue leave signid out of the form.
      if ((signed != null) && (2 == signed.size()))
      {
        url = ((SignUtils.RequestParam)signed.get(0)).getValue();
        signId = ((SignUtils.RequestParam)signed.get(1)).getValue();
      }
      else
      {
        signId = null;
      }
      ArrayList form = new ArrayList();
      addNameValue(form, "signid", signId);
      if (postParams != null)
      {
        // Body values are sent as plain form fields next to signid, in the map's iteration order.
        for (String name : (Set<String>)postParams.keySet())
          addNameValue(form, name, (String)postParams.get(name));
      }
      if (httpClient == null)
        httpClient = HttpClientFactory.createHttpClient(context);
      String response = SignUtils.decrypt(httpClient.post(form, url), desKey);
      Logger.logMessage("HttpUtils", "Http post result = " + response);
      if (response != null)
        result = new HttpResult(response);
    }
    return result;
  }

  /**
   * Returns the started task so the caller keeps a handle; the parameter map goes in as the single
   * element of execute's argument array.
   */
  public static HttpGetTask startAsyncGet(Context context, String url, Map params, BaseTask task, String requestKey, boolean decrypt)
  {
    HttpGetTask getTask = new HttpGetTask(context, url, task, requestKey, decrypt);
    getTask.execute(new Map[] { params });
    return getTask;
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
