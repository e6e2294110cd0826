/*
 * execute shows a progress dialog and runs upload on a new thread. The reply text is handed back
 * on the main thread to UploadDocActivity; for any other context it is dropped once the dialog
 * closes. upload writes each Pair as a text part, then the file at selectedImagePath as the vImage
 * part under fileName. It then closes the body with the end boundary and reads the whole reply.
 * Any exception is logged and comes back as an empty string, so a failure reaches the caller the
 * same way as an empty reply.
 */
package com.zenvitor.files;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norrilio.lite.UploadDocActivity;
import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.MyProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

// Multipart POST of one file (field "vImage") and the given fields to the app server.
public class UploadProfileImage {

    Context mContext;
    String selectedImagePath, fileName;
    ArrayList<Pair> paramsList;
    MyProgressDialog myPDialog;

    /**
     * paramsList must not be null, because upload iterates it. A Pair whose value is null is sent
     * as an empty field.
     */
    public UploadProfileImage(Context mContext, String selectedImagePath, String fileName, ArrayList<Pair> paramsList, String type) {
        this.mContext = mContext;
        this.selectedImagePath = selectedImagePath;
        this.fileName = fileName;
        this.paramsList = paramsList;
    }

    public void execute() {
        myPDialog = new MyProgressDialog(mContext, false, new GeneralFunctions(mContext).retrieveLangLBl("Loading", "LBL_LOADING_TXT"));
        myPDialog.show();
        // A main-looper handler, so the dialog and the activity are touched only on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String response = upload();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        myPDialog.close();
                        if (mContext instanceof UploadDocActivity) {
                            ((UploadDocActivity) mContext).handleImgUploadResponse(response);
                        }
                    }
                });
            }
        }).start();
    }

    String upload() {
        // The boundary is "----upload" followed by the current millisecond clock.
        String boundary = "----upload" + System.currentTimeMillis();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(CommonUtilities.SERVER_WEBSERVICE_PATH).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            for (Pair pair : paramsList) {
                // Each part is "--", the boundary, CRLF, the Content-Disposition header, a blank
                // line, the value and CRLF. For a key "type" with value "x" the part ends in
                // name="type", CRLF, CRLF, x, CRLF.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.key + "\"\r\n\r\n"
                        + (pair.value == null ? "" : pair.value) + "\r\n").getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"vImage\"; filename=\"" + fileName
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(selectedImagePath);
            byte[] buf = new byte[8192];
            // Copies the file in 8192-byte chunks, so the whole file is never held in memory.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            // The leading CRLF ends the file data. The trailing "--" marks the boundary as the
            // last one.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            // Reading the reply completes the request. An HTTP error status makes getInputStream
            // throw, which ends in the catch and returns "".
            InputStream res = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int n; (n = res.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            res.close();
            // The reply bytes are decoded as UTF-8.
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            Utils.printLog("UploadProfileImage", "" + e);
            return "";
        }
    }

    public static class Pair {
        public String key, value;

        public Pair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
