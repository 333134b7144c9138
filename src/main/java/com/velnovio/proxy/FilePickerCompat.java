/*
 * Contract for file picking: it launches a picker or a file manager that reports back through
 * callbacks, turns a returned Intent into Uris, and tests whether a MIME type is supported.
 */
package com.velnovio.proxy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * 文件选择
 */
public interface FilePickerCompat {

    void launchPicker(Context context, int requestCode, boolean allowMultiple, ActivityResultCallback<ActivityResult> onResult);

    Uri[] parseUris(Context context, Intent intent);

    boolean isSupportedType(String mimeType);

    void openFileManager(Context context, ActivityResultCallback<ActivityResult> onResult);
}
