// Stand-in for the point-wall SDK's com.client.sdk.core.FileDownloader: downloads a URL through
// HttpURLConnection into <external storage>/<dir>/<fileName>. Returns 0 on success, -1 on failure
// (no partial file is left).
package com.client.sdk.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    private static final int TIMEOUT_MS = 15000;

    public int download(String url, String dir, String fileName) {
        File folder = FileHelper.file(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return -1;
        }
        File target = new File(folder, fileName);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return -1;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
            return 0;
        } catch (IOException e) {
            target.delete();
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
