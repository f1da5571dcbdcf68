package com.zentero.framework.util;

/**
 * 标记接口：实现它的类（如 JS 接口）不被 ProGuard 混淆
 */
public interface NoProGuard {
}
