/*
 * Reads raw configuration text for the running app from two places: a file under META-INF inside
 * the installed APK, and a file in the app assets. Both helpers read the whole stream into memory
 * through a 1 KB buffer. Both return null instead of throwing when the file is missing or reading
 * fails.
 */
package com.dramerix.btbox.other.config;

import android.content.pm.ApplicationInfo;

import com.dramerix.btbox.WanApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MetaConfig {

    public static String getMetaConfig(String fileName) {
        String packageInfo = null;
        ZipFile zipFile = null;
        InputStream inputStream = null;
        try {
            String targetFileName = "META-INF/" + fileName;
            ApplicationInfo appInfo = WanApplication.getContext().getApplicationInfo();
            String sourceDir = appInfo.sourceDir;
            // sourceDir is the installed APK path, and opening it as a zip gives direct access to
            // META-INF entries, which the asset manager does not expose.
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // This is a prefix match and the first matching entry wins, so for package_config
                // an entry named package_config.json would also be taken.
                if (entryName.startsWith(targetFileName)) {
                    inputStream = zipFile.getInputStream(entry);
                    break;
                }
            }
            if (null != inputStream) {
                byte[] buffer = new byte[1024];
                int len;
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                while ((len = inputStream.read(buffer)) != -1) {
                    result.write(buffer, 0, len);
                }
                inputStream.close();
                // Bytes become text with the platform default charset, and the text is then
                // URL-decoded as UTF-8. A '+' in the file turns into a space, and a malformed
                // percent escape throws, which leads to a null result.
                String content = result.toString();
                content = URLDecoder.decode(content, "UTF-8");
                packageInfo = content;
            }
        } catch (Exception e) {
            // ignore, null is returned
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                // ignore
            }
        }
        return packageInfo;
    }


    public static String getConfigContent(String fileName) {
        InputStream inputStream = null;
        String content;
        try {
            // fileName is a path relative to the assets root, and a missing asset throws and
            // yields null.
            inputStream = WanApplication.getContext().getAssets().open(fileName);
            byte[] buffer = new byte[1024];
            int len;
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            while ((len = inputStream.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            inputStream.close();
            content = result.toString();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content;
    }
}
