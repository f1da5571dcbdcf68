/*
 * Decides whether to show a floating menu for a scanned game package and hands the resulting icons
 * to a listener. init stores the listener and context, then acts on the last known service state:
 * for state 1 it shows the menu at once, and for -2 it asks the server first. Server requests go
 * through one reused FloatStatusTask, whose callback shows the menu on success and saves the
 * returned state in LocalServiceManager.lastState. With no network, the handler retries the
 * request after a delay, and while a task is running it keeps waiting in 2-second steps.
 * Separately, runTask downloads images on a small thread pool and resubmits a download when it
 * fails.
 */
package com.qihoo.gamecenter.sdk.suspend.floatwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;
import com.qihoo.gamecenter.sdk.suspend.check.LocalServiceManager;
import com.qihoo.gamecenter.sdk.suspend.check.ScanResult;
import com.qihoo.gamecenter.sdk.suspend.common.Logger;
import com.qihoo.gamecenter.sdk.suspend.common.Statistics;
import com.qihoo.gamecenter.sdk.suspend.image.DownloadCallback;
import com.qihoo.gamecenter.sdk.suspend.image.ImageDownloadTask;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.FloatingIconCallback.FloatingIconItem;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.FloatingIconListener;
import com.qihoo.gamecenter.sdk.suspend.task.FloatStatusTask;
import com.qihoo.gamecenter.sdk.suspend.task.StatusListener;
import com.qihoo.gamecenter.sdk.suspend.task.model.MenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatWindowManager {
	/**
	 * Both message codes are handled the same way: if a task is still running, wait; otherwise
	 * request the status again.
	 */
	private final int MSG_RETRY = 1;
	private final int MSG_SHOW_MENU = 2;
	
	/**
	 * Created on the first getInstance call and shared by every caller afterwards.
	 */
	private static FloatWindowManager instance;
	private FloatWindowManager() {}

	/**
	 * Set by init. It is used by the show statistics, by handler retries and by download retries.
	 */
	private Context context;
	
	public static int displayMode = 1;
	
	public static FloatWindowManager getInstance() {
		if (instance == null)
			instance = new FloatWindowManager();
		return instance;
	}
	
	/**
	 * Each call returns a new list of two fixed entries. Both open ContainerActivity with a params
	 * JSON that differs only in function_code, and qt fills both the game package and the package
	 * name.
	 */
	public List buildMenuItems(String qt)
	{
		final List defaultMenuItems = new ArrayList();
		MenuItem speedUpConf = new MenuItem();
		
		speedUpConf.setActivityName("com.qihoo.gamecenter.sdk.activity.ContainerActivity");
		speedUpConf.setName("float_speedup");
		// If building the JSON fails, the exception is only printed and the item has no params.
		try{
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("sms", "");
			jsonObj.put("app_name", "");
			jsonObj.put("url", "");
			jsonObj.put("function_code", 2068);
			speedUpConf.setParams(jsonObj.toString());
		}catch(JSONException jex){
			jex.printStackTrace();
		}
		speedUpConf.setTitle("加速");
		speedUpConf.setMenuId(264);
		speedUpConf.setDescription("加速");
		speedUpConf.setGamePackage(qt);
		speedUpConf.setPackageName(qt);
		speedUpConf.setIconResId(67108959);
		defaultMenuItems.add(speedUpConf);		
		
		MenuItem personalConf = new MenuItem();
		personalConf.setActivityName("com.qihoo.gamecenter.sdk.activity.ContainerActivity");
		personalConf.setName("float_personal");
		try{
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("sms", "");
			jsonObj.put("app_name", "");
			jsonObj.put("url", "");
			jsonObj.put("function_code", 2081);
			personalConf.setParams(jsonObj.toString());
		}catch(JSONException jex){
			jex.printStackTrace();
		}
		personalConf.setTitle("福利");
		personalConf.setMenuId(269);
		personalConf.setDescription("福利");
		personalConf.setGamePackage(qt);
		personalConf.setPackageName(qt);
		personalConf.setIconResId(67108955);
		defaultMenuItems.add(personalConf);
		
		return defaultMenuItems;
	}
	
	/*
	 * 根据状态码显示悬浮窗菜单列表
	 */
	public void showFloatMenu(int code, ScanResult data, Context context){
		// Only code 1, with a non-empty package name and a listener set, produces icons. Any other
		// code is just logged.
		if(iconListener != null && 1 == code && data != null && !TextUtils.isEmpty(data.getPackageName())){
			List<FloatingIconItem> icons = new ArrayList<FloatingIconItem>();
			FloatingIconItem entry = null;
			
			List<MenuItem> elements = buildMenuItems(data.getPackageName());
			int size = elements.size();
			for(int i = 0; i < size; i++){
				MenuItem e = elements.get(i);
				//设置packageName
				e.setGamePackage(data.getPackageName());
				
				// Entries named float_setting get no icon. Neither of the two built entries has
				// that name, so both are shown and each records a show event.
				if(!"float_setting".equals(e.getName())){
					entry = new FloatingIconItem();
					entry.scanPackage = e.getScanPackage();
					entry.extra = e.getExtra();
					entry.tag = e.getTag();
					entry.menuItem = e;
					entry.iconUrl = e.getIconUrl();
					icons.add(entry);
					
					Statistics.recordEvent("360FloatSdk_show_" + e.getName(), e.getGamePackage(), this.context);
				}
			}
			
			if(iconListener != null)
				iconListener.onResult(icons, data);
		}else{
			Logger.logMessage("FloatInitConf", "Server result code:"+code);
		}
	}
	
	private FloatingIconListener iconListener;
		
	/**
	 * Returns silently if any argument is null or the package name is empty. A lastState other
	 * than 1 or -2 does nothing.
	 */
	public void init(Context context, ScanResult data, final FloatingIconListener listener)
	{		
		if(context == null || data == null || TextUtils.isEmpty(data.getPackageName()) || listener == null){
			return;
		}
		
	this.iconListener = listener;
		
	this.context = context;
		
	if(1 == LocalServiceManager.lastState){
		showFloatMenu(LocalServiceManager.lastState, data, context);
	}else if(-2 == LocalServiceManager.lastState){
		/**
		 * 需要请求服务端获取状态
		 */
		requestStatus(data, context);
	}
}
	
	private int retryCount;
	/*
	 * 请求服务端
	 */
	FloatStatusTask statusTask = null;
	/**
	 * A single FloatStatusTask is created once and reused. A call made while it is still running
	 * is dropped.
	 */
	public void requestStatus(final ScanResult scanResult, final Context context){
		
		Logger.logMessage("FloatInitConf", "prepare to getStatusFromServer.");
		if(SignUtils.isNetworkAvailable(context)){
			if(null == statusTask){
				statusTask = new FloatStatusTask(context, new StatusListener(){

					@Override
					public void onStatusResult(int resultCode, String errMsg, int state) {
						// A non-zero result code shows nothing, but the returned state is still
						// saved for later init calls.
						if(resultCode == 0){
							showFloatMenu(state, scanResult, context);
						}
						
						//记录最后一次的状态
						LocalServiceManager.lastState = state;
					}
					
				});
			}else{
				if(statusTask.isRunning()){
					return;
				}
			}
			
			statusTask.requestStatus(scanResult.getPackageName());
		}else{
			Logger.logMessage("FloatInitConf", "has  no network.");
			// The counter is shared across calls on the singleton, and post-increment lets the
			// values 0, 1 and 2 pass, so at most three delayed retries are scheduled.
			if(retryCount++ < 3){
				/*
				 * 15秒后再执行一次
				 */
				handler.postDelayed(new Runnable(){

					@Override
					public void run() {
						Message msg = new Message();
						msg.what = MSG_RETRY;
						msg.obj = scanResult;
						handler.sendMessage(msg); 			
					}
					
				}, 15 * 1000);
			}
		}
	}
	
	/**
	 * Uses the looper of the thread that first builds the singleton.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(msg.what == MSG_RETRY || msg.what == MSG_SHOW_MENU){
				// While the task is busy, it reposts itself as MSG_SHOW_MENU every 2 seconds, and
				// calls requestStatus once the task is idle.
				if(null != statusTask && statusTask.isRunning()){
					final ScanResult scanResult = (ScanResult) msg.obj;
					Logger.logMessage("FloatInitConf", "mTask.isExcuting() ---" + statusTask.isRunning());
					handler.postDelayed(new Runnable(){

						@Override
						public void run() {
							Message msg = new Message();
							msg.what = MSG_SHOW_MENU;
							msg.obj = scanResult;
							handler.sendMessage(msg); 							
						}
						
					}, 2 * 1000);
				}else{
					// Uses the context stored by init, not the one passed to the earlier request.
					requestStatus((ScanResult) msg.obj, context);
				}
			}
		}
	};
	
	private ScheduledExecutorService executor;
	/**
	 * A download counts as done only when what is 0 and the image path is non-empty. Any other
	 * result resubmits the same url.
	 */
	DownloadCallback resultCallback = new DownloadCallback()
	{
		@Override
		public boolean onResult(final String imagePath, String url, int what) {
			if(what == 0 && !TextUtils.isEmpty(imagePath)){
				return true;
			}else{
				/**
				 * 再下载的过程中产生了错误
				 */
				runTask(url, context);
				return false;
			}
		}
	};
	
	/**
	 * The pool is created on first use with two threads, and nothing is submitted once it has been
	 * shut down.
	 */
	public void runTask(String url, Context context){
		if(null == executor){
			executor = Executors.newScheduledThreadPool(2);
		}
		if(!executor.isShutdown()){
			executor.submit(new ImageDownloadTask(context, url, resultCallback));
		}
	}
}
