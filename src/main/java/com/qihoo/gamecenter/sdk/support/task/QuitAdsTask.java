package com.qihoo.gamecenter.sdk.support.task;

import android.content.Context;
import android.graphics.Color;

import com.qihoo.gamecenter.sdk.common.task.BaseTask;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.support.util.SupportLog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuitAdsTask extends BaseTask {
public QuitAdsTask(Context context, TaskCallback callback){
	super(context,callback,false);
}

public class QuitAdsResult{
	private int errno;
	private String errmsg;
	private String windowType = "default";  //news or pic
	private NewsItem[] news; //new type
	private String windowPic; //new,pic type
	private String bbsUrl; //new,pic
	private String picDirect;
	
	public boolean isSuccess(){
		return (errno == 0);
	}

	public String getWindowType(){
		return windowType;
	}

	public NewsItem[] getNews(){
		return news;
	}

	public String getWindowPic(){
		return windowPic;
	}

	public String getPicDirect(){
		return picDirect;
	}
}

public class NewsItem{
	private String title;
    private int color;
	private String url;

	public String getTitle(){
		return title;
	}

	public String getUrl(){
		return url;
	}
}

@Override
protected Object parseResponse(JSONObject jo) {
	return parseQuitAds(jo);
}

@Override
protected String getUrl() {
	return null;
}

@Override
protected String buildUrl(Context context, String... param) {
	// param[0] is the qid and param[1] a boolean string; anything but "true" in any case selects
	// portrait.
	String screenOrientation = Boolean.parseBoolean(param[1]) ? "landscape" : "portrait";
	String urlStr = "http://ads-api.example/msdk/getexit/package_name/"+context.getPackageName();
	String appKey = CommonUtils.getAppKey(context);
	String imei = CommonUtils.getImei(context);
	urlStr += "/app_key/" + appKey + "/imei/" + imei;
	String qid = param[0];
	urlStr += "/qid/" + qid;
	urlStr += "/screen_orientations/"+screenOrientation;
	return urlStr;
}

/**
 * Returns null only when jo is null; otherwise a result object is always returned, possibly with
 * no content.
 */
protected QuitAdsResult parseQuitAds(JSONObject jo) {
	QuitAdsResult quitAdsResult = null;

	if (jo != null) {
		quitAdsResult = new QuitAdsResult();

		// A missing errno defaults to -1, so the response counts as failed and no data is read.
		quitAdsResult.errno = jo.optInt("errno", -1);
		quitAdsResult.errmsg = jo.optString("errmsg", "");
		if (quitAdsResult.isSuccess()) {
			JSONObject dataObject = jo.optJSONObject("data");
			if (dataObject != null) {
				// Only "news" and "pic" fill the content fields; any other type leaves them null.
				quitAdsResult.windowType = dataObject.optString("window_type", "default");
				JSONObject windowContent = dataObject.optJSONObject("window_content");
				if (windowContent != null) {
					if (quitAdsResult.windowType.equals("news")) {
						quitAdsResult.windowPic = windowContent.optString("window_pic", "");
						quitAdsResult.bbsUrl = windowContent.optString("bbs_url", "");
						JSONArray newsJSONArray = windowContent.optJSONArray("news");
						if (newsJSONArray != null) {
							// Slots are allocated up front; if reading an entry throws, the outer
							// catch ends the loop and the remaining slots stay null.
							quitAdsResult.news = new NewsItem[newsJSONArray.length()];
							try {
								for (int i = 0; i < newsJSONArray.length(); i++) {
									quitAdsResult.news[i] = new NewsItem();
									JSONObject newsJSONObject = newsJSONArray.getJSONObject(i);
									quitAdsResult.news[i].title = newsJSONObject.optString("title");
									// A missing or unparseable color is logged and leaves color at
									// 0, and the item still gets its url.
									try {
										quitAdsResult.news[i].color = Color.parseColor(newsJSONObject.optString("color"));
									} catch (RuntimeException e) {
										SupportLog.error("GCGetQuitAdsTask", e.toString());
									}
									quitAdsResult.news[i].url = newsJSONObject.optString("url");
								}
							} catch (Exception e) {
								SupportLog.error("GCGetQuitAdsTask", e.toString());
							}
						}
					} else if (quitAdsResult.windowType.equals("pic")) {
						quitAdsResult.windowPic = windowContent.optString("window_pic", "");
						quitAdsResult.bbsUrl = windowContent.optString("bbs_url", "");
						quitAdsResult.picDirect = windowContent.optString("pic_direct", "http://portal.example");
					}
				}
			}
		}
	}

	return quitAdsResult;
}

@Override
protected Map getParams(Context context, String... param) {
	return null;
}

}
