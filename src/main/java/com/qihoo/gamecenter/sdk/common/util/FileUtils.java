package com.qihoo.gamecenter.sdk.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    public static String readFileToString(File file) throws IOException {
        return readFile(file, "UTF-8");
    }

    public static String readFile(File file, String charset) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toString(charset);
        } finally {
            IoUtils.close(in);
        }
    }

    public static void writeFile(File file, String content, String charset) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes(charset));
        } finally {
            IoUtils.close(out);
        }
    }

    public static void deleteFile(File file) {
        file.delete();
    }

    public static void moveFile(File from, File to) throws IOException {
        if (!from.renameTo(to)) {
            throw new IOException("cannot move " + from + " to " + to);
        }
    }
}
