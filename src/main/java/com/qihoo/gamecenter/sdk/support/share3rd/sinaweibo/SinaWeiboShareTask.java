/*
 * Shares text and an optional picture to the weibo account, after first confirming that the
 * account is bound. handle stores the context, intent and callback in fields and runs a bind
 * check. Its reply is parsed, and only errno 0 with data.status 1 starts shareSinaWeibo; any other
 * reply goes unchanged to the caller. shareSinaWeibo runs requestShare on a background thread, and
 * requestShare validates the intent extras, posts with a fresh DES key and decrypts the reply.
 * Because requestShare and checkBindSinaWeibo read the intent field, handle must be called before
 * either.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.login.plugin.net.HttpClient;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;
import com.qihoo.gamecenter.sdk.social.plugin.utils.RequestWithLoginLogic;
import com.qihoo.gamecenter.sdk.support.util.SupportLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SinaWeiboShareTask implements Dispatcher.ActionHandler {

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, compared with File.length() in requestShare.
     */
    private long maxPicBytes = 5 * 1024 * 1024;// 图片大小最大为5M
    private String desKey;
    /**
     * Stays 0 until handle runs and is never reset once a share finishes, so it reports the last
     * stage reached.
     */
    private int shareStatus = 0;//1表示正在绑定，2表示正在分享
    
    private Context context;
    private Intent intent;
    /**
     * Set by handle; receives either the bind-check reply or the share result, never both.
     */
    IDispatcherCallback callback;

    public SinaWeiboShareTask(Context context) {
        this.context = context;
    }

    /**
     * Builds, for example, {"errno":-1,"errmsg":...,"time":<millis>,"data":{"status":0}}, and
     * returns null if building the JSON throws.
     */
    public static String buildErrorJson(int errno, String errmsg) {
        String result = null;
        try {
            JSONObject error = new JSONObject();
            error.put("errno", errno);
            error.put("errmsg", errmsg);
            error.put("time", System.currentTimeMillis());

            JSONObject data = new JSONObject();
            data.put("status", 0);
            error.put("data", data);

            result = error.toString();
        } catch (Exception e) {
            
        }

        return result;
    }

    private void checkBindSinaWeibo(IDispatcherCallback callback) {
        SupportLog.info("Plugin.SinaWeiboShareTask", "doCheckBindSinaWeibo Entry!");

        // Passes the intent stored by handle, so handle must have run first.
        new CheckBindSinaWeiboTask(context).handle(context, intent, callback);
    }
    
	/**
	 * Only the text after the last dot counts, compared case-insensitively: "a.JPG" passes,
	 * "a.bmp" fails, and a path with no dot fails.
	 */
	private boolean isImageFile(String filePath) {
		boolean ret = false;
		int i = filePath.lastIndexOf(".");
		if (i >= 0) {
			String suffix = filePath.substring(i);
			if (".jpeg".equalsIgnoreCase(suffix) || ".jpg".equalsIgnoreCase(suffix)) {
				ret = true;
			} else if (".png".equalsIgnoreCase(suffix)) {
				ret = true;
			} else if (".gif".equalsIgnoreCase(suffix)) {
				ret = true;
			} 
		}
		
		return ret;
	}

    private void shareSinaWeibo() {
        SupportLog.info("Plugin.SinaWeiboShareTask", "doSinaWeiboShare Entry!");

        // Set before the task executes, so getShareStatus shows 2 even while the request is still
        // pending.
        shareStatus = 2;
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
              RequestWithLoginLogic.StringResultProvider task = new RequestWithLoginLogic.StringResultProvider() {
                    @Override
                    public String getResultString() {
                        return requestShare();
                    }
                };
                // requestShare runs here, off the main thread, wrapped by
                // RequestWithLoginLogic.request, and its string reaches onPostExecute on the UI
                // thread.
                return RequestWithLoginLogic.request(context, task);
            }

            @Override
            protected void onPostExecute(String result) {
                SupportLog.info("Plugin.SinaWeiboShareTask", "SinaWeiboShare result is " + result);
                
                if (callback != null) {
                    // A null result means no usable reply, so the caller gets a 400 error JSON
                    // instead; with no callback, the result is only logged.
                    if (result == null) {
                        // 网络连接或服务器处理失败
                        result = SignUtils.buildErrorJson(400, "http request exception");
                        callback.onFinished(result);

                    } else {
                        callback.onFinished(result);
                    }
                }
            }
        }.execute();
    }

    private String requestShare() {
        List<SignUtils.RequestParam> postParams;
        List<SignUtils.RequestParam> commonParams = new ArrayList<SignUtils.RequestParam>();

        String appid = CommonUtils.getAppId(context);
        String nonce = SignUtils.createNonce();
        String content = intent.getStringExtra("weibo_content");
        String content_pic = intent.getStringExtra("weibo_content_pic");
        String access_token = LoginSession.getAccessToken();

        // 设置通用参数
        commonParams.add(new SignUtils.RequestParam("appid", appid));
        commonParams.add(new SignUtils.RequestParam("nonce", nonce));

        // 设置POST提交的参数值
        postParams = new ArrayList<SignUtils.RequestParam>();
        postParams.add(new SignUtils.RequestParam("content", content));
        postParams.add(new SignUtils.RequestParam("access_token", access_token));

        // A new key is taken for every request and kept in a field, because the same key builds
        // the URL and decrypts the reply.
        desKey = SignUtils.getDesKey();
        String url = SignUtils.buildUrl("http://api.example/10/sinaweibo/share?",
                commonParams, postParams, postParams, desKey);

        SupportLog.info("Plugin.SinaWeiboShareTask", "appid=" + appid);
        SupportLog.info("Plugin.SinaWeiboShareTask", "nonce=" + nonce);
        SupportLog.info("Plugin.SinaWeiboShareTask", "content=" + content);
        SupportLog.info("Plugin.SinaWeiboShareTask", "content_pic=" + content_pic);
        SupportLog.info("Plugin.SinaWeiboShareTask", "url=" + url);

        // The URL is built and logged before validation, so it appears in the log even for input
        // that is rejected below.
        String result = null;
        
        // Checks run in a fixed order: empty content gives -1, a missing file -4, a directory -5,
        // an oversize file -2 and a wrong suffix -3. A 6 MB .bmp therefore returns -2 before its
        // type is checked.
        if (TextUtils.isEmpty(content)) {
            result = buildErrorJson(-1, "\u5fae\u535a\u5206\u4eab\u5185\u5bb9\u4e3a\u7a7a");
            
        } else {
            if (!TextUtils.isEmpty(content_pic)) {
                File pic_file = new File(content_pic);
                if (!pic_file.exists()) {
                    result = buildErrorJson(-4, "\u5fae\u535a\u5206\u4eab\u6307\u5b9a\u7684\u56fe\u7247\u4e0d\u5b58\u5728");
                    SupportLog.info("Plugin.SinaWeiboShareTask", "result=" + result);
                    return result;
                }

                if (pic_file.isDirectory()) {
                    result = buildErrorJson(-5, "\u5fae\u535a\u5206\u4eab\u6307\u5b9a\u7684\u56fe\u7247\u4e0d\u5b58\u5728");
                    SupportLog.info("Plugin.SinaWeiboShareTask", "result=" + result);
                    return result;
                }

                if (pic_file.length() > maxPicBytes) {// 图片过大
                    result = buildErrorJson(-2, "\u5fae\u535a\u5206\u4eab\u56fe\u7247\u6587\u4ef6\u8fc7\u5927");
                    SupportLog.info("Plugin.SinaWeiboShareTask", "result=" + result);
                    return result;

                }
                
				if(!isImageFile(content_pic)){  
					result = buildErrorJson(-3, "\u5fae\u535a\u5206\u4eab\u7684\u56fe\u7247\u7c7b\u578b\u4e0d\u5bf9");
                    SupportLog.info("Plugin.SinaWeiboShareTask", "result=" + result);
                    return result;
				}
            }

            // The picture goes as a file part named "picture" only when a path was given;
            // otherwise it is a plain post, and either reply is decrypted with desKey.
            String content_pic_name = "picture";
            if (TextUtils.isEmpty(content_pic))
                result = SignUtils.decrypt(HttpClient.post(context, url, desKey), desKey);
            else
                result = SignUtils.decrypt(HttpClient.postWithFile(context, url, content_pic, content_pic_name, desKey), desKey);

            SupportLog.info("Plugin.SinaWeiboShareTask", "result=" + result);
        }

        return result;
    }
    
    /**
     * Returns 0 before handle, 1 during the bind check and 2 once sharing has started.
     */
    public int getShareStatus(){
        return this.shareStatus;
    }

    @Override
    public void handle(Context context, final Intent intent, final IDispatcherCallback callback) {
        SupportLog.info("Plugin.SinaWeiboShareTask", "begin SinaWeiboShareTask... ");

        this.context = context;
        this.intent = intent;
        this.callback = callback;
        
        // Remains 1 unless the bind check succeeds and shareSinaWeibo sets 2.
        shareStatus = 1;

        // 第一步：先检查微博绑定状态
        checkBindSinaWeibo(new IDispatcherCallback() {

            @Override
            public void onFinished(String result) {
                SupportLog.info("Plugin.SinaWeiboShareTask", "check bind res = ", result);
                
                // For example, {"errno":0,"data":{"status":1}} proceeds to sharing, while
                // {"errno":0,"data":{"status":0}} or unparsable text falls through to the caller
                // unchanged.
                if (result != null) {
                    try {
                        JSONObject resObject = new JSONObject(result);
                        int errno = resObject.optInt("errno", -1);
                        
                        if (0 == errno) {
                            JSONObject dataObject = resObject.optJSONObject("data");
                            if (dataObject != null && 1 == dataObject.optInt("status", -1)) {// 已正确绑定
                                
                                // 第二步, 绑定ok，开始分享微博
                                shareSinaWeibo();
                                
                                // Returning here stops the check reply from reaching the caller,
                                // which is instead notified later from onPostExecute.
                                return;
                            }
                        }
                        
                    } catch (Exception e) {
                        SupportLog.info("Plugin.SinaWeiboShareTask", "run error!", e);
                    }
                }
                
                // A null check result is forwarded as null as well.
                if (SinaWeiboShareTask.this.callback != null)
                    SinaWeiboShareTask.this.callback.onFinished(result);
            }
        });
    }

}
