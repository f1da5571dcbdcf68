/*
 * Writes error logs into one text file in a CrashCatcher folder under external storage, and later
 * uploads and deletes the files in that folder. Both dumpLog overloads first create the
 * FileManager on demand; on first creation it makes the folder and file and writes a header line.
 * Each log is then appended as one line holding timestamps, every extraInfo entry and the message
 * with its newlines replaced. The upload side needs initFilesManager to take a snapshot of the
 * folder's files. sendFiles drops entries that are no longer regular files and posts the rest only
 * on Wi-Fi, and deleteFiles removes the snapshotted files. getElapsedSeconds keeps its start time
 * in the default SharedPreferences.
 */
package com.zentero.framework.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.zentero.framework.Config;
import com.zentero.framework.Logger;
import com.zentero.framework.util.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**游戏错误日志采集手机端
 */
public final class ErrorLog
{
    /**
     * 存放日志和其他信息的目录
     */
    public static final String CRASH_DIR = Environment.getExternalStorageDirectory().toString()+"/CrashCatcher/";
    /**
     * 默认日志名
     */
    public static String defaultLogName = "ErrorLog";
    
    /**
     * 日志文件名
     */
    public static String logFileName = "ErrorLog";
    /** 上传地址 */
    private String url = Config.errorLogUrl;
    private final String tag = "errorLogUtil";

    /**
     * Created by the first dumpLog call and reused afterwards; it holds the single log file that
     * entries are appended to.
     */
    private FileManager fileManager = null;
    /**
     * Created only once, so sendFiles and deleteFiles always work on the file list read at the
     * first initFilesManager call. Without that call, sendFiles reports failure and deleteFiles
     * returns false.
     */
    private FilesManager filesManager = null;
    /** Android上下文*/
    Context context;
    /** 额外信息：每条日志都会写入*/
    private HashMap extraInfo;
    /** 服务器与手机的链接参数*/
    private HashMap params;
    /** 服务器与手机的秘钥*/
    private String secret;

    /**
     * extraInfo is read again on every write, so entries put into the map after construction
     * appear in later log lines.
     */
    public ErrorLog(Context context, HashMap extraInfo, HashMap params, String secret) {
        this.context = context;
        this.extraInfo = extraInfo;
        this.params = params;
        this.secret = secret;
    }
    /** 
     * 创建单个日志文件 
     */
    private void ensureFileManager(){
    	 if(null == fileManager){
    		 // logFileName is read only here, so changing it after the first dumpLog does not move
    		 // this instance's file.
    		 fileManager =new FileManager(CRASH_DIR,logFileName);
    	 }
    }
    /**
     * 初始化多个文件，读取待发送的文件列表
     */
    public final void initFilesManager() {
    	if(null == filesManager){
    		filesManager = new FilesManager(CRASH_DIR);
    	}
    }
    /**
     * 供程序员使用，在错误点写入日志
     * @param ex
     * @return
     */
	public final boolean dumpLog(Throwable ex) 
    {
    	boolean result = false;
        if (null != ex) {
        	ensureFileManager();
        	StringBuffer info = new StringBuffer();  
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            // Each cause in the chain is then printed as its own full trace after the main one,
            // all into the same writer.
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {  
                cause.printStackTrace(printWriter);  
                cause = cause.getCause(); 
            }  
            printWriter.close();  
            info.append(writer.toString()); 
            // The whole multi-line trace becomes one entry, because dumpSingleLine replaces its
            // newlines.
            if (fileManager.dumpSingleLine(info.toString())) {
			    result = true;
			} else {
			    Logger.log(tag, "dumpLog, dumpSingleLine failed!");
			}
        } else {
            Logger.log(tag, "dumpLog, ex is null!");
        }
        return result;
    }
     
    /**
     * 游戏程序员调用，写入每条日志
     * @param singleLine 单条日志
     * @return
     */
    public final boolean dumpLog(String singleLine) 
    {
        boolean result = false;
        // Only null is rejected; an empty string is still written as an entry with its timestamps
        // and extra info.
        if (singleLine != null) {
            ensureFileManager();
			if (fileManager.dumpSingleLine(singleLine)) {
				result = true;
			} else {
				Logger.log(tag, "dumpLog, dumpSingleLine failed!");
		
			}
        } else{
            Logger.log(tag, "dumpLog, ex is null!");
        }
        return result;
    }
    
    /**
     * 获取距记录的发送时间已经过的时间，首次调用时记录当前时间
     * @return 秒
     */
    public final int getElapsedSeconds() {
        // SEND_TIME holds whole seconds as a string, with "0" meaning unset. For example, the
        // first call stores 1000 and returns 0, and a call made when the clock reads 1090 returns
        // 90. This class never resets the stored value.
        SharedPreferences sitPref =PreferenceManager.getDefaultSharedPreferences(context);  
        String send_time = sitPref.getString("SEND_TIME", "0");
        if ("0".equals(send_time)) {
        	
			long seconds = System.currentTimeMillis()/1000;
            SharedPreferences.Editor editor = sitPref.edit();
            editor.putString("SEND_TIME", Long.toString(seconds));
            editor.commit();
            return 0;
		}
		
        long sendtime = Long.parseLong(send_time);
		return (int)(System.currentTimeMillis()/1000 - sendtime);
    }
    
    /**
     * 发送文件
     * @return
     */
    public final boolean sendFiles() {
        boolean result = true;
        try{ 
        	// 检查文件有效性 
        	if (null != this.filesManager) {
        		// Slots that are no longer regular files become null here and are skipped when
        		// counting and building uploads.
        		filesManager.updateFilesInfo();
        	}
                HttpSender httpSender = new HttpSender(secret);
                UploadFile[] uploadFiles;
                /** 获取正确文件个数*/ 
                int file_valid_nums = 0;
                int file_index = 0;
                for (int i = 0; i < filesManager.files.length; i++) {
    				if (filesManager.files[i] != null) {
    					file_valid_nums++;
					}
    			}
                Logger.log(tag, "sendFiles, files num are : "+file_valid_nums);
                uploadFiles = new UploadFile[file_valid_nums];
                for (int i = 0; i < uploadFiles.length; i++) {
					long dateTaken = System.currentTimeMillis();
					Logger.log(tag, "sendFiles, dateTaken is : "+dateTaken);
					// Null slots are skipped, and because exactly file_valid_nums slots are
					// non-null, file_index stays inside the array. For example, files [a, null, b]
					// yield two uploads, with index 0 used first and index 2 second.
					while (filesManager.files[file_index] == null) {
	    				file_index++;
	    			}
					Logger.log(tag, "sendFiles, file_num is : "+file_index);
                	// The upload name is the original name, then the current millis, then the
                	// position. For example, "ErrorLog" with dateTaken 5000 at i 0 gives
                	// "ErrorLog50000".
                	uploadFiles[i] = new UploadFile(filesManager.names[file_index] + dateTaken + 
							i, filesManager.files[file_index], null, null);
                	file_index++;
				}
                boolean isWifi = NetworkUtils.isWifi(context);
                // On a non-Wi-Fi network nothing is sent, and the method returns false just as on
                // a failed upload.
                if (isWifi) {
                	result = httpSender.upload(context,url, params, uploadFiles);
				}else {
					// 非WIFI环境先不传，减小流量
					result = false;
				}
        } catch(Exception e){
            result = false;
            e.printStackTrace();
        }
        if (result) {
			Logger.log(tag, "sendFiles success.");
		} else {
			Logger.log(tag, "sendFiles failed.");
		}
        return result;
    }
    
    /**
     * 删除文件
     * @return
     */
    public final boolean deleteFiles() {
        boolean result = false;
        if(this.filesManager != null){
            // The result is false when any snapshot slot is null or no longer an existing file,
            // including slots nulled by updateFilesInfo.
            result = filesManager.deleteFiles();
        }else{
            Logger.log(tag, "deleteFile, mFileManager == null, failed.");
        }
        return result;
    }
    
    /**
     * 用于管理多个文件，初始化读取存放日志的目录里面所有文件
     *
     */
    private final class FilesManager
    {
    	 /**
    	  * Parallel to files: names[i] is the name of files[i] as listed at construction.
    	  */
    	 String[] names;
         File[] files;
         
        public FilesManager(String path) {
        	Logger.log("errorLogUtil", "FilesManager, enter FileManager.");
        	Logger.log(tag, "FileManager, path is : "+path);
        	File fileDir=null;
            if(path!=null){
                fileDir = new File(path);
            }
            if(fileDir!=null && fileDir.exists()){
            	// The listing includes the current log file and any subfolders; updateFilesInfo
            	// later nulls out the subfolders. When the folder is missing, files and names both
            	// stay null.
            	files = fileDir.listFiles();
            	names = new String[files.length];
                for(int i=0;i<names.length;i++){
                 	names[i] = files[i].getName();
                 }
            }else{
                Logger.log(tag, "FilesManager, dir not exits.");
            }
        }
        /**
         * 更新待发送的日志文件保存到files数组中
         */
        protected void updateFilesInfo() {
        
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
					// Null slots are only logged; they were nulled by an earlier check.
					if (files[i] == null) {
						Logger.log("errorLogUtil", "updateFilesInfo, file: " + i + " null.");
					} else if (!files[i].isFile()){
						Logger.log("errorLogUtil", "updateFilesInfo, file: " + i + " not file.");
						files[i] = null;
					} else if (!files[i].exists()) {
						Logger.log("errorLogUtil", "updateFilesInfo, file: " + i + " not exits.");
						files[i] = null;
					}
				}
            }
        }
        /**
         * 删除已经发送成功的日志文件
         * @return 是否全部删除成功
         */
        public boolean deleteFiles() 
        {
            boolean result = true;
            if (files != null) {
                for (int i=0; i<files.length; i++) {
                    if(files[i] != null && files[i].isFile() && files[i].exists()) {
                        Logger.log("errorLogUtil", "deleteFiles, file name : "+files[i].getName());
                        files[i].delete();
                    } else {
                        result = false;
                    }
                }
                if(result == true) {
                    Logger.log("errorLogUtil", "deleteFiles, success.");
                } else {
                    Logger.log("errorLogUtil", "deleteFiles, failed, not all delete.");
                }
            } else {
                Logger.log("errorLogUtil", "deleteFiles, mFiles == null.");
                result = false;
            }
            return result;
        }
  
    }
    /**
     *对每条日志进行拼写工具类 
     */
    private final class FileManager 
    {
		private File file ;
		/**
		 * separator ends every field of a line, and replacement takes the place of each newline so
		 * that each entry stays on one physical line.
		 */
		private final String separator = "*^*";
		private final String replacement = "@_@";
		private final String tag = "FileManager";
        public FileManager(String path,final String name) {
        	Logger.log(tag, "FileManager, enter FileManager.");
        	Logger.log(tag, "FileManager, path is : "+path);
        	Logger.log(tag, "FileManager, name is : "+name);
        	File fileDir=null;
            if(path!=null){
                fileDir = new File(path);
            }
            if( null != fileDir && !fileDir.exists()){
            	fileDir.mkdirs();
            }
            // Plain concatenation of path and name, so path must end with "/" as CRASH_DIR does.
            file = new File(path+name);
            // A header is written only when the file is new; an existing file is appended to
            // without a new header.
            if (!(file.exists())) {
            	try {
					file.createNewFile();
					Logger.log(tag, "FileManager, createNewFile success.");
					createHeader();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        }
        /**
         * 创建头部信息用于分割多个文件
         * @return
         */
        public boolean createHeader() 
        {
            boolean result;
            String buffer;
            if ((file != null) && (file.isFile()) && file.exists()) {
                StringBuilder Info = new StringBuilder();
                long currentTime = System.currentTimeMillis();
            	// 文件创建时间
                buffer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(currentTime));
                if(buffer!=null){
                    Info.append("FILE_CREATE_TIME");
                    Info.append(buffer);
                    // The header is "FILE_CREATE_TIME" followed by the yyyy-MM-dd HH:mm:ss time
                    // and "*^*", then "FILE_CREATE_SECONDS" followed by the millisecond count and
                    // "*^*", and then a newline.
                    Info.append(separator);
                }
            	// 获取当前系统时间（毫秒）
                buffer = Long.toString(currentTime);
                if(buffer!=null){
                    Info.append("FILE_CREATE_SECONDS");
                    Info.append(buffer);
                    Info.append(separator);
                }
            	Info.append("\n");
                
                OutputStreamWriter oStreamWriter = null;
                try{
        			// Opened without append, so the header replaces any content; it is called only
        			// right after the file is created.
        			oStreamWriter = new OutputStreamWriter(new FileOutputStream(file),"UTF-8");
        			//写入文件信息
        			oStreamWriter.write(Info.toString());
        			oStreamWriter.close();
        			Logger.log(tag, "createHeader success.");
        			result = true;
        		} catch(Exception e){
                    e.printStackTrace();
                    result = false;
                } finally {
                    // Also runs after an exception, so the stream is closed even when write fails;
                    // a second close after a successful one is harmless.
                    closeQuietly(oStreamWriter);
                }
            } else {
                Logger.log(tag, "createHeader, mFile is null or can't write!");
                result = false;
            }
            return result;

        }
    	/**
    	 *拼后每条日志 
    	 * @param singleLine 每条日志
    	 * @return 写入是否成功
    	 */
    	public boolean dumpSingleLine(String singleLine) 
    	{
    		boolean result = false;
    		String buffer = null;
    		// A null line, or a log file that is missing or is not a regular file, writes nothing
    		// and returns false.
    		if (singleLine!=null &&  (file != null) && (file.isFile()) && file.exists()) {
    			StringBuilder line = new StringBuilder();
    			long currentTime = System.currentTimeMillis();
            	// 日志创建时间
                buffer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(currentTime));
                if(buffer!=null){
                    line.append("LOG_CREATE_TIME");
                    line.append(buffer);
                    line.append(separator);
                }
            	// 获取当前系统时间（毫秒）
                buffer = Long.toString(currentTime);
                if(buffer!=null){
                    line.append("LOG_CREATE_SECONDS");
                    line.append(buffer);
                    line.append(separator);
                }
                
                // 添加extraInfo
                if (extraInfo != null) {
					Iterator<String> i = extraInfo.keySet().iterator();
					String key = null;
					while (i.hasNext()) {
						key = i.next();
						// Each entry is written as the key directly followed by its value, then
						// the separator; HashMap iteration gives no fixed order between lines.
						line.append(key);
						line.append(extraInfo.get(key));
						line.append(separator);
					}
				}
                // For example, "a\nb" is written as "a@_@b".
                singleLine = singleLine.replace("\n", replacement);
    			line.append(singleLine).append(separator).append("\n");
    			OutputStreamWriter oStreamWriter = null;
    			try {
					// Opened in append mode, so the header and earlier entries are kept.
					oStreamWriter = new OutputStreamWriter(new FileOutputStream(file,true),"UTF-8");
    				oStreamWriter.write(line.toString());
					oStreamWriter.close();
					Logger.log(tag, "dumpSingleLine success.");
					result = true;
				} catch (Exception e) {
					result = false;
					e.printStackTrace();
				} finally {
					closeQuietly(oStreamWriter);
				}
    		} else {
    			Logger.log(tag, "dumpSingleLine, mFile is null or can't write!");
    			result = false;
    		}
    		return result;
    	}

    	/**
    	 * Any IOException from close is ignored so that cleanup never replaces the method's
    	 * result.
    	 */
    	private void closeQuietly(OutputStreamWriter oStreamWriter) {
    		if (oStreamWriter != null) {
    			try {
    				oStreamWriter.close();
    			} catch (IOException e) {
    			}
    		}
    	}
      }

    
    

}
