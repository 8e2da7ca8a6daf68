package standin;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Robolectric shadow that makes the served Apache HttpClient 4.5 route as the platform's legacy
 * org.apache.http does: Android's DefaultHttpClient plans routes with a ProxySelectorRoutePlanner
 * (the JVM's proxy settings), httpclient 4.5 ignores them. With it, code that uses
 * DefaultHttpClient (the offer download and the wall feedback) reaches the stand-in server.
 * Use: {@code @Config(shadows = ShadowAbstractHttpClient.class)}.
 */
@Implements(AbstractHttpClient.class)
public class ShadowAbstractHttpClient {

    @RealObject
    private AbstractHttpClient realClient;

    @Implementation
    protected HttpRoutePlanner createHttpRoutePlanner() {
        return new ProxySelectorRoutePlanner(realClient.getConnectionManager().getSchemeRegistry(), null);
    }
}
