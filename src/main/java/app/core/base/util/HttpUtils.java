/*
 * Sends form-encoded POST requests and returns the whole response body as a UTF-8 string. The
 * lending.api property can redirect the requests to another origin. Every failure comes back as ""
 * rather than an exception, so callers meet the error when they parse the JSON.
 */
package app.core.base.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Form POSTs to the lending API.
 */
public class HttpUtils {

    /**
     * When set, e.g. to "http://127.0.0.1:8080", this JVM property replaces the API's origin.
     */
    public static final String API_PROPERTY = "lending.api";
    /**
     * The redirect is a literal text replace of this origin, so URLs with any other origin are
     * sent unchanged.
     */
    public static final String API_ORIGIN = "https://api.lending.example";

    /**
     * Posts the form body and returns the response body, or "" on any failure.
     */
    public static String post(String url, String param) {
        // The property is read on every call, so tests can point requests elsewhere between calls.
        String origin = System.getProperty(API_PROPERTY);
        if(origin != null){
            url = url.replace(API_ORIGIN,origin);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // A stalled connect or read ends after 15 seconds in the catch below and returns "".
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(param.getBytes("UTF-8"));
            out.close();
            // HttpURLConnection throws here for 4xx and 5xx statuses, so error bodies become ""
            // too.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for(int n; (n = in.read(buffer)) != -1; ){
                body.write(buffer,0,n);
            }
            in.close();
            return body.toString("UTF-8");
        }catch (Exception e){
            e.printStackTrace();
            // Callers passing this to new JSONObject get a JSONException.
            return "";
        }
    }
}
