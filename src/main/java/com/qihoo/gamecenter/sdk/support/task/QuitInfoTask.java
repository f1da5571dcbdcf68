package com.qihoo.gamecenter.sdk.support.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.task.BaseTask;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.login.plugin.net.HttpClient;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginSession;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;
import com.qihoo.gamecenter.sdk.support.util.SupportLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the exit popup list off the UI thread and reports it to the callback on the UI thread.
 */
public class QuitInfoTask extends AsyncTask {
    private BaseTask.TaskCallback callback;
    private Context context;

    public QuitInfoTask(Context context, BaseTask.TaskCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Returns null when the response is null or empty, has no "data" object, or fails to parse as
     * JSON.
     */
    protected QuitInfoResult fetchQuitInfo(String... params) {
        SupportLog.info("GCGetQuitInfoTask", "doget entry!");

        String baseUrl = "http://popup-api.example/9";
        String sourceUrl = baseUrl+"/popup/onexit?";

        String appId=CommonUtils.getAppId(context);
        String nonce=SignUtils.createNonce();

        List src = new ArrayList();
        src.add(new SignUtils.RequestParam("appid", appId));
        src.add(new SignUtils.RequestParam("nonce", nonce));

        String accessToken=LoginSession.getAccessToken();

        List postData=new ArrayList<>();
        postData.add(new SignUtils.RequestParam("access_token", accessToken));

        // The same key signs the request, goes to the HTTP call and decrypts the response, so all
        // three must match.
        String signKey=SignUtils.getDesKey();

        sourceUrl= SignUtils.buildUrl(sourceUrl, src, postData, postData,signKey);

        SupportLog.info("GCGetQuitInfoTask", "appid=",appId);
        SupportLog.info("GCGetQuitInfoTask", "nonce=",nonce);
        SupportLog.info("GCGetQuitInfoTask", "url=",sourceUrl);
        String result = HttpClient.request(context, sourceUrl, signKey);

        SupportLog.info("GCGetQuitInfoTask", "result="+result);
        if (null != result) {
            result=SignUtils.decrypt(result,signKey);
            SupportLog.info("GCGetQuitInfoTask", "result=",result);
            try {
                if (!TextUtils.isEmpty(result)) {
                    QuitInfoResult quitInfoResult = new QuitInfoResult();
                    quitInfoResult.list = new ArrayList();
                    JSONObject jsonObject = new JSONObject(result);
                    // An absent errno reads as 0, unlike QuitAdsTask, which defaults to -1.
                    quitInfoResult.errno = jsonObject.optInt("errno");
                    quitInfoResult.errmsg = jsonObject.optString("errmsg");
                    quitInfoResult.time = jsonObject.optLong("time");
                    JSONObject jsonObj=jsonObject.optJSONObject("data");
                    // A missing "data" object discards the parsed errno and message; the callback
                    // then gets -1.
                    if(jsonObj==null) {
						return null;
                    }

                    JSONArray onexitList = jsonObj.optJSONArray("onexitList");
                    // A missing "onexitList" gives an empty list rather than null.
                    int length= onexitList == null ? 0 : onexitList.length();
                    for(int i=0;i<length;i++) {
                        JSONObject item = onexitList.optJSONObject(i);
                        ExitPopupItem exitPopupItem =new ExitPopupItem();
                        exitPopupItem.type=item.optString("type");
                        exitPopupItem.url=item.optString("url");
                        exitPopupItem.pic=item.optString("pic");
                        exitPopupItem.weight=item.optInt("weight");
                        // Set when any item has a positive weight, and never reset once set.
                        if(exitPopupItem.weight>0) {
                            quitInfoResult.hasWeightedItem=true;
                        }

                        JSONArray noticeList = item.optJSONArray("notice");
                        int noticeCount=noticeList == null ? 0 : noticeList.length();
                        // notice is always a non-null array sized to the JSON list; only "notice"
                        // items fill it, other types keep null entries.
                        exitPopupItem.notice= new String[noticeCount];
                        // optString returns "" for a missing type, so this comparison never sees
                        // null.
                        if(exitPopupItem.type.equals("notice")) {
                            for (int j=0;j<noticeCount;j++) {
                                SupportLog.info("GCGetQuitInfoTask", "noticeList.getString(j)="+noticeList.getString(j));
                                exitPopupItem.notice[j]=noticeList.getString(j);
                            }
                        }

                        quitInfoResult.list.add(exitPopupItem);
                    }

                    return quitInfoResult;
                }
            } catch (JSONException e) {
                SupportLog.error("GCGetQuitInfoTask", e.toString());
            }
        }

        return null;
    }

    protected void deliverResult(QuitInfoResult result) {
        SupportLog.info("GCGetQuitInfoTask", "onPostExecute_result=" + result);
        // A null result is reported as errno -1 with an empty message and null data.
        if (null != result) {
            callback.onResult(result.errno, result.errmsg, result);
        } else {
            callback.onResult(-1, "", null);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchQuitInfo((String[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((QuitInfoResult) result);
    }

    public class QuitInfoResult {
        private int errno;
        private String errmsg;
        private long time;
        private List list;

        private boolean hasWeightedItem;

        public int getErrno() {
            return this.errno;
        }

        public List getList() {
            return this.list;
        }
    }

    public class ExitPopupItem {
        private String type;
        private String url;
        private String pic;
        private String[] notice;
        private int weight;

        public String getType() {
            return type;
        }

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }

        public String[] getNotice() {
            return notice;
        }

        public int getWeight() {
            return weight;
        }
    }


}
