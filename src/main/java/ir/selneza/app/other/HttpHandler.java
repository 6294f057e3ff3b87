package ir.selneza.app.other;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Calls one method of the online diet service: the params are POSTed form-encoded to the
 * service address plus the method name. The system property "diet.service.url" points the app
 * at another address.
 */
public class HttpHandler {

    private static final String TAG = HttpHandler.class.getSimpleName();
    private static final String SERVICE_URL = "http://services.dietapp.example/api/Diet/";

    /**
     * Returns the reply's body, or null when no reply comes (no server, an error status).
     */
    public String makeServiceCall(String method, Map<String, String> params) {
        // Returns null both on a failed connection and on a non-200 status. Callers cannot tell
        // the two apart from the result.
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0)
                    form.append('&');
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            // The property is read on every call, so a change applies to the next call. The method
            // name is appended directly, so the address has to end with '/'.
            URL url = new URL(System.getProperty("diet.service.url", SERVICE_URL) + method);
            conn = (HttpURLConnection) url.openConnection();
            // Connecting and reading each give up after 15000 ms. A full call can therefore take
            // up to about 30 s.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Every other status, other 2xx codes included, is treated like no reply.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) > 0)
                body.write(buffer, 0, length);
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            // A refused connection, a timeout and a bad address all end here as the same null.
            Log.e(TAG, method + ": " + e);
            return null;
        } finally {
            // Runs on every path, including the early null return.
            if (conn != null)
                conn.disconnect();
        }
    }
}
