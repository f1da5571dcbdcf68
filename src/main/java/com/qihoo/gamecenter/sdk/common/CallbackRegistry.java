package com.qihoo.gamecenter.sdk.common;

import java.util.HashMap;

/**
 * 调用方的回调，按 callback_id 登记
 */
public class CallbackRegistry {
    private static final HashMap<Long, IDispatcherCallback> callbacks = new HashMap<Long, IDispatcherCallback>();
    private static long lastId = 0L;

    public static synchronized long register(IDispatcherCallback callback) {
        callbacks.put(++lastId, callback);
        return lastId;
    }

    public static synchronized IDispatcherCallback getCallback(long id) {
        return callbacks.get(id);
    }

    public static synchronized boolean isValid(long id) {
        return callbacks.containsKey(id);
    }

    /**
     * 取出并注销，一个回调只应答一次
     */
    public static synchronized IDispatcherCallback remove(long id) {
        return callbacks.remove(id);
    }
}
