/*
 * Sends HTTP requests and turns the responses into strings, JSON objects or cookies through two
 * separate paths. request and requestJson build a fresh Apache HttpClient for each call with fixed
 * timeouts, set headers by method, and decode gzip bodies themselves. They return null on any
 * non-200 status or error. The postWithCookie family instead uses HttpURLConnection through
 * openPostConnection, writes a UTF-8 body, and re-posts once to a redirect target using the
 * cookies that redirect returned; it yields an empty string unless the final status is 200. The
 * remaining helpers read streams and convert a cookie to and from a single header string.
 */
package com.garmeria.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.BasicManagedEntity;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

    public enum HttpMethod {Get, Post, Put}

    /**
     * PUT gets only the JSON content type and Accept, then returns early, so it never carries
     * Accept-Language or the browser headers. GET in browser mode adds X-Requested-With and POST
     * adds the JSON content type, and both then get the shared Accept and Accept-Language.
     */
    private static void applyHeaders(HttpUriRequest request, HttpMethod method, boolean browser) {
        if (method == HttpMethod.Put) {
            request.setHeader("Content-Type", "application/json; charset=utf-8");
            request.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
            return;
        }
        if (method == HttpMethod.Get) {
            if (browser) {
                request.setHeader("X-Requested-With", "XMLHttpRequest");
            }
        } else if (method == HttpMethod.Post) {
            request.setHeader("Content-Type", "application/json; charset=utf-8");
        }
        request.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
        request.setHeader("Accept-Language", "en-US");
        // Browser mode adds a fixed desktop User-Agent together with fixed Origin and Referer
        // headers.
        if (browser) {
            request.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; Trident/7.0; rv:11.0) like Gecko");
            request.setHeader("Origin", "http://map.tehran.ir");
            request.setHeader("Referer", "http://map.tehran.ir/");
        }
    }

    public static String request(final String url, HttpMethod method, String requestBody, final boolean browser) {
        HttpParams httpParameters = new BasicHttpParams();
        // Connect timeout is 10 s and the socket read timeout is 20 s.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpConnectionParams.setSoTimeout(httpParameters, 20000);
        HttpConnectionParams.setTcpNoDelay(httpParameters, true);
        // A new client is created for each call, and its connection manager is shut down in the
        // finally block, so no connections are pooled between calls.
        HttpClient client = new DefaultHttpClient(httpParameters);

        BasicResponseHandler responseHandler = new BasicResponseHandler() {
            @Override
            @Nullable
            public String handleResponse(HttpResponse response) throws IOException {

                // Any status other than 200 yields null, instead of the exception the base handler
                // throws for error codes.
                if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }

                BasicManagedEntity entity = (BasicManagedEntity) response.getEntity();
                if (entity != null) {
                    Header contentEncoding = entity.getContentEncoding();
                    // Gzip bodies are inflated by readGzip; other encodings fall through to the
                    // base handler, which reads the entity as text.
                    if (contentEncoding != null && contentEncoding.getValue() != null && contentEncoding.getValue().toLowerCase(Locale.US).equals("gzip")) {
                        try {
                            return readGzip(entity.getContent());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return null;
                        }
                    }
                }
                return super.handleResponse(response);
            }
        };

        String responseBody = null;
        try {
            // Only the three enum values are handled. POST and PUT wrap requestBody as a UTF-8
            // string entity, and any failure leaves responseBody null.
            if (method == HttpMethod.Get) {
                HttpGet request = new HttpGet(url);
                applyHeaders(request, method, browser);
                responseBody = client.execute(request, responseHandler);
            } else if (method == HttpMethod.Post) {
                HttpPost request = new HttpPost(url);
                StringEntity params = new StringEntity(requestBody, "utf-8");
                request.setEntity(params);
                applyHeaders(request, method, browser);
                responseBody = client.execute(request, responseHandler);
            } else if (method == HttpMethod.Put) {
                HttpPut request = new HttpPut(url);
                StringEntity params = new StringEntity(requestBody, "utf-8");
                request.setEntity(params);
                applyHeaders(request, method, browser);
                responseBody = client.execute(request, responseHandler);
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            client.getConnectionManager().shutdown();
        }
        return responseBody;
    }

    /**
     * Defaults to browser mode.
     */
    public static String request(String url, HttpMethod method, String body) {
        return request(url, method, body, true);
    }

    /**
     * Passes a null body, which only GET leaves unused.
     */
    public static String request(String url, HttpMethod method) {
        return request(url, method, null);
    }

    @Nullable
    public static JSONObject requestJson(String url, HttpMethod method, String body, boolean browser) {
        try {
            String response = request(url, method, body, browser);
            // Returns null for an empty response, a failed request, or text that is not a JSON
            // object.
            if (!TextUtils.isEmpty(response)) {
                return new JSONObject(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONObject requestJson(String url, HttpMethod method, String body) {
        return requestJson(url, method, body, true);
    }

    @NonNull
    public static String postWithCookie(String address, String params, Cookie session) {
        // The overloads fill in defaults in turn: a read timeout of 20000 ms, then non-browser
        // mode, then the JSON content type.
        return postWithCookie(address, params, session, 20000);
    }

    @NonNull
    public static String postWithCookie(String address, String params, Cookie session, int timeout) {
        return postWithCookie(address, params, session, timeout, false);
    }

    @NonNull
    public static String postWithCookie(String address, String params, Cookie session, int timeout, boolean isBrowser) {
        return postWithCookie(address, params, session, timeout, isBrowser, false);
    }

    @NonNull
    public static String postWithCookie(String address, String params, Cookie session, int timeout, boolean isBrowser, boolean postParam) {
        try {
            // The cookie is sent in the "name=value; domain=..." form built by toCookieHeader, or
            // left out when session is null.
            HttpURLConnection urlConnection = openPostConnection(address, toCookieHeader(session), timeout, isBrowser, postParam);
            OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
            byte[] bytes = params.getBytes("UTF-8");
            os.write(bytes);
            os.flush();

            int responseCode = urlConnection.getResponseCode();
            // Redirects with status 301, 302, 303 or 307 are followed by hand: the same bytes are
            // posted again to Location, with the redirect's Set-Cookie value as the Cookie header.
            // Only one hop is taken.
            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || responseCode == HttpURLConnection.HTTP_SEE_OTHER || responseCode == 307) {
                String location = urlConnection.getHeaderField("Location");
                String cookies = urlConnection.getHeaderField("Set-Cookie");
                urlConnection = openPostConnection(location, cookies, timeout, isBrowser, postParam);
                os = new BufferedOutputStream(urlConnection.getOutputStream());
                os.write(bytes);
                os.flush();
                responseCode = urlConnection.getResponseCode();
            }

            // Any other final status, or an exception, ends in the empty string.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();
                return readStream(inputStream);
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return "";
    }

    public static HttpURLConnection openPostConnection(String address, String cookies, int timeout, boolean isBrowser, boolean postParam) throws IOException {
        // setFollowRedirects is static, so it changes the default for every HttpURLConnection
        // created afterwards in the process.
        HttpURLConnection.setFollowRedirects(true);
        HttpURLConnection urlConnection = (HttpURLConnection) (new URL(address).openConnection());
        urlConnection.setInstanceFollowRedirects(true);
        // The read timeout comes from the caller, while the connect timeout is fixed at 10 s.
        urlConnection.setReadTimeout(timeout);
        urlConnection.setConnectTimeout(10000);
        urlConnection.setDoOutput(true);
        urlConnection.setRequestMethod("POST");
        // With postParam true, no Content-Type is set here.
        if (!postParam)
            urlConnection.setRequestProperty("Content-Type", "application/json");
        if (!TextUtils.isEmpty(cookies)) {
            urlConnection.setRequestProperty("Cookie", cookies);
        }
        if (isBrowser) {
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; Trident/7.0; rv:11.0) like Gecko");
            urlConnection.setRequestProperty("Origin", "http://map.tehran.ir");
            urlConnection.setRequestProperty("Referer", "http://map.tehran.ir/");
        }
        return urlConnection;
    }

    @NonNull
    public static String readStream(InputStream stream) {
        BufferedInputStream in = new BufferedInputStream(stream);
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line;
        try {
            // readLine drops line endings, so lines are joined with no separator: "a\nb" becomes
            // "ab". Decoding uses the default charset.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    @NonNull
    public static String toCookieHeader(Cookie cookie) {
        if (cookie != null) {
            // Produces, for example, "sid=abc; domain=host"; parseCookie reads this same shape
            // back.
            return cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
        }
        return "";
    }

    @Nullable
    public static Cookie parseCookie(String cookieHeader) {
        try {
            if (!TextUtils.isEmpty(cookieHeader)) {
                // Name and value come from the first ';' segment, and the domain from the value of
                // the second segment whatever its attribute name. A missing segment or '=' throws
                // and is caught, giving null. A value containing '=' is cut there, so "k=a=b;
                // domain=h" gives the value "a".
                String[] arr = cookieHeader.split(";");
                String cookieName = arr[0].split("=")[0].trim();
                String cookieValue = arr[0].split("=")[1].trim();
                String cookieDomain = arr[1].split("=")[1].trim();
                BasicClientCookie cookie = new BasicClientCookie(cookieName, cookieValue);
                cookie.setDomain(cookieDomain);
                return cookie;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @NonNull
    public static String readGzip(InputStream gzipStream) throws IOException {
        // Inflates in 32-byte steps and decodes the whole result as UTF-8.
        GZIPInputStream gzin = new GZIPInputStream(gzipStream, 32);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[32];
        int len;
        while ((len = gzin.read(buf)) != -1) {
            bytes.write(buf, 0, len);
        }
        gzin.close();
        return bytes.toString("UTF-8");
    }
}
