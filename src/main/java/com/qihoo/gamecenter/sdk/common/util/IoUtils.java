package com.qihoo.gamecenter.sdk.common.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

public class IoUtils {

    public static void write(String content, OutputStream out) throws IOException {
        out.write(content.getBytes("UTF-8"));
        out.flush();
    }

    public static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            Logger.error("IoUtils", "close error ", e);
        }
    }
}
