/*
 * Copies the content behind an Android content URI into a single fixed file in the app's cache
 * directory, then records that file's path. The content resolver's display name supplies only the
 * file extension, and the bytes are streamed through a file channel. Once copyContentUriToCache
 * returns true, callers read the copy's location from the public filePath.
 */
package com.fenvatec.ccchat;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;

class FileCopier {
    private static final String TAG = "FileCopier";
    /**
     * Stays empty until a copy succeeds, and keeps its previous value after a failed attempt.
     */
    public String filePath = "";

    /**
     * Returns false when the query gives no cursor or row, when there is no display name, or on an
     * IOException. Every call writes to the same cache file.
     */
    public boolean copyContentUriToCache(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return false;
        }
        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        // A missing DISPLAY_NAME column gives an index of -1, which is treated as an empty name
        // and fails the check below.
        String fileName = columnIndex >= 0 ? cursor.getString(columnIndex) : "";
        cursor.close();
        if (TextUtils.isEmpty(fileName)) {
            DebugLog.debugWithTag(TAG, "fileName.isBlank");
            return false;
        }
        int dotIndex = fileName.lastIndexOf(".");
        // For "photo.jpg", lastIndexOf returns 5, so the extension is ".jpg" and the file is
        // cache_file.jpg; a name with no dot gives plain cache_file.
        String extension = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
        File file = new File(context.getCacheDir(), "cache_file" + extension);
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream != null) {
                // Passing false truncates the file left by an earlier copy rather than appending
                // to it.
                fileOutputStream = new FileOutputStream(file, false);
                // Asks for up to Long.MAX_VALUE bytes starting at position 0, so the blocking
                // stream is copied until it ends.
                fileOutputStream.getChannel().transferFrom(Channels.newChannel(inputStream), 0L, Long.MAX_VALUE);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The path is also set when the resolver returned no stream.
        this.filePath = file.getPath();
        return true;
    }
}
