/*
 * Opens the system document picker and turns its result into uris or local file paths for the
 * caller's activity-result callback. launchPicker and openFileManager build an ACTION_GET_CONTENT
 * intent and pass it to start, which launches it only from a ComponentActivity. parseUris reads
 * the chosen uris back from either form of the result. openFileManager wraps the caller's
 * callback: on success it copies each uri into the cache with copyToCache, naming the copy from
 * displayName, and reports the absolute paths in a "paths" string-list extra. A cancelled or
 * data-less result is passed on unchanged.
 */
package com.velnovio.dev;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.velnovio.base.extensions.ComponentActivitysKt;
import com.velnovio.proxy.FilePickerCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's file chooser for web pages, on the system's document picker: launchPicker picks images
 * and videos (their uris are read back with parseUris); openFileManager picks any files and reports
 * them as local copies under the cache directory, in the result's "paths" extra.
 */
public class DefaultFilePickerCompat implements FilePickerCompat {

    /**
     * The request code is not needed with activity-result callbacks.
     */
    @Override
    public void launchPicker(Context context, int requestCode, boolean allowMultiple, ActivityResultCallback<ActivityResult> onResult) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The wildcard type lets the picker accept more than one kind, and EXTRA_MIME_TYPES then
        // narrows the choice to images and videos.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        start(context, intent, onResult);
    }

    /**
     * The uris of the result (several in its clip data, or one in its data); null when there are none.
     */
    @Override
    public Uri[] parseUris(Context context, Intent intent) {
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = intent.getClipData();
        // Multi-select results carry their uris in clip data, and a single pick may carry only
        // getData; when clip data exists, getData is ignored, so a uri present in both is not
        // counted twice.
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (intent.getData() != null) {
            uris.add(intent.getData());
        }
        // No uris gives null, not an empty array, so callers must check for null; a result with
        // neither clip data nor data returns null.
        return uris.isEmpty() ? null : uris.toArray(new Uri[0]);
    }

    /**
     * Images and videos go to the media picker; other types to the file manager.
     */
    @Override
    public boolean isSupportedType(String mimeType) {
        // A null mime type counts as unsupported.
        return mimeType != null && (mimeType.startsWith("image/") || mimeType.startsWith("video/"));
    }

    @Override
    public void openFileManager(final Context context, final ActivityResultCallback<ActivityResult> onResult) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        start(context, intent, result -> {
            // Cancelled or data-less results go to the caller as they are, with the original
            // result code and no "paths" extra.
            if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
                onResult.onActivityResult(result);
                return;
            }
            ArrayList<String> paths = new ArrayList<>();
            Uri[] uris = parseUris(context, result.getData());
            if (uris != null) {
                for (Uri uri : uris) {
                    File copy = copyToCache(context, uri);
                    // A uri that fails to copy is skipped, so the list can be shorter than the
                    // selection, or even empty, and the result is still RESULT_OK.
                    if (copy != null) {
                        paths.add(copy.getAbsolutePath());
                    }
                }
            }
            Intent data = new Intent();
            data.putStringArrayListExtra("paths", paths);
            onResult.onActivityResult(new ActivityResult(Activity.RESULT_OK, data));
        });
    }

    private void start(Context context, Intent intent, ActivityResultCallback<ActivityResult> onResult) {
        // Any other kind of context launches nothing, and onResult is never called.
        if (context instanceof ComponentActivity) {
            ComponentActivitysKt.startActivityForResult((ComponentActivity) context, intent, onResult);
        }
    }

    private File copyToCache(Context context, Uri uri) {
        File dir = new File(context.getCacheDir(), "file_picker");
        // If the folder is missing and cannot be made, that uri gives no copy.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The millisecond prefix keeps picks with the same display name apart, giving names such
        // as <millis>_report.pdf.
        File file = new File(dir, System.currentTimeMillis() + "_" + displayName(context, uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A null stream from the resolver counts as a failed copy.
            if (in == null) {
                return null;
            }
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            // Any failure to open or copy gives null, and the caller drops that uri.
            e.printStackTrace();
            return null;
        }
    }

    private String displayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                // The provider's display name is preferred; getName keeps only the last path
                // element, so a name such as a/b.txt becomes b.txt.
                return new File(cursor.getString(0)).getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a display name, the uri's last path segment is used, and "file" when it has
        // none.
        String last = uri.getLastPathSegment();
        return last == null ? "file" : new File(last).getName();
    }
}
