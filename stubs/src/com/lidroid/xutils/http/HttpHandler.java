package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for xUtils 2: one running request, sent with HttpURLConnection on an executor thread
 * (so the JVM proxy settings apply); callbacks are posted to the main looper. A String request
 * yields the body, a download (target != null) yields the File.
 */
public class HttpHandler<T> implements Runnable {

    private static final String DOWNLOADED_COMPLETELY = "maybe the file has downloaded completely";
    private static final int TIMEOUT = 15 * 1000;
    /**
     * Progress is posted at most once per 500 ms here, whatever the callback asks; xUtils 2 takes
     * the interval from the callback's getRate().
     */
    private static final long LOADING_RATE = 500;

    private final String method;
    private final String url;
    /** The params as they stood when the request was made: the app may fill the same object again meanwhile. */
    private final List<NameValuePair> fields;
    private final Map<String, File> files;
    private final File target;
    private final boolean autoResume;
    private final RequestCallBack<T> callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    /** Only read and written on the main looper: set once a final callback was delivered. */
    private boolean finished;

    /**
     * @param method "GET" or "POST"
     * @param target file to download into, or null for a String request
     */
    public HttpHandler(String method, String url, RequestParams params, File target,
                       boolean autoResume, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.fields = params != null ? new ArrayList<NameValuePair>(params.bodyParams) : Collections.<NameValuePair>emptyList();
        this.files = params != null ? new LinkedHashMap<String, File>(params.fileParams) : Collections.<String, File>emptyMap();
        this.target = target;
        this.autoResume = autoResume;
        this.callBack = callBack;
    }

    /** Cancels the request; onStopped follows unless a final callback was already delivered. */
    public void stop() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!finished) {
                    finished = true;
                    if (callBack != null) {
                        callBack.onStopped();
                    }
                }
            }
        });
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        // A failed request is never retried here, whereas xUtils 2 retries it through its retry
        // handler before calling onFailure.
        try {
            if (target == null) {
                sendForString();
            } else {
                download();
            }
        } catch (HttpException e) {
            postFailure(e, e.getMessage());
        } catch (IOException e) {
            String msg = e.getMessage() != null ? e.getMessage() : e.toString();
            postFailure(new HttpException(e), msg);
        } finally {
            connection = null;
        }
    }

    @SuppressWarnings("unchecked")
    private void sendForString() throws IOException, HttpException {
        boolean post = "POST".equalsIgnoreCase(method);
        String fullUrl = url;
        if (!post && !fields.isEmpty()) {
            fullUrl += (url.indexOf('?') < 0 ? "?" : "&") + formEncode(fields);
        }
        HttpURLConnection conn = open(fullUrl);
        conn.setRequestMethod(post ? "POST" : "GET");
        if (post) {
            writeBody(conn);
        }
        int code = conn.getResponseCode();
        if (code >= 300) {
            throw new HttpException(code, conn.getResponseMessage());
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        postSuccess((T) out.toString(charsetOf(conn.getContentType())));
    }

    @SuppressWarnings("unchecked")
    private void download() throws IOException, HttpException {
        long existing = autoResume && target.isFile() ? target.length() : 0;
        HttpURLConnection conn = open(url);
        if (existing > 0) {
            conn.setRequestProperty("Range", "bytes=" + existing + "-");
        }
        int code = conn.getResponseCode();
        if (code == 416 && existing > 0) {
            throw new HttpException(code, DOWNLOADED_COMPLETELY);
        }
        if (code >= 300) {
            throw new HttpException(code, conn.getResponseMessage());
        }
        boolean append = code == HttpURLConnection.HTTP_PARTIAL;
        long current = append ? existing : 0;
        long length = conn.getContentLength();
        long total = length < 0 ? -1 : length + current;
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(target, append);
        try {
            byte[] buf = new byte[8192];
            long last = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                if (cancelled) {
                    return;
                }
                out.write(buf, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                if (now - last >= LOADING_RATE) {
                    last = now;
                    postLoading(total, current);
                }
            }
        } finally {
            out.close();
            in.close();
        }
        postLoading(total, current);
        postSuccess((T) target);
    }

    private HttpURLConnection open(String address) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        connection = conn;
        if (cancelled) {
            throw new IOException("stopped");
        }
        return conn;
    }

    /** Form body, or multipart when the params hold a File. */
    private void writeBody(HttpURLConnection conn) throws IOException {
        conn.setDoOutput(true);
        if (files.isEmpty()) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            try {
                out.write(formEncode(fields).getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return;
        }
        String boundary = "----xUtilsBoundary" + Long.toHexString(System.nanoTime());
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        try {
            for (NameValuePair pair : fields) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                        + pair.getName() + "\"\r\n\r\n").getBytes("UTF-8"));
                out.write(String.valueOf(pair.getValue()).getBytes("UTF-8"));
                out.write("\r\n".getBytes("UTF-8"));
            }
            for (Map.Entry<String, File> part : files.entrySet()) {
                File file = part.getValue();
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                        + part.getKey() + "\"; filename=\"" + file.getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private static String formEncode(List<NameValuePair> pairs) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : pairs) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
            if (pair.getValue() != null) {
                sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    return part.substring(8).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    private void postLoading(final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                // Always false here, so uploading a POST body reports no progress; xUtils 2
                // reports upload progress with isUploading true.
                callBack.onLoading(total, current, false);
            }
        });
    }

    private void postSuccess(final T result) {
        post(new Runnable() {
            @Override
            public void run() {
                finished = true;
                callBack.onSuccess(new ResponseInfo<T>(result));
            }
        });
    }

    private void postFailure(final HttpException error, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                finished = true;
                callBack.onFailure(error, msg);
            }
        });
    }

    /** Runs on the main looper unless the request was stopped or already finished. */
    private void post(final Runnable r) {
        if (cancelled || callBack == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!finished && !cancelled) {
                    r.run();
                }
            }
        });
    }
}
