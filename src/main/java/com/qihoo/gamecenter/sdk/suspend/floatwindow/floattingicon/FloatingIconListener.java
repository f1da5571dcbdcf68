package com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon;

import com.qihoo.gamecenter.sdk.suspend.check.ScanResult;

import java.util.List;

/**
 * 悬浮图标的菜单项已就绪
 */
public interface FloatingIconListener {
    void onResult(List list, ScanResult result);
}
