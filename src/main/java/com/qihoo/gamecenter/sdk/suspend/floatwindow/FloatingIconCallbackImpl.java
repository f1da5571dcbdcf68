/*
 * Reacts to floating-icon events by opening a menu item's activity on click and by recording show
 * events when the menu status changes. onItemClick checks the item and network state, clears a
 * personal flag for the personal entry, and packs the screen orientation and the item's params
 * into JSON. That JSON goes to launchActivity, which builds an explicit Intent, and a click event
 * is recorded afterwards. onStatusChanged reads the current menu list and records show events for
 * its leading or trailing items, depending on the status.
 */
package com.qihoo.gamecenter.sdk.suspend.floatwindow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.common.util.ToastUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.SignUtils;
import com.qihoo.gamecenter.sdk.suspend.check.AppCheckManager;
import com.qihoo.gamecenter.sdk.suspend.check.LocalServiceManager;
import com.qihoo.gamecenter.sdk.suspend.common.Logger;
import com.qihoo.gamecenter.sdk.suspend.common.Statistics;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.FloatingIconCallback;
import com.qihoo.gamecenter.sdk.suspend.remote.RemoteServiceProxy;
import com.qihoo.gamecenter.sdk.suspend.task.model.MenuItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatingIconCallbackImpl implements FloatingIconCallback {

	private final Context context;
	public FloatingIconCallbackImpl(Context context) {
		this.context = context;
	}

	/**
	 * Holds the most recently clicked item and is replaced on every valid click.
	 */
	private MenuItem currentEntry;
	/**
	 * 单击悬浮球事件
	 */
	@Override
	public void onItemClick(FloatingIconItem item) {
		if (context == null || item == null)
			return;
		
		// Items without a MenuItem payload are logged and ignored.
		if (item.menuItem == null || !(item.menuItem instanceof MenuItem)) {
			Logger.logMessage("GameUnionFloatingIconCallbackImpl", "menuData.objParam   is null or not the instance of CurrgameConfigEntity!!");
			return;
		}
		
		currentEntry = (MenuItem) item.menuItem;
		
		boolean isNetworkAvailable = SignUtils.isNetworkAvailable(context);
		 
		// Clicks on float_setting do nothing here.
		if(!("float_setting".equals(currentEntry.getName()))){
			// Without a network only alarm_clock goes ahead; every other item shows a toast and
			// stops.
			if(!(isNetworkAvailable || "alarm_clock".equals(currentEntry.getName()))){
				ToastUtil.show(context, "网络环境不通，请检查后重试", Toast.LENGTH_SHORT, Gravity.BOTTOM);
			}else{
				try {
					if ("float_personal".equals(currentEntry.getName())) {
							// The personal flag is cleared before opening the page. A
							// RemoteException is printed and the launch still goes ahead.
							RemoteServiceProxy.setPersonalFlag(context,currentEntry.getGamePackage(),false);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				JSONObject jsb = null;
				try {
					jsb = new JSONObject();
					// Becomes true only when the device is in landscape orientation.
					jsb.put("screen_orientation", context.getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE);
					// Non-empty params are nested as a JSON object, and empty params become an
					// empty string. If the stored params are not valid JSON, the exception is
					// printed and jsb keeps only screen_orientation.
					jsb.put("params", TextUtils.isEmpty(currentEntry.getParams()) ? "" : new JSONObject(currentEntry.getParams()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Logger.logMessage("GameUnionFloatingIconCallbackImpl", "JSON:[" + jsb.toString()+ "]");
				try {
					// Launch failures are printed, and the click event is still recorded below.
					launchActivity(currentEntry.getGamePackage(), currentEntry.getPackageName(),
							currentEntry.getActivityName(), jsb.toString() );
				} catch (Exception e) {
					e.printStackTrace();
				}
				/**
				 * 点击悬浮球菜单
				 */
				Statistics.recordEvent("360FloatSdk_click_" + currentEntry.getName(), currentEntry.getGamePackage(), context);
			}
		}
	}

	@Override
	public void onStatusChanged(int status) {
		// Status 1 records the leading items: with 7 items the count is cut to 4 (indices 0 to 3),
		// while with 5 items all 5 are recorded. Status 4 records from index 4 on, but only when
		// there are more than 5 items: with 7 items that is indices 4 to 6.
		if(1 == status){
			List<MenuItem> elements = AppCheckManager.getInstance().getMenuList();
			if(elements != null && elements.size() > 0){
				int size = elements.size();
				if(size > 5){
					size = 4; //只统计前4个
				}
				for(int i = 0; i < size; i++){
					MenuItem e = elements.get(i);
					Statistics.recordEvent("360FloatSdk_show_after_click_" + e.getName(), e.getGamePackage(), context);
				}
			}
		}else if(4 == status){
			List<MenuItem> elements = AppCheckManager.getInstance().getMenuList();
			if(elements != null && elements.size() > 0){
				int size = elements.size();
				if(size > 5){
					for(int i = 4; i < size; i++){
						MenuItem e = elements.get(i);
						Statistics.recordEvent("360FloatSdk_show_after_click_" + e.getName(), e.getGamePackage(), context);
					}
				}
			}
		}
	}

	/**
	 * Returns without launching if any of the three names is empty. NEW_TASK allows starting from
	 * a non-Activity context, and the component is entryPackage/activityName, while packageName is
	 * passed as pkg_name together with the channel id.
	 */
	public void launchActivity(String packageName, String entryPackage,
			String activityName, String param) {
		if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(entryPackage)
				|| TextUtils.isEmpty(activityName)) {
			return;
		}
		Logger.logMessage("GameUnionFloatingIconCallbackImpl", "packgename:["
				+ packageName + "] .activityName:[" + activityName
				+ "] . paramJson:[" + param + "]");
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("params", param);
		intent.putExtra("pkg_name", packageName);
		intent.putExtra("pkg_qt",
				LocalServiceManager.getInstance(context).getChannelId());
		ComponentName cn = new ComponentName(entryPackage, activityName);
		intent.setComponent(cn);
		context.startActivity(intent);
	}

}
