/*
 * Turns a picked Uri into a readable file path. A file Uri gives its path directly. A content Uri
 * first tries the DATA column; otherwise its content is streamed into the cache directory under
 * its display name. Any exception returns null.
 */
package com.zenvitor.files;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

// File path of a picked Uri: the file itself, the media store's path, or a copy in the cache.
public class ImageFilePath {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            // DATA is column 0 and DISPLAY_NAME is column 1, matching the getString indexes below.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null);
            String name = "picked";
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String data = cursor.getString(0);
                    // The stored path is returned only when that file exists; otherwise the
                    // content is copied.
                    if (data != null && new File(data).exists()) {
                        cursor.close();
                        return data;
                    }
                    if (cursor.getString(1) != null) {
                        name = cursor.getString(1);
                    }
                }
                cursor.close();
            }
            // The copy is named after the display name, or "picked" if there is none, so a later
            // pick with the same name overwrites the earlier copy.
            File copy = new File(context.getCacheDir(), name);
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(copy);
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, and the loop stops on any count that is
            // not positive.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
            return copy.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
