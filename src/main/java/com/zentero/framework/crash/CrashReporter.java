/*
 * Collects a crash or an extra message into ErrorLog on a background thread, then decides whether
 * to upload the saved crash files, and deletes them after a successful upload. init stores the
 * context, file parameters and secret that each ReportThread hands to a new ErrorLog, so init must
 * run before createReportThread. ReportThread.run writes logs and checks the crash directory under
 * one static lock. It then uploads under a second static lock, so reports from several threads
 * write and send one at a time. Files are sent only when the crash directory has entries and
 * either Wi‑Fi is connected or ErrorLog's elapsed seconds exceed the timeout.
 */
package com.zentero.framework.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zentero.framework.Logger;

import java.io.File;
import java.util.HashMap;

/**
 * 单例类，创建处理异常的线程对象
 * 
 */
public final class CrashReporter {
	/**
	 * Holds the single reporter, created on the first getInstance call; init fills its fields
	 * afterwards.
	 */
	private static CrashReporter instance = null;
	private Context context;
	/**
	 * Passed as is into every ErrorLog built by a ReportThread.
	 */
	private HashMap fileParams;
	private HashMap customData;
	/* 与服务器约定的签名秘钥 */
	private String secret;
	/* 所用到的锁 */
	private static Object lock = new Object();
	/**
	 * Guards the send, retry, timestamp write and deletion, separately from lock, which guards
	 * dumping and directory checks, so one thread can dump while another uploads.
	 */
	private static Object sendLock = new Object();

	private CrashReporter() {
	}

	public static CrashReporter getInstance() {

		if (instance == null) {
			instance = new CrashReporter();
		}
		return instance;
	}

	/**
	 * 设置上报所需的上下文、与服务器的链接参数和签名秘钥；上传地址是 Config.errorLogUrl
	 */
	public final void init(Context context, HashMap fileParams, String secret) {
		this.context = context;
		this.fileParams = fileParams;
		this.secret = secret;
	}

	/**
	 * Returns an unstarted thread that the caller must start. Its ErrorLog is built at once from
	 * the context, customData, fileParams and secret held at this moment, so later init calls do
	 * not affect it.
	 */
	public final ReportThread createReportThread(Throwable t) {
		return new ReportThread(context, t);
	}

	public final class ReportThread extends Thread {
		Context context;
		Throwable throwable;
		String extraMessage;
		public final String dirtyFlag = "DIRTY_FLAG";
		// threadName暂时没有用到
		public final String threadName = "handleThread";
		/**
		 * Number of send attempts. Each failed sendFiles decrements it until zero, so 1 means one
		 * try and 3 would mean up to three.
		 */
		private int retryCount = 1;
		ErrorLog errorLog;
		// 未连接 wifi 时，超过该值才需要发送
		public final int timeoutSeconds = 300;

		/**
		 * Each flag gates one stage of run: dumping the message and throwable, checking the
		 * directory, sending, and deleting after success.
		 */
		private boolean shouldSendExtra = true;
		private boolean shouldCheckFiles = true;
		private boolean shouldSend = true;
		private boolean shouldDelete = true;

		public ReportThread(Context context, Throwable t) {
			super();
			this.context = context;
			throwable = t;
			// 在构造函数中初始化了errorLog
			this.errorLog = new ErrorLog(this.context, customData, fileParams, secret);
		}

		@Override
		public final void run() {
			boolean needSend = false;
			synchronized (lock) {
				if (errorLog == null) {
					Logger.info("handleThread", "process, elog == null");
					return;
				}
				if (!TextUtils.isEmpty(extraMessage) && shouldSendExtra) {
					errorLog.dumpLog(extraMessage);
				}
				if (null != throwable && shouldSendExtra) {
					errorLog.dumpLog(throwable);
				}
				if (shouldCheckFiles) {
					// needSend stays false when the crash directory is missing, not a directory,
					// or empty.
					needSend = checkFiles(needSend);
				}
				if (needSend) {
					// Before sending, the files manager is reset and the shared static log file
					// name gets the current millisecond time as suffix. This happens inside lock,
					// so no other thread dumps while the name changes.
					errorLog.initFilesManager();
					long crashTime = System.currentTimeMillis();
					ErrorLog.logFileName = ErrorLog.defaultLogName + crashTime;
				}
			}
			// sendLock是为了与本类和其他线程的ReportThread实例竞争
			synchronized (sendLock) {
				// Leaving here releases sendLock without touching SEND_TIME or the files.
				if (!needSend || !shouldSend) {
					Logger.info("handleThread", "process, not needSend.");
					return;
				}
				boolean result = false;
				while (retryCount > 0) {
					result = errorLog.sendFiles();
					if (result) {
						break;
					}
					retryCount--;
				}
				// SEND_TIME is written after the retry loop whether or not the upload succeeded,
				// as whole seconds since the epoch (millis / 1000) in string form.
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor edit = pref.edit();
				String sendDate = Long.toString(System.currentTimeMillis() / 1000);
				edit.putString("SEND_TIME", sendDate);
				edit.commit();
				// Files are deleted only after a successful send, so a failed upload leaves them
				// for the next report.
				if (result && shouldDelete) {
					errorLog.deleteFiles();
				} else {
					Logger.info("handleThread", "process, can not delete.");
				}
			}
		}

		/**
		 * Returns the passed-in value when there are no files; otherwise the Wi‑Fi or timeout
		 * decision replaces it.
		 */
		private boolean checkFiles(boolean needSend) {
			boolean hasFile = checkHasFiles(context);
			if (hasFile) {
				needSend = needSendFile(context, errorLog, timeoutSeconds);
			}
			return needSend;
		}
	}

	/**
	 * Returns true when CRASH_DIR holds at least one entry, subdirectories included. It returns
	 * false if the path is missing, is not a directory (listFiles gives null), or is empty.
	 */
	private boolean checkHasFiles(Context context) {
		boolean hasFile = false;
		String path = ErrorLog.CRASH_DIR;
		Logger.info("handleThread", "checkHasFiles, path is : " + path);
		File file = new File(path);
		if (!file.exists()) {
			Logger.info("handleThread", "checkHasFiles, dir not exist.");
		} else {
			File[] fileArray = file.listFiles();
			if (fileArray == null) {
				Logger.info("handleThread", "checkHasFiles, path is not dir.");
			} else if (fileArray.length != 0) {
				for (int i = 0; i < fileArray.length; i++) {
					String fileName = fileArray[i].getName();
					Logger.info("handleThread", "checkHasFiles, file" + i + " ' name is : " + fileName);
				}
				Logger.info("handleThread", "checkHasFiles, dir has files.");
				hasFile = true;
			} else {
				Logger.info("handleThread", "checkHasFiles, dir has not file.");
				hasFile = false;
			}
		}
		return hasFile;
	}

	/**
	 * Wi‑Fi is checked first; the elapsed-time check only decides when Wi‑Fi is not connected.
	 */
	private boolean needSendFile(Context context, ErrorLog errorLog, int timeoutSeconds) {
		if (isOnWifi(context)) {
			Logger.info("handleThread", "needSendFile, wifi need.");
			return true;
		}
		if (isTimeOut(errorLog, timeoutSeconds)) {
			Logger.info("handleThread", "needSendFile, timeout need.");
			return true;
		}
		return false;
	}

	private boolean isOnWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Only the CONNECTED state counts; a connecting or absent Wi‑Fi network gives false.
		if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		}
		return false;
	}

	private boolean isTimeOut(ErrorLog errorLog, int timeoutSeconds) {
		// A null log counts as not timed out, so the caller then does not send.
		if (errorLog == null) {
			return false;
		}
		long time = errorLog.getElapsedSeconds();
		if (time > timeoutSeconds) {
			return true;
		}
		return false;
	}
}
