// Stand-in for the point-wall SDK's com.client.sdk.core.FileHelper: file operations on paths
// relative to the external storage root (e.g. "/qumi/pointwall/android.zip").
package com.client.sdk.core;

import android.os.Environment;

import java.io.File;

public class FileHelper {

    public boolean fileExists(String path) {
        return file(path).exists();
    }

    public boolean deleteFile(String path) {
        return file(path).delete();
    }

    public boolean moveFile(String from, String to) {
        return file(from).renameTo(file(to));
    }

    static File file(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }
}
