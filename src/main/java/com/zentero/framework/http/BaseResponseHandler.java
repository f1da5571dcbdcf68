/*
 * Base callback for HTTP responses. It turns each event reported by the request side into a
 * Message: start, success, failure, retry, cancel, finish, progress or custom. It either handles
 * the message on the spot or posts it to a Handler on the main thread. setIsAsyncRequest picks the
 * mode and must run before any send method; async mode is allowed only from the main thread, where
 * the UiHandler is created. handleMessage unpacks the Object[] payload into the matching on* hook,
 * and the getEntity helpers turn a response entity into bytes, a String or JSON, reporting
 * download progress while reading.
 */
package com.zentero.framework.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zentero.framework.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络回调基类
 *
 */
public abstract class BaseResponseHandler implements ResponseCallback {
	private static final String TAG = "BaseResponseHandler";

	/**
	 * Defaults to false, so until setIsAsyncRequest(true) every event runs on the calling thread.
	 */
	private boolean mIsAsyncRequest;
	// 如果一个是异步请求，则构造handler
	private UiHandler mUISyncHandler;

	private static final int MSG_CODE_START = 100;
	private static final int MSG_CODE_SUCCESS = 101;
	private static final int MSG_CODE_FAILED = 102;
	private static final int MSG_CODE_FINISH = 103;
	private static final int MSG_CODE_RETRY = 104;
	private static final int MSG_CODE_CANCEL = 105;
	private static final int MSG_CODE_UP_P = 106;
	private static final int MSG_CODE_DOWN_P = 107;
	private static final int MSG_CODE_CUSTOM = 108;
	/**
	 * Minimum gap in milliseconds between progress messages. Upload and download share
	 * mLastNotifyTime, so one kind can suppress the other within the same second.
	 */
	private static final int NOTIFY_INTERVAL = 1000;
	private long mLastNotifyTime;
	/**
	 * Used by getEntityString; a null or empty charset falls back to UTF-8.
	 */
	private String mCharset;

	public BaseResponseHandler() {
		this("UTF-8");
	}

	public BaseResponseHandler(String charset) {
		if (TextUtils.isEmpty(charset)) {
			mCharset = "UTF-8";
		} else {
			this.mCharset = charset;
		}
	}

	// 通过一个中转的异步发送消息接口，实现同步异步请求的区别
	private void handleMessage(Message msg) {

		// obj is always the varargs array from obtainMessage, empty for start, finish and cancel.
		// Each cast relies on the argument order of the matching send method, e.g. failed carries
		// [errorCode] and retry carries [retryno, exception].
		Object[] response = (Object[]) msg.obj;
		switch (msg.what) {
		case MSG_CODE_START:
			onStart();
			break;
		case MSG_CODE_SUCCESS:
			onSuccess((Header[]) response[0], response[1]);
			break;
		case MSG_CODE_FAILED:
			onFailed((Integer) response[0]);
			break;
		case MSG_CODE_FINISH:
			onFinish();
			break;
		case MSG_CODE_CANCEL:
			onCancel();
			break;
		case MSG_CODE_UP_P:
			onUploadProgress((Integer) response[0], (Integer) response[1]);
			break;
		case MSG_CODE_DOWN_P:
			onDownloadProgress((Integer) response[0], (Integer) response[1]);
			break;
		case MSG_CODE_RETRY:
			onRetry((Integer) response[0], (Exception) response[1]);
			break;
		case MSG_CODE_CUSTOM:
			onMessageRecieve((Message) response[0]);
			break;
		default:
			break;
		}
	}

	/**
	 * 在创建它的线程的消息队列上分发消息。
	 * 静态内部类持有回调对象，直到消息分发前它都不会被回收 (请求结束后调用者多半不再引用它)
	 *
	 */
	private static final class UiHandler extends Handler {
		private final BaseResponseHandler response;

		/**
		 * The no-argument Handler constructor binds to the current thread's Looper, which
		 * setIsAsyncRequest has checked is the main one.
		 */
		UiHandler(BaseResponseHandler response) {
			super();
			this.response = response;

		}

		@Override
		public final void handleMessage(Message msg) {
			if (response != null) {
				response.handleMessage(msg); // 成员方法
			}
		}
	}

	private Message obtainMessage(int responseMessage,
			Object... args) {
		// Async messages come from the pool with mUISyncHandler as target; sync messages are plain
		// objects handled directly and never queued.
		Message msg = null;
		if (mIsAsyncRequest) {
			msg = Message.obtain(mUISyncHandler); // 消息的目标为mUISyncHandler
		} else {
			msg = new Message(); // 空消息

		}

		msg.what = responseMessage; // msg接收者的用户定义的消息代码，以便接受者知道这个信息是什么
		msg.obj = args; // 封装任意对象

		return msg;
	}

	/**
	 * 发送消息给我自建的mUISyncHandler
	 *
	 */
	private void postMessage(Message msg) {
		// In async mode a message is dropped without notice when the calling thread has been
		// interrupted.
		if (!mIsAsyncRequest) {
			handleMessage(msg);
		} else if (!Thread.currentThread().isInterrupted()
				&& Thread.currentThread().isAlive()) { // 状态判断
			mUISyncHandler.sendMessage(msg);
		}
	}

	/**
	 * 以字节数组形式返回接收下来的数据
	 *
	 * @param entity
	 * @return
	 */
	protected final byte[] getEntityByteArray(HttpEntity entity) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[512];
		int received = 0;
		// getContentLength gives -1 when the length is unknown, so every progress call is then
		// skipped because all must be positive. A length beyond the int range is cut by the cast.
		int length = (int) entity.getContentLength();
		InputStream inputstream = null;
		try {
			inputstream = entity.getContent();
			int count = -1;
			// read returns -1 at end of stream, which ends the loop; the finally block closes the
			// stream and ignores errors from close.
			while ((count = inputstream.read(buffer)) > 0) {
				bout.write(buffer, 0, count);
				received += count;
				sendResponseProgressMessage(received, length);
			}
			return bout.toByteArray();
		} catch (Throwable th) {
			throw rethrow(th); // 原样抛出读取时的异常
		} finally {
			try {
				if (inputstream != null) {
					inputstream.close();
				}
			} catch (Throwable th) {
			}
		}
	}

	/**
	 * 以Json数组的形式返回接收下来的数据
	 *
	 * @param entity
	 * @return
	 * @throws JSONException
	 */
	protected final JSONArray getEntityJSONArray(HttpEntity entity)
			throws JSONException {
		String data = getEntityString(entity);
		// Invalid JSON throws JSONException here, while getEntityJSONObject logs the text and
		// returns null.
		return new JSONArray(data);
	}

	/**
	 * 以jsonObject形式返回接收下来的数据
	 *
	 * @param entity
	 * @return
	 */
	protected final JSONObject getEntityJSONObject(HttpEntity entity) {
		String data = getEntityString(entity);
		JSONObject result = null;
		try {
			result = new JSONObject(data);
		} catch (JSONException e) {
			Logger.info(TAG, "wrong json format : " + data);
		}
		return result;
	}

	/**
	 * 以String的形式返回接收下来的数据
	 *
	 * @param entity
	 * @return
	 */
	protected final String getEntityString(HttpEntity entity) {
		try {
			// mCharset is the default used when the entity declares no charset; read errors are
			// rethrown unchanged.
			return EntityUtils.toString(entity, mCharset);
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	public void onMessageRecieve(Message msg) {
	}

	public void onCancel() {
	}

	// 请求上传进度
	public void onUploadProgress(int cur, int all) {
	}

	// 请求下载进度
	public void onDownloadProgress(int cur, int all) {
	}

	public abstract void onFailed(int errorCode);

	public void onFinish() {
	}

	public void onRetry(int times, Exception lastException) {
	}

	public void onStart() {
	}

	public abstract void onSuccess(Header[] headers, Object data);

	@Override
	public abstract Object processResponse(Header[] headers, HttpEntity entity);

	@Override
	public final void sendCancelMessage() {
		postMessage(obtainMessage(MSG_CODE_CANCEL));
	}

	@Override
	public void sendFailedMessage(int errorCode) {
		postMessage(obtainMessage(MSG_CODE_FAILED, errorCode));
	}

	@Override
	public final void sendFinishMessage() {
		postMessage(obtainMessage(MSG_CODE_FINISH));
	}

	protected final void sendMessage(Message msg) {
		postMessage(obtainMessage(MSG_CODE_CUSTOM, msg));
	}

	/**
	 * 请求上传进度
	 *
	 */
	@Override
	public final void sendRequestProgressMessage(int cur, int all) {
		// Sent only when all > 0, cur >= 0 and at least 1000 ms have passed since the last
		// progress message. Example: a call at time t is sent, one at t+400 ms is dropped, and one
		// at t+1000 ms is sent; all = 0 is always dropped.
		if ((all > 0) && (cur >= 0)
				&& (System.currentTimeMillis() - mLastNotifyTime) >= NOTIFY_INTERVAL) {
			mLastNotifyTime = System.currentTimeMillis(); // 相对于某一个原始时间的长整型
			Message msg = obtainMessage(MSG_CODE_UP_P, cur, all);
			postMessage(msg);
		}
	}

	/**
	 * 请求下载进度
	 */
	public final void sendResponseProgressMessage(int cur, int all) {
		if ((all > 0) && (cur >= 0)
				&& (System.currentTimeMillis() - mLastNotifyTime) >= NOTIFY_INTERVAL) {
			mLastNotifyTime = System.currentTimeMillis();
			Message msg = obtainMessage(MSG_CODE_DOWN_P, cur, all);
			postMessage(msg);
		}
	}

	@Override
	public final void sendRetryMessage(int retryno, Exception retryException) {
		postMessage(obtainMessage(MSG_CODE_RETRY, retryno, retryException));
	}

	/**
	 * Routes a Runnable the same way postMessage routes messages: run at once when synchronous,
	 * posted to the main-thread handler otherwise.
	 */
	protected final void sendRunnable(Runnable r) {
		if (!mIsAsyncRequest) {
			r.run();
		} else if (!Thread.currentThread().isInterrupted()
				&& Thread.currentThread().isAlive()) {
			mUISyncHandler.post(r);
		}
	}

	@Override
	public final void sendStartMessage() {
		postMessage(obtainMessage(MSG_CODE_START));
	}

	// 请求是否成功
	@Override
	public void sendSuccessMessage(Header[] headers, Object response) {
		postMessage(obtainMessage(MSG_CODE_SUCCESS, headers, response));
	}

	void setIsAsyncRequest(boolean isAsyncRequest) {
		// A thread without a Looper counts as not main. Synchronous mode is accepted on any
		// thread. The handler is created before the flag is set, so async sends always find one.
		boolean isMain = false;
		if (Looper.myLooper() != null) {

			isMain = (Looper.getMainLooper() == Looper.myLooper());
		}
		if ((!isMain) && isAsyncRequest) {
			Logger.error(TAG,
					"can not handle the asyncrequest which is not create from mainthread !");
			throw new UnsupportedOperationException(
					"can not handle the asyncrequest which is not create from mainthread !");
		} else if (isAsyncRequest) {
			mUISyncHandler = new UiHandler(this);
		}
		mIsAsyncRequest = isAsyncRequest;
	}

	// 不声明受检异常而原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so checked exceptions such as IOException leave unchanged
		// without being declared; the return type only lets callers write throw rethrow(th).
		throw (T) thrown;
	}

}
