// Stand-in for the point-wall SDK's com.client.sdk.core.HttpHelper: same request as
// com.netlib.core.http.HttpRequest (inQuery true: GET url + params; false: POST form body); body or null.
package com.client.sdk.core;

import com.netlib.core.http.HttpRequest;

public final class HttpHelper {

    private HttpHelper() {
    }

    public static String request(String url, String params, boolean inQuery) {
        return HttpRequest.send(url, params, inQuery);
    }
}
