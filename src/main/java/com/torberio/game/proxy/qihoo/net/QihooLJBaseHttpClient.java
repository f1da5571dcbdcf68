/*
 * Runs one GET request per call to fetchDataAndDo and hands the outcome to a QihooDoAfter
 * callback. A subclass supplies the URL, the query parameters, the byte parser and the result
 * extractor. A blocking progress dialog is shown first, the download and parsing run in a
 * background AsyncTask, and then, on the UI thread, the dialog is dismissed and the callback
 * fires. The fields errorMsg and error carry the failure details from the background step to that
 * final step.
 */
package com.torberio.game.proxy.qihoo.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.torberio.game.proxy.qihoo.listener.QihooDoAfter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 基础 http client
 * 
 * @param <ParamT>
 *            收集用参数
 * @param <ResultT>
 *            处理后的结果数据
 * @param <ResponseT>
 *            服务器返回的原始数据
 */
public abstract class QihooLJBaseHttpClient<ParamT, ResultT, ResponseT> {
	private static final String URL_ENCODING = "utf8";
    /**
     * These are set only on the download and parse failure paths, and they are read in
     * onPostExecute when the parsed response is null.
     */
    private String errorMsg;
    private Exception error;

    /**
     * Hooks are called in this order: collectParameters, getUrl and parseResponse in the
     * background, then getResult on the UI thread. A null from parseResponse or getResult leads to
     * afterFailed.
     */
    abstract Map<String, String> collectParameters(ParamT param);
    abstract ResponseT parseResponse(byte[] response);
    abstract ResultT getResult(ResponseT response);
    abstract String getLoadingMessage();
    abstract String getFailedMessage();
    abstract String getUrl();

    private Context context;
    public QihooLJBaseHttpClient(Context context){
        this.context = context;
    }

    public void fetchDataAndDo(final ParamT param, final QihooDoAfter<ResultT> doAfter){
        final ProgressDialog loadingDialog = new ProgressDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getLoadingMessage());
        try{
            // If the context is not an Activity, the cast throws and the catch below logs it, so
            // the request still runs, only without a dialog.
            Activity activity = (Activity) context;
            if (activity != null && !activity.isFinishing()){
                if (!loadingDialog.isShowing()){
                     Log.i("XM", "Show Start,Activity=" + context.toString());
                }
                loadingDialog.show();
                Log.i("XM", "Show End");
            }
		}catch(Exception e){
            Log.e("XM", "cannot show dialog due to: ", e);
		}

        Log.d("XM", "start async task");
        // doInBackground runs off the UI thread, and onPostExecute runs on it, so the dialog, the
        // Toast and the doAfter callbacks all run on the UI thread.
        new AsyncTask<String, Integer, ResponseT>(){
            @Override
            protected ResponseT doInBackground(String... paramArr) {
                Map<String, String> paramMap = collectParameters(param);
                byte[] responseByteArray = getHttpResponseContent(getUrl(), paramMap, doAfter);
                // A null here means getHttpResponseContent already recorded errorMsg and error.
                if(responseByteArray == null){
                    return null;
                }else{
                    ResponseT json = parseResponse(responseByteArray);
                    if(json == null){
                        errorMsg = "failed to parse response to:";
                        error = null;
                    }
                    return json;
                }
            }

            @Override
            protected void onPostExecute(ResponseT result) {
                try{
    			    if(loadingDialog.isShowing()){
    			        loadingDialog.dismiss();
    			    }
		        }catch (Exception e){
                    Log.e("XM", "cannot close dialog due to: ", e);
                }

                Log.d("XM", "json result " + result);
                if (result == null) {
                    Toast.makeText(context, getFailedMessage(), Toast.LENGTH_LONG).show();
                    doAfter.afterFailed(errorMsg, error);
                } else {
                    ResultT resultData = getResult(result);
                    // A response that parsed but yields no result data fails with a fixed message
                    // and no cause.
                    if (resultData == null) {
                        Toast.makeText(context, getFailedMessage(), Toast.LENGTH_LONG).show();
                        doAfter.afterFailed("data is invalidate", null);
                    } else {
                        doAfter.afterSuccess(resultData);
                    }
                }
            }
        }.execute("");
    }


    private byte[] getHttpResponseContent(String urlInterface, Map<String, String> paramMap, final QihooDoAfter<ResultT> doAfter){
		InputStream inputStream = null;
        try{
            // Construct the URL
            StringBuffer urlSB = new StringBuffer(urlInterface);
            urlSB.append("?");
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                urlSB.append(entry.getKey());
                urlSB.append("=");
                // A null value is sent as an empty parameter, because URLEncoder cannot encode
                // null.
                String value = entry.getValue() == null ? "" : entry.getValue();
                urlSB.append(URLEncoder.encode(value, URL_ENCODING));
                urlSB.append("&");
            }
            urlSB.setLength(urlSB.length() - 1);
            Log.d("XM", urlInterface);
            URL url = new URL(urlSB.toString());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000); // milliseconds
            conn.setConnectTimeout(15000); // milliseconds
            conn.setRequestMethod("GET");
            // Starts the query
            conn.setDoInput(true);
            Log.d("XM", "before connect");
            conn.connect();
            Log.d("XM", "after connect");
            int responseCode = conn.getResponseCode();
            Log.d("XM", "The response is: " + responseCode);
            inputStream = conn.getInputStream();
            urlSB.setLength(0);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
			int read = 0;
            // The loop appends bytes until read returns -1 at end of stream, so the whole body is
            // buffered in memory.
            while((read = inputStream.read(buffer)) > 0){
                byteArrayOutputStream.write(buffer, 0, read);
            }
            return byteArrayOutputStream.toByteArray();
        }catch (IOException e) {
            Log.e("XM", "download error" + e, e );
            errorMsg = "error when download";
            error = e;
			return null;
		}finally{
			try {
				if (inputStream != null) {
                    inputStream.close();
                }
			} catch (IOException e) {
				Log.e("XM", "input stream close error");
			}
		}
	}

}
