/*
 * Turns a profile JSON response into a ProfileInfo holding a rank flag, user details, a list of
 * ModuleInfo entries and a list of Benefit entries. The static parse method fills either a
 * caller-supplied instance or a new one, so a single object can be refreshed by successive
 * responses. Keys absent from a response leave the earlier values in place, while the package name
 * is overwritten on every non-empty response. The other members are plain accessors.
 */
package com.qihoo.gamecenter.sdk.suspend.task.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取个人信息接口返回的数据实体类
 * 
 * 
 */
public class ProfileInfo {
	/**
	 * Only parse sets this from the response, and only when the "hasrank" key is present.
	 */
	private boolean hasRank;
	/**
	 * 返回值类型，请求成功为0
	 */
	private int type;
	/**
	 * 应用包名
	 */
	private String packageName;
	/**
	 * 用户信息
	 */
	private UserInfo user;
	/**
	 * 对应游戏的appkey
	 */
	private String appKey;
	/**
	 * Raw lists: parse stores Benefit objects here and ModuleInfo objects in modules, so callers
	 * must cast on read.
	 */
	private ArrayList benefits;
	private ArrayList modules;

	/**
	 * Returns the passed instance (or a new one if it was null), mutated in place; for an empty or
	 * null response it returns the argument unchanged, which may be null.
	 */
	public static ProfileInfo parse(String responseString,
			ProfileInfo profileInfo, String packageName) {
		if (!TextUtils.isEmpty(responseString)) {
			if (null == profileInfo) {
				profileInfo = new ProfileInfo();
			}
			ProfileInfo parseProfileInfo = profileInfo;

			parseProfileInfo.setPackageName(packageName);

			try {
				JSONObject object = new JSONObject(responseString);

				// Only an exact 1 gives true, so "hasrank":0 or 2 both clear the flag.
				if (object.has("hasrank")) {
					int hasRankInt = object.optInt("hasrank");
					boolean hasRankNew = 1 == hasRankInt;
					parseProfileInfo.setHasRank(hasRankNew);
				}
				
				if (object.has("user")) {
					// getJSONObject throws if "user" is not an object, which skips every later
					// section through the catch below.
					JSONObject userObject = object.getJSONObject("user");
					UserInfo userInfo = new UserInfo();
					userInfo.setQid(userObject.optString("qid"));
					userInfo.setNick(userObject.optString("nick"));
					userInfo.setAvatar(userObject.optString("avatar"));
					userInfo.setAvatarLarge(userObject.optString("avatar_large"));
					userInfo.setWordScore(userObject.optString("word_score"));
					userInfo.setWordInvite(userObject.optString("word_invite"));
					parseProfileInfo.setUser(userInfo);
				}

				if (object.has("module")) {
					JSONArray moduleArray = object.getJSONArray("module");
					ArrayList modules = new ArrayList();
					for (int i = 0; i < moduleArray.length(); i++) {
						ModuleInfo modle = new ModuleInfo();
						// {"key":"...", "url":"..."}
						JSONObject moduleObject = moduleArray.getJSONObject(i);
						modle.setKey(moduleObject.optString("key"));
						modle.setUrl(moduleObject.optString("url"));

						// Modules default to the host package, a fixed container activity and a
						// fixed function code when the server omits them, so each module has a
						// launch target.
						if (moduleObject.has("packname")) {
							modle.setPackageName(moduleObject.optString("packname"));
						} else {
							modle.setPackageName(packageName);
						}
						if (moduleObject.has("activityname")) {
							modle.setActivityName(moduleObject.optString("activityname"));
						} else {
							modle.setActivityName("com.qihoo.gamecenter.sdk.activity.ContainerActivity");
						}

						if (moduleObject.has("function_code")) {
							modle.setFunctionCode(moduleObject.optInt("function_code"));
						} else {
							modle.setFunctionCode(2049);
						}

						if (moduleObject.has("app_name")) {
							modle.setAppName(moduleObject.optString("app_name"));
						}

						if (moduleObject.has("sms")) {
							modle.setSms(moduleObject.optString("sms"));
						}

						// Elements keep the array order, and a failing element discards the whole
						// partly built list.
						modules.add(modle);
					}

					parseProfileInfo.setModules(modules);
				}

				if (object.has("benefit")) {
					JSONArray benefitArray = object.getJSONArray("benefit");
					ArrayList benefits = new ArrayList();
					for (int i = 0; i < benefitArray.length(); i++) {
						Benefit benefit = new Benefit();
						// {"content":"...","icon":"...","title":"...","type":"...","url":"..."}

						JSONObject benefitObject = benefitArray.getJSONObject(i);
						benefit.setIcon(benefitObject.optString("icon"));
						benefit.setTitle(benefitObject.optString("title"));
						benefit.setContent(benefitObject.optString("content"));
						benefit.setUrl(benefitObject.optString("url"));
						benefit.setType(benefitObject.optString("type"));
						benefits.add(benefit);
					}

					parseProfileInfo.setBenefits(benefits);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return profileInfo;
	}

	public ArrayList getModules() {
		return modules;
	}

	public void setModules(ArrayList modules) {
		this.modules = modules;
	}

	public void setAppKey(String mAppKey) {
		this.appKey = mAppKey;
	}

	public void setHasRank(boolean mbHasRank) {
		this.hasRank = mbHasRank;
	}

	/**
	 * parse never sets type, so it holds only what a caller assigns, 0 by default.
	 */
	public void setType(int mType) {
		this.type = mType;
	}

	public int getType() {
		return type;
	}

	public void setBenefits(ArrayList mBenefit) {
		this.benefits = mBenefit;
	}

	public void setPackageName(String mPackageName) {
		this.packageName = mPackageName;
	}

	public ArrayList getBenefits() {
		return benefits;
	}

	public String getPackageName() {
		return packageName;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
	
    public boolean isHasRank() {
        return hasRank;
    }
	
}
