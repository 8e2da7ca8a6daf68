/*
 * Looks up cached request results and bitmaps in layers: an in-memory HTTP cache and then database
 * rows for content, and for images a memory cache and then a disk file. The RequestModel helpers
 * never return null, so callers get a model to fill in and hand back to putRequestModel for
 * storage.
 */
package com.zenvora.zhuanba.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.database.DatabaseHelper;
import com.zenvora.zhuanba.model.RequestModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class Cache {
    public static String getContentByUrl(String url, String md5Code) {
        // 优先从缓存中获取
        String content = Request.getHttpCache().get(url);
        // On a memory miss, the stored row is used only if its md5Code equals the one given. A
        // mismatch or a missing row returns null.
        if (content == null) {
            // 从数据库缓存中获取
            RequestModel model = DatabaseHelper.getRequestCache(url);
            if (model != null && md5Code.equals(model.getMd5Code())) {
                content = model.getContent();
            }
        }
        return content;
    }

    public static RequestModel getRequestModel(String url) {
        RequestModel model = DatabaseHelper.getRequestCache(url);
        // A fresh model carries only the url, so callers get an object whether or not a row
        // exists.
        if (model == null) {
            model = new RequestModel();
            model.setUrl(url);
        }
        return model;
    }

    public static RequestModel getRequestModel(String url, RequestParams params) {
        RequestModel model = DatabaseHelper.getRequestCache(url, params);
        if (model == null) {
            model = new RequestModel();
            model.setUrl(url);
            // The key for parameterised requests joins the url with the body parameters' string
            // form.
            model.setUrlParams(url + params.bodyParams.toString());
        }
        return model;
    }

    public static void putRequestModel(RequestModel model) {
        DatabaseHelper.putRequestCache(model);
    }

    public static Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        BitmapUtils bitmapUtils = App.getInstance().getBitmapUtils();

        bitmap = bitmapUtils.getBitmapFromMemCache(url, null);

        if (bitmap == null) {
            // 从文件缓存中获取
            File file = bitmapUtils.getBitmapFileFromDiskCache(url);
            if (file != null && file.exists()) {
                try {
                    bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
                } catch (FileNotFoundException e) {
                }
            }
        }

        // A recycled bitmap cannot be drawn, so it is reported as a miss.
        if (bitmap != null && bitmap.isRecycled()) {
            bitmap = null;
        }

        return bitmap;
    }
}
