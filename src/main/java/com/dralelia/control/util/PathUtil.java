package com.dralelia.control.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns what a picker returns into a file path on the device.
 */
public class PathUtil {

    /**
     * The file path of the picture in the picker's result: a file Uri gives its path, a content
     * Uri the path the media store records for it; "" when there is none.
     */
    public static String getPathFromUri(Context context, Intent data) {
        // A null intent, or one with no data, gives "".
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return "";
        }
        // A file Uri already carries the path, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = "";
        Cursor cursor = null;
        try {
            // This asks the media store for the DATA column. A provider without that column throws
            // from getColumnIndexOrThrow; that is caught and the result is "".
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String stored = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                // The column can hold null, which leaves the result as "".
                if (stored != null) {
                    path = stored;
                }
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed on every path, including failures.
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Same as getPathFromUri.
     */
    public static String getPathFromIntent(Context context, Intent data) {
        return getPathFromUri(context, data);
    }

    /**
     * A plain file path for a path or file Uri string; "" when there is none.
     */
    public static String toFilePath(String path) {
        if (path == null) {
            return "";
        }
        if (path.startsWith("file://")) {
            return Uri.parse(path).getPath();
        }
        return path;
    }
}
