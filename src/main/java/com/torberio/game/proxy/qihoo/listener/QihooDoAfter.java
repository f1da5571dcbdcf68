package com.torberio.game.proxy.qihoo.listener;

/**
 * 异步请求结束后的回调接口
 *
 * @param <T>
 *            请求结果数据的类型
 */
public interface QihooDoAfter<T> {
	/**
	 * 异步请求成功后的回调
	 * 
	 * @param result
	 *            请求结果数据
	 */
	public void afterSuccess(T result);


    /**
     * 异步请求失败后的回调
     * 
     * @param errMsg
     *            错误信息
     * @param cause
     *            失败原因，可为空
     */
	public void afterFailed(String errMsg, Exception cause);
}
