package com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon;

/**
 * 悬浮图标的点击与状态回调
 */
public interface FloatingIconCallback {

    /**
     * 悬浮图标的一项；menuItem 是它的菜单数据
     */
    class FloatingIconItem {
        public Object menuItem;
        public String scanPackage;
        public String extra;
        public String tag;
        public String iconUrl;
        public String title;
        public boolean visible;
    }

    void onItemClick(FloatingIconItem item);

    /**
     * @param status 1 菜单展开, 4 “更多”展开
     */
    void onStatusChanged(int status);
}
