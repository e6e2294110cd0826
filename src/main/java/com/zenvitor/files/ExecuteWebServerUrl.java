/*
 * A caller builds one object per request, may set a loader, a token parameter and a listener, then
 * calls execute once. execute prepares the URL and form body on the calling thread, runs request
 * on one shared background thread, and posts the result to the main looper, where the loader is
 * closed and the listener called unless cancel ran first. request never throws: any failure or
 * status other than 200 becomes ''.
 */
package com.zenvitor.files;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.MyProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Posts the parameter map as a form to the app server, or fetches a full URL; the reply ("" on failure) comes on the main thread.
public class ExecuteWebServerUrl {

    /**
     * A direct URL starting with this prefix is sent to the app server instead, keeping the rest
     * of the path.
     */
    static final String GOOGLE_HOST = "https://maps.googleapis.com/";
    // One call after another, in the order they were made (as AsyncTask.execute runs them).
    static final ExecutorService SERIAL = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r);
        // A daemon thread, so the idle worker never keeps the process alive.
        t.setDaemon(true);
        return t;
    });

    Context mContext;
    HashMap<String, String> parameters;
    String directUrl;
    SetDataResponse setDataRes;
    MyProgressDialog myPDialog;
    boolean isLoaderShown = false;
    GeneralFunctions generalFunc;
    String tokenParam;
    /**
     * Checked on the main thread just before delivery; a cancelled request still runs to
     * completion, but its reply is dropped.
     */
    volatile boolean cancelled = false;

    public ExecuteWebServerUrl(Context mContext, HashMap<String, String> parameters) {
        this.mContext = mContext;
        this.parameters = parameters;
    }

    public ExecuteWebServerUrl(Context mContext, String url, boolean isDirectUrl) {
        this.mContext = mContext;
        this.directUrl = url;
    }

    public void setLoaderConfig(Context mContext, boolean isLoaderShown, GeneralFunctions generalFunc) {
        this.isLoaderShown = isLoaderShown;
        this.generalFunc = generalFunc;
    }

    public void setIsDeviceTokenGenerate(boolean isGenerate, String paramName) {
        setIsDeviceTokenGenerate(isGenerate, paramName, new GeneralFunctions(mContext));
    }

    public void setIsDeviceTokenGenerate(boolean isGenerate, String paramName, GeneralFunctions generalFunc) {
        // With isGenerate false the token parameter is cleared, so no token is added to the form.
        this.tokenParam = isGenerate ? paramName : null;
        this.generalFunc = generalFunc;
    }

    public void setDataResponseListener(SetDataResponse setDataRes) {
        this.setDataRes = setDataRes;
    }

    /**
     * The network call is left to finish; the loader closes now and the reply is discarded when it
     * arrives.
     */
    public void cancel(boolean mayInterrupt) {
        cancelled = true;
        closeLoader();
    }

    public void execute() {
        // Falls back to a new GeneralFunctions on the request context when neither the loader nor
        // the token setup supplied one.
        GeneralFunctions gf = generalFunc != null ? generalFunc : new GeneralFunctions(mContext);
        if (isLoaderShown) {
            myPDialog = new MyProgressDialog(mContext, false, gf.retrieveLangLBl("Loading", "LBL_LOADING_TXT"));
            myPDialog.show();
        }
        final String url;
        final String body;
        if (directUrl != null) {
            url = directUrl.startsWith(GOOGLE_HOST) ? CommonUtilities.SERVER + directUrl.substring(GOOGLE_HOST.length()) : directUrl;
            body = null;
        } else {
            // Copies the caller's map so the added token and identity fields never end up in it.
            HashMap<String, String> params = new HashMap<>(parameters);
            if (tokenParam != null) {
                params.put(tokenParam, gf.getFirebaseToken());
            }
            // Who is asking: sent with every call (some calls carry no member id of their own).
            params.putIfAbsent("GeneralMemberId", gf.getMemberId());
            // putIfAbsent leaves a caller's own GeneralUserType or tSessionId untouched.
            params.putIfAbsent("GeneralUserType", gf.getAppType());
            params.putIfAbsent("tSessionId", gf.retrieveValue(Utils.SESSION_ID_KEY));
            url = CommonUtilities.SERVER_WEBSERVICE_PATH;
            body = encode(params);
        }
        // Bound to the main looper here so the callback reaches the UI thread whichever thread
        // called execute.
        final Handler handler = new Handler(Looper.getMainLooper());
        SERIAL.execute(new Runnable() {
            @Override
            public void run() {
                final String response = request(url, body);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            return;
                        }
                        // The loader closes whether the reply is data or ''.
                        closeLoader();
                        if (setDataRes != null) {
                            setDataRes.setResponse(response);
                        }
                    }
                });
            }
        });
    }

    /**
     * Entry order follows the HashMap and is unspecified; a null value is sent as empty, and
     * URLEncoder turns spaces into '+', so {type=getInfoMomo, note=a b} gives
     * 'type=getInfoMomo&note=a+b' with the pairs in some order.
     */
    public static String encode(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            // UTF-8 is always there.
        }
        return sb.toString();
    }

    // Letters beyond ASCII go out as UTF-8 escapes, as Android's client sends them.
    static String ascii(String url) {
        try {
            return new java.net.URI(url).toASCIIString();
        } catch (Exception e) {
            // A string that is not a valid URI is passed on as given; if new URL then rejects it,
            // request returns ''.
            return url;
        }
    }

    static String request(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(ascii(url)).openConnection();
            // Timeouts are in milliseconds: 15 s to connect and 30 s to read.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any final status other than 200 gives '' without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the server declares.
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            Utils.printLog("ExecuteWebServerUrl", "" + e);
            return "";
        } finally {
            if (conn != null) {
                // Runs on every path, including the early '' returns.
                conn.disconnect();
            }
        }
    }

    void closeLoader() {
        if (myPDialog != null) {
            myPDialog.close();
            myPDialog = null;
        }
    }

    public interface SetDataResponse {
        void setResponse(String responseString);
    }
}
