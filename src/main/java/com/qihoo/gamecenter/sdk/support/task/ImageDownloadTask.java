package com.qihoo.gamecenter.sdk.support.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.domain.Downloader;
import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.support.util.SupportLog;

public final class ImageDownloadTask extends AsyncTask{

	private Downloader downloader ;
	
	public ImageDownloadTask(Context context){
		this.downloader = Downloader.getInstance(context);
	}
	
	//检查参数返回
	protected String download(String... params){
		String url = CommonUtils.getParam(0,params);
		String savePath = CommonUtils.getParam(1,params);
		// Both url and savePath must be non-empty, or no download is attempted and this fixed
		// message is returned and logged like any other result.
		return (!TextUtils.isEmpty(url)&&!TextUtils.isEmpty(savePath))
				?downloader.download(url, savePath)
				:"Url or savePath is null";
	}

	protected void logResult(String result){
		SupportLog.info("GCDownLoadImageTask", result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return download((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		logResult((String) result);
	}
}
