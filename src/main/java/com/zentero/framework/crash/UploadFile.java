/*
 * Holds one file to be uploaded, together with the name it is sent under. The constructor opens a
 * stream on the file at once. getData returns cached bytes if any are set; otherwise it reads the
 * whole file into an array sized by its length, closes the stream and returns null when the number
 * of bytes read differs from that length.
 */
package com.zentero.framework.crash;

import com.zentero.framework.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**  
 * Description: 上传文件
 */
public final class UploadFile {
	/** Description: 文件名*/
	String fileName;
	/** Description: 文件*/
	File file;
	/** Description: inputstream */
	InputStream inputStream;
	private byte[] data;
	/** 日志标志 */
	private final String tag = "FormFile";
	/** 日志路径 */
	private String errorParamPath = "vendor/error_param";
	
	private String charset = "UTF-8";

	/**  
	 * @param fileName HTTP参数上传的文件名
	 * @param file 要上传的文件
	 * @param contentType 未使用
	 * @param charset 未使用
	 */
	public UploadFile(String fileName, File file, String contentType, String charset ) {
		this.fileName = fileName;
		Logger.log(tag, "FormFile, file_send_name is : " + fileName);
		this.file = file;
		try {
			// If opening fails, inputStream stays null and getData reopens the file later.
			this.inputStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
     
	/** 
	 * 获取数据 
	 * @return
	 * @throws IOException 
	 */
	public byte[] getData() throws IOException {
		// 如果已有内容，直接取得内容
		if (null != this.data) {
			return this.data;
		} else if (null != file) {// 否则要从文件中取得内容
			if (null == inputStream) {
				inputStream = new FileInputStream(file);
			}
			// The buffer is sized from the file length at this moment, cast to int.
			byte[] buffer = new byte[(int)file.length()];
			int offset = 0;
			int numRead = 0;
			// The loop stops when the buffer is full or read returns -1 at end of file.
			while (offset < buffer.length
					&& (numRead = inputStream.read(buffer, offset,
							buffer.length - offset)) >= 0) {
				offset += numRead;
			}
			inputStream.close();
			// Cleared so that a later call opens a fresh stream; the bytes are not cached in data.
			inputStream = null;
			// A short read gives null; for example, if the file shrinks from 100 to 80 bytes
			// during the read, offset ends at 80, not 100.
			if (offset != (int) file.length()) {
				Logger.log(tag, "getData, offset_file != (int) file.length()!");
				buffer = null;
			}
			return buffer;
		} else {
			Logger.log(tag, "getData, file is null!");
			return null;
		}
	}

}
