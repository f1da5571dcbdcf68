/*
 * Checks whether the logged-in user has bound a Sina Weibo account and, if not, opens a bind page,
 * reporting a JSON string to the caller's callback either way. handle starts an AsyncTask whose
 * background step sends a signed, DES-keyed POST through RequestWithLoginLogic.request. The
 * decrypted reply is then parsed on the main thread in showResult. A status of 1 returns the reply
 * with bindurl stripped, and any other status launches the container activity with the server's
 * bindurl and a registered callback. That callback's answer is turned into a result by
 * buildBindResString.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.CallbackRegistry;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.login.plugin.net.HttpClient;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;
import com.qihoo.gamecenter.sdk.social.plugin.utils.RequestWithLoginLogic;
import com.qihoo.gamecenter.sdk.support.util.SupportLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckBindSinaWeiboTask implements Dispatcher.ActionHandler {
    /**
     * Activity started by startBindActivity; it is resolved inside the host app's own package, so
     * the host must declare it.
     */
    private String containerActivityName = "com.qihoo.gamecenter.sdk.activity.ContainerActivity";

    /**
     * Context from the constructor, used for the app id, the HTTP call and launching the bind page
     * instead of the context passed to handle.
     */
    Context context;
    /**
     * Overwritten by every fetchBindResult call; the key that built a request's URL is the one
     * used to decrypt its reply.
     */
    String desKey;

    public CheckBindSinaWeiboTask(Context context) {
        this.context = context;
    }

    /**
     * Builds the result sent after the bind page finishes, for example true gives errno 0, errmsg
     * ok and data holding status 1. Returns null if building the JSON throws.
     */
    final String buildBindResString(boolean bindStatus) {
        String ret = null;
        try {
            JSONObject result = new JSONObject();
            result.put("errno", 0);
            result.put("errmsg", "ok");
            
            JSONObject dataObj= new JSONObject();
            // For false no status key is written, so the caller sees an empty data object rather
            // than status 0.
            if (bindStatus == true)
                dataObj.put("status", 1);
            
            result.put("data", dataObj);

            SupportLog.info("Plugin.CheckBindSinaWeiboTask", "GenBindResString result=" + result.toString());
            ret = result.toString();
        } catch (Exception e) {
            SupportLog.error("Plugin.CheckBindSinaWeiboTask", "gen bind res error!", e);
            e.printStackTrace();
        }
        
        return ret;
    }
    
    /**
     * Opens the bind page. intent is the original request, read only for its orientation flag, and
     * dataObj is the server's data object holding bindurl.
     */
    private void startBindActivity(Intent intent, JSONObject dataObj, IDispatcherCallback callback) {
        //跳转
        String bindUrl = "";
        try {
            // A missing bindurl is logged, and the page is then opened with an empty URL.
            bindUrl = dataObj.getString("bindurl");
        } catch (Exception e) {
            SupportLog.error("Plugin.CheckBindSinaWeiboTask", "", e);
        }
        
        // 去绑定
        SupportLog.info("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  BindUrl is " + bindUrl);
        
        Intent bindIntent = new Intent();
        // Explicit component in the current package, so no intent resolution across apps takes
        // place.
        bindIntent.setClassName(context.getPackageName(), containerActivityName);
        bindIntent.putExtra("weibo_bind_url", bindUrl);
        bindIntent.putExtra("function_code", 2071);
        // Passes the caller's orientation flag through, defaulting to false when absent.
        bindIntent.putExtra("screen_orientation", intent.getBooleanExtra("screen_orientation", false));
        bindIntent.putExtra("is_in_sdk_call", true);
        
        //设置绑定结果内部回调
        bindIntent.putExtra("callback_id", CallbackRegistry.register(callback));
        
        // The callback is registered before the page starts, and only its id travels in the
        // intent; the page's answer later reaches binWeiboCallback.
        context.startActivity(bindIntent);
    }
    
    /**
     * Returns immediately. The outcome reaches callback later on the main thread, and if callback
     * is null the request still runs but nothing is reported.
     */
    @Override
    public void handle(final Context context, final Intent intent, final IDispatcherCallback callback) {
        SupportLog.info("Plugin.CheckBindSinaWeiboTask", "begin CheckBindSinaWeiboTask... ");

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
              RequestWithLoginLogic.StringResultProvider task = new RequestWithLoginLogic.StringResultProvider() {
                    @Override
                    public String getResultString() {
                        return fetchBindResult(intent);
                    }
                };
                // A provider is passed instead of a string, so request can invoke fetchBindResult
                // itself; whatever it returns, including null, goes to onPostExecute.
                return RequestWithLoginLogic.request(CheckBindSinaWeiboTask.this.context, task);
            }

            // Runs on the background thread. appid and nonce are common parameters and
            // access_token the only POST parameter; postParams is passed twice to buildUrl.
            private String fetchBindResult(Intent intent) {
                List<SignUtils.RequestParam> postParams;
                List<SignUtils.RequestParam> commonParams = new ArrayList<SignUtils.RequestParam>();

                String appid = CommonUtils.getAppId(CheckBindSinaWeiboTask.this.context);
                String nonce = SignUtils.createNonce();
                String access_token = LoginSession.getAccessToken();

                // 设置通用参数
                commonParams.add(new SignUtils.RequestParam("appid", appid));
                commonParams.add(new SignUtils.RequestParam("nonce", nonce));

                // 设置POST提交的参数值
                postParams = new ArrayList<SignUtils.RequestParam>();
                postParams.add(new SignUtils.RequestParam("access_token", access_token));

                // A fresh key per call; the same value must go to buildUrl, HttpClient.post and
                // decrypt, or the reply cannot be read.
                desKey = SignUtils.getDesKey();
                String url = SignUtils.buildUrl("http://api.example/10/sinaweibo/gettoken?", commonParams,
                        postParams, postParams, desKey);

                SupportLog.info("Plugin.CheckBindSinaWeiboTask", "appid=" + appid);
                SupportLog.info("Plugin.CheckBindSinaWeiboTask", "nonce=" + nonce);
                SupportLog.info("Plugin.CheckBindSinaWeiboTask", "url=" + url);

                // 执行HTTP请求
                String result = SignUtils.decrypt(HttpClient.post(CheckBindSinaWeiboTask.this.context, url, desKey), desKey);
                SupportLog.info("Plugin.CheckBindSinaWeiboTask", "result=" + result);

                return result;
            }
            
            protected void showResult(String result) {
                SupportLog.info("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  result is " + result);
                
                // With no callback the reply is only logged and the bind page is never opened.
                if (callback != null) {
                    // A null reply is reported as an error JSON with code 400 instead of being
                    // parsed.
                    if (result == null) {
                        // 网络连接或服务器处理失败
                        SupportLog.info("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask check result is " + SignUtils.buildErrorJson(400, "http request exception"));
                        callback.onFinished(SignUtils.buildErrorJson(400, "http request exception"));

                    } else {
                        // 执行成功获的返回结果
                        SupportLog.info("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  Json is " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int errno = jsonObject.getInt("errno");

                            // A nonzero errno passes the server's JSON to the caller unchanged.
                            if (0 == errno) {
                                JSONObject dataobj = jsonObject.getJSONObject("data");
                                // getJSONObject and getInt throw if data or status is missing; the
                                // catch below then forwards the raw reply.
                                int status = dataobj.getInt("status");

                                // 1:已绑定；其他:跳转绑定页进行绑定
                                if (1 == status) {
                                    // Already bound, so bindurl is dropped and the rest of the
                                    // reply, including status 1, goes to the caller.
                                    if(dataobj.has("bindurl"))
                                        dataobj.remove("bindurl");
                                    
                                    //绑定好了，就不用返回bindurl了
                                    SupportLog.info("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  result is " + jsonObject.toString());
                                    callback.onFinished(jsonObject.toString());
                                    
                                } else if (-11 == status) {
                                    // Status -11 and every other non-1 status take identical
                                    // steps: open the bind page and translate its answer.
                                    IDispatcherCallback binWeiboCallback = new IDispatcherCallback() {
                                        @Override
                                        public void onFinished(String binResult) {
                                            // The page's answer maps as follows. The string "true"
                                            // becomes a bound result, and the string "null"
                                            // becomes a Java null for the caller. Anything else,
                                            // an actual null included, becomes an unbound result
                                            // with empty data.
                                            if ("true".equals(binResult)) {
                                                binResult = buildBindResString(true);
                                                SupportLog.info("Plugin.CheckBindSinaWeiboTask", "binWeiboCallback  result is " + binResult);
                                                callback.onFinished(binResult);
                                         
                                            } else if ("null".equals(binResult)) {
                                                SupportLog.info("Plugin.CheckBindSinaWeiboTask", "binWeiboCallback  result is null");
                                                callback.onFinished(null);

                                            } else {
                                                binResult = buildBindResString(false);
                                                SupportLog.info("Plugin.CheckBindSinaWeiboTask", "binWeiboCallback  result is " + binResult);
                                                callback.onFinished(binResult);
                                            }
                                        }
                                    };
                                    
                                    startBindActivity(intent, dataobj, binWeiboCallback);
                                    
                                } else {
                                    // 其他状态，同样转到绑定网页
                                    IDispatcherCallback binWeiboCallback = new IDispatcherCallback() {
                                        @Override
                                        public void onFinished(String binResult) {
                                            // Same mapping as above: "true" gives status 1, "null"
                                            // gives null, and any other value gives empty data.
                                            if ("true".equals(binResult)) {
                                                binResult = buildBindResString(true);
                                                SupportLog.info("Plugin.CheckBindSinaWeiboTask", "binWeiboCallback  result is " + binResult);
                                                callback.onFinished(binResult);
                                           
                                            } else if ("null".equals(binResult)) {
                                                SupportLog.info("Plugin.CheckBindSinaWeiboTask", "binWeiboCallback  result is null");
                                                callback.onFinished(null);

                                            } else {
                                                binResult = buildBindResString(false);
                                                SupportLog.info("Plugin.CheckBindSinaWeiboTask", "binWeiboCallback  result is " + binResult);
                                                callback.onFinished(binResult);
                                            }
                                        }
                                    };
                                    
                                    startBindActivity(intent, dataobj, binWeiboCallback);
                                }
                                
                            } else {
                                SupportLog.info("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  result is " + result);
                                callback.onFinished(result);
                            }
                            
                        } catch (Exception e) {
                            // Any parse failure forwards the raw reply text rather than an error
                            // JSON.
                            SupportLog.info("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  result is " + result);
                            callback.onFinished(result);
                        }
                    }
                }
            }

            @Override
            protected void onPostExecute(String result) {
                // onPostExecute runs on the main thread, so the callback and startActivity both
                // run there.
                showResult(result);
            }

        }.execute();
    }

}
