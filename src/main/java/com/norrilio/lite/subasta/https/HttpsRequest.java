/*
 * Sends one request to the auction backend and hands the parsed reply to a Helper on the main
 * thread. A constructor fixes the endpoint name and either form parameters or a JSON body. One of
 * the three send methods then picks the body and content type. send does the blocking HTTP work on
 * a new thread. deliver runs on the main looper, parses the text as JSON and calls backResponse
 * with status 1 as the success flag, or error when nothing parseable arrived.
 */
package com.norrilio.lite.subasta.https;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norrilio.lite.subasta.interfaces.Helper;
import com.utils.CommonUtilities;
import com.zenvitor.files.ExecuteWebServerUrl;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

// Client of the auction backend: <server>/subasta/<method>; replies {"status":1|0, "message", "data"}.
public class HttpsRequest {

    String method;
    HashMap<String, String> params;
    /**
     * Set only by the JSON constructor; stringPostJson needs it, while the other two send methods
     * ignore it.
     */
    JSONObject jObject;
    Context ctx;

    public HttpsRequest(String method, HashMap<String, String> params, Context ctx) {
        this.method = method;
        this.params = params;
        this.ctx = ctx;
    }

    public HttpsRequest(String method, Context ctx) {
        this(method, new HashMap<String, String>(), ctx);
    }

    public HttpsRequest(String method, JSONObject jObject, Context ctx) {
        this(method, ctx);
        this.jObject = jObject;
    }

    public void stringPost(String TAG, Helper h) {
        // Form-encodes params through ExecuteWebServerUrl.encode and sends them as the request
        // body.
        send(TAG, "application/x-www-form-urlencoded", ExecuteWebServerUrl.encode(params), h);
    }

    public void stringGet(String TAG, Helper h) {
        // A null body means nothing is written, so the connection makes a plain GET.
        send(TAG, null, null, h);
    }

    public void stringPostJson(String TAG, Helper h) {
        // Sends the JSON object's text as the body with a JSON content type.
        send(TAG, "application/json", jObject.toString(), h);
    }

    void send(final String TAG, final String contentType, final String body, final Helper h) {
        // Bound to the main looper so that deliver, and the Helper's view code, runs on the main
        // thread whichever thread called send.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = null;
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(CommonUtilities.SERVER + "subasta/" + method).openConnection();
                    // Times are in milliseconds, 15 s to connect and 30 s per read; hitting either
                    // lands in the catch below and delivers null.
                    con.setConnectTimeout(15000);
                    con.setReadTimeout(30000);
                    if (body != null) {
                        // Asking for output turns the request into a POST; the charset added to
                        // the content type matches the UTF-8 bytes written.
                        con.setDoOutput(true);
                        con.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
                        OutputStream os = con.getOutputStream();
                        os.write(body.getBytes("UTF-8"));
                        os.close();
                    }
                    // Status 400 and above read the error stream, so an error reply still reaches
                    // deliver; getErrorStream may be null, which the loop allows, leaving the text
                    // empty.
                    InputStream is = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    // Copies 4 KB at a time until read returns -1 at the end of the stream.
                    for (int n; is != null && (n = is.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    response = out.toString("UTF-8");
                } catch (Exception e) {
                    // Any failure (bad URL, no network, timeout) leaves response null, which
                    // deliver reports through error.
                    Log.e(TAG, method + ": " + e);
                }
                // Copied into a final local so the posted runnable can capture it.
                final String responseString = response;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(responseString, h);
                    }
                });
            }
        }).start();
    }

    void deliver(String response, Helper h) {
        JSONObject obj = null;
        try {
            // Null or non-JSON text fails here and leaves obj null.
            obj = new JSONObject(response);
        } catch (Exception ignored) {
        }
        try {
            if (obj == null) {
                // A null response is passed as an empty string, so error always gets non-null
                // text.
                h.error("error", response == null ? "" : response);
            } else {
                // A missing status or any value but 1 gives false, and a missing message gives an
                // empty string; the whole object is passed so callers can read data.
                h.backResponse(obj.optInt("status") == 1, obj.optString("message"), obj);
            }
        } catch (JSONException e) {
            // Only error declares JSONException; one thrown from it is printed and not passed on.
            e.printStackTrace();
        }
    }
}
