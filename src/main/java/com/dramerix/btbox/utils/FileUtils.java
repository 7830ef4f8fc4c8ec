/*
 * Reads a whole file into memory and returns it as one unbroken Base64 line.
 */
package com.dramerix.btbox.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 文件内容的Base64，读取失败返回空串
     */
    public static String fileBase64String(String filePath) {
        if (filePath == null) return "";
        File file = new File(filePath);
        // A missing file has length 0, and FileInputStream then throws, so the result is the empty
        // string.
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            int len;
            // read may return fewer bytes than asked, so the loop keeps filling from offset until
            // the buffer is full or the stream ends.
            while (offset < bytes.length && (len = in.read(bytes, offset, bytes.length - offset)) != -1) {
                offset += len;
            }
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
