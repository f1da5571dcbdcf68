package com.qihoo.gamecenter.sdk.suspend.task.model;

/**
 * 悬浮窗菜单的一项：点击时打开的页面 (包名、Activity、params 里的 function_code) 和显示的图标、标题
 */
public class MenuItem {
    private String name;
    private String title;
    private String description;
    private int menuId;
    private int iconResId;
    private String iconUrl;
    private String activityName;
    private String packageName;
    private String gamePackage;
    private String scanPackage;
    private String params;
    private String extra;
    private String tag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getGamePackage() {
        return gamePackage;
    }

    public void setGamePackage(String gamePackage) {
        this.gamePackage = gamePackage;
    }

    public String getScanPackage() {
        return scanPackage;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getExtra() {
        return extra;
    }

    public String getTag() {
        return tag;
    }
}
