package com.cylatro.ghcpatientadr.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * @return the file path behind a file:// or content:// Uri, or null when it has none
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        // Any other scheme is asked for the media DATA column. A null cursor or one with no rows
        // leaves the path null.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Writes the bitmap as a JPEG to getDiskCacheDir/image/folder/name, the name kept as given.
     *
     * @return the file's path
     */
    public static String saveAsJPEG(Context context, Bitmap bitmap, String folder, String name) throws IOException {
        // The cache folder may be emptied by the system, so the returned path can stop existing
        // later.
        File dir = new File(getDiskCacheDir(context) + "/image/" + folder);
        // An existing folder is reused; only a failed creation throws.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // A second picture with the same folder and name overwrites the first.
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            // JPEG quality is 90 on the 0–100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            // The stream is closed even when compress throws.
            out.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * @return the external cache folder when storage is mounted, else the internal one
     */
    public static String getDiskCacheDir(Context context) {
        // Unmounted storage and a null external cache folder both fall back to internal cache.
        File external = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalCacheDir() : null;
        return (external != null ? external : context.getCacheDir()).getPath();
    }
}
