package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for xUtils 2: the parameters of one request. String parameters go in the query string
 * (GET) or the form body (POST); a File parameter makes the POST body multipart.
 * bodyParams is public because the app reads it (its toString is part of the cache key).
 */
public class RequestParams {

    public List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

    final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }
}
