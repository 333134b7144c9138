/*
 * Checks and requests storage, camera and audio permissions, choosing the storage rules by Android
 * version. Below API 23 storage always counts as granted. APIs 23 to 29 rely on the legacy write
 * permission. API 30 and up need all-files access, and a write test can settle the rest. Requests
 * go through ComponentActivity extension helpers and report back through Action or callback
 * objects, so results arrive asynchronously. The storage request routes its result through
 * checkStorageAccess, which may open the all-files settings page before the final callback.
 */
package com.velnovio.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.base.utils.Action;
import com.velnovio.base.extensions.ComponentActivitysKt;
import com.velnovio.proxy.Services;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 权限帮助类
 */
public class PermissionHelper {

    /**
     * Every check returns false, and every request does nothing, unless this is set. Requests also
     * need it to be a ComponentActivity.
     */
    private Context context;
    /**
     * Taken from AppEnvironment, not from the context, and used in each checkPermission call.
     */
    private String packageName;
    private PackageManager packageManager;

    /**
     * An AppEnvironment must already be registered, and context must be non-null for
     * getPackageManager to succeed.
     */
    public PermissionHelper(Context context) {
        this.context = context;
        // Uses the app environment's package name for every permission check.
        this.packageName = Services.getAppEnvironment().getPackageName();
        this.packageManager = context.getPackageManager();
    }

    /**
     * 检查是否有存储权限
     */
    public boolean hasStoragePermission() {
        if (context == null) {
            return false;
        }

        int sdkVer = Build.VERSION.SDK_INT;
        // Runtime permissions do not exist below API 23, so storage counts as granted.
        if (sdkVer < Build.VERSION_CODES.M) {
            // 低于Android 6.0，始终有权限
            return true;
        }
        // PackageManager.PERMISSION_GRANTED is 0.
        boolean hasLegacy = packageManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                packageName) == 0;
        // On APIs 23 to 29 the legacy permission alone decides the result.
        if (sdkVer >= Build.VERSION_CODES.M && sdkVer < Build.VERSION_CODES.R) {
            return hasLegacy;
        }
        // Earlier returns mean sdkVer is at least API 30 here, so this depends only on
        // isAllFilesAccessGranted.
        boolean hasAllFilesAccess = sdkVer >= Build.VERSION_CODES.R && isAllFilesAccessGranted();

        if (!hasAllFilesAccess) {
            return false;
        }
        // Reached only when all-files access is granted. If the legacy permission is missing too,
        // a real write decides.
        if (hasLegacy && hasAllFilesAccess) {
            return true;
        }

        return testStorageWritable();
    }

    /**
     * 测试是否有存储权限（通过实际读写操作）
     */
    public boolean testStorageWritable() {
        // Any exception while creating or writing the file is printed and turns into false. The
        // file is left in place afterwards.
        boolean canWrite = false;
        // A SessionProvider must be registered. Its value is the parent directory of the test
        // file.
        String sessionDir = Services.getSessionProvider().getSessionId();
        File testFile = new File(sessionDir, "test.txt");
        try {
            // An old file is removed so that createNewFile makes a fresh one. The boolean results
            // of delete and createNewFile are not checked; the exists and canWrite test below
            // covers them.
            if (testFile.exists()) {
                testFile.delete();
            }
            testFile.createNewFile();

            if (testFile.exists() && testFile.canWrite()) {
                // Try-with-resources closes the stream even if the write throws.
                try (FileOutputStream fs = new FileOutputStream(testFile)) {
                    // Writes a single byte with value 11.
                    fs.write(11);
                    fs.flush();
                }
                canWrite = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canWrite;
    }

    /**
     * 检查是否有相机权限
     */
    public boolean hasCameraPermission() {
        if (context == null) {
            return false;
        }
        return packageManager.checkPermission("android.permission.CAMERA", packageName) == 0;
    }

    /**
     * 检查是否有录音权限
     */
    public boolean hasAudioPermission() {
        if (context == null) {
            return false;
        }
        return packageManager.checkPermission("android.permission.RECORD_AUDIO", packageName) == 0;
    }

    /**
     * 请求存储权限，结果交由 checkStorageAccess 处理
     */
    public void requestStoragePermissionWithFallback(Action onGranted, Action onDenied) {
        // If context is not a ComponentActivity, nothing is requested and neither action runs.
        if (context instanceof ComponentActivity) {
            ComponentActivitysKt.requestPermission((ComponentActivity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE, isGranted -> {
                onStoragePermissionResult(onGranted, onDenied, isGranted);
            });
        }
    }

    /**
     * 检查应用是否获得“所有文件管理”权限（Android 11+）
     */
    public boolean isAllFilesAccessGranted() {
        // Environment.isExternalStorageManager exists only from API 30. Older versions report
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return true; // 非 Android 11+ 默认不需要
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets openAppSettings start the intent from a context that is not an
     * Activity.
     */
    private Intent buildAppSettingsIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        int currentVersion = Build.VERSION.SDK_INT;
        // On every device at API 9 or later this opens the app-details screen for the
        // AppEnvironment package. The else branch covers API 8 and below.
        if (currentVersion >= 9) { // Android 2.3+
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", Services.getAppEnvironment().getPackageName(), null));
        } else if (currentVersion <= 8) { // Android 2.2以下
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", Services.getAppEnvironment().getPackageName());
        }
        return intent;
    }

    /**
     * 跳转到应用设置页面
     */
    public void openAppSettings() {
        if (context == null) {
            return;
        }
        Intent intent = buildAppSettingsIntent();
        context.startActivity(intent);
    }

    /**
     * 检查存储权限，不满足的跳转至设置页
     */
    public boolean checkStorageAccess(boolean hasLegacyPermission, Action onGranted, Action onDenied) {
        // Passes onAllFilesResult as the callback, so returning from the settings page re-checks
        // access.
        return checkStorageAccessWithLauncher(hasLegacyPermission, onGranted, onDenied,
                result -> onAllFilesResult(onGranted, onDenied, result));
    }

    /**
     * The result code is ignored. The decision comes from querying all-files access again after
     * the user leaves settings.
     */
    private void onAllFilesResult(Action onGranted, Action onDenied, ActivityResult result) {
        if (isAllFilesAccessGranted()) {
            onGranted.call();
        } else {
            onDenied.call();
        }
    }

    /**
     * 带回调的兼容性存储权限检查，Android 11+ 未授权时跳转到所有文件访问设置页
     */
    public boolean checkStorageAccessWithLauncher(boolean hasLegacyPermission, Action onGranted, Action onDenied, ActivityResultCallback<ActivityResult> callback) {
        // Example: at API 30 without all-files access, from a ComponentActivity, the settings page
        // opens and onGranted or onDenied runs only later, through callback.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.M && sdkVersion < Build.VERSION_CODES.R) {
            // Android 6.0-10：只需要传统存储权限
            if (hasLegacyPermission) {
                onGranted.call();
            } else {
                onDenied.call();
            }
        } else if (sdkVersion >= Build.VERSION_CODES.R) {
            if (isAllFilesAccessGranted()) {
                onGranted.call();
            } else {
                final Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // Builds the package: uri from the context's own package name, not from the
                // packageName field.
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // If context is not a ComponentActivity, the settings page is not opened and no
                // action runs.
                if (context instanceof ComponentActivity) {
                    ComponentActivitysKt.startActivityForResult((ComponentActivity) context, intent, callback);
                }
            }
        } else {
            // Android 6.0以下，始终有权限
            onGranted.call();
        }
        // False on every path. The real outcome arrives through the actions.
        return false;
    }

    /**
     * 请求传统存储权限
     */
    @Deprecated
    public void requestLegacyStoragePermission(ActivityResultCallback<Boolean> callback) {
        // Does nothing unless context is a ComponentActivity, and then the callback never fires.
        if (context instanceof ComponentActivity) {
            ComponentActivitysKt.requestPermission((ComponentActivity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE, callback);
        }
    }

    /**
     * 请求相机权限
     */
    public void requestCameraPermission(ActivityResultCallback<Boolean> callback) {
        // Does nothing unless context is a ComponentActivity.
        if (context instanceof ComponentActivity) {
            ComponentActivitysKt.requestPermission((ComponentActivity) context, Manifest.permission.CAMERA, callback);
        }
    }

    /**
     * 请求录音权限
     */
    public void requestAudioPermission(ActivityResultCallback<Boolean> callback) {
        if (context instanceof ComponentActivity) {
            // Does nothing unless context is a ComponentActivity.
            ComponentActivitysKt.requestPermission((ComponentActivity) context, Manifest.permission.RECORD_AUDIO, callback);
        }
    }

    /**
     * 确保存储权限，没有时发起请求
     */
    public void ensureStoragePermission(Action onGranted, Action onDenied) {
        // Example: at API 29 without the permission, a request is made. If the user grants it,
        // checkStorageAccess receives true and calls onGranted.
        if (hasStoragePermission()) {
            onGranted.call();
        } else {
            requestStoragePermissionWithFallback(onGranted, onDenied);
        }
    }

    /**
     * The grant result becomes hasLegacyPermission, so API 30 and up still check all-files access.
     */
    private void onStoragePermissionResult(Action onGranted, Action onDenied, Boolean isGranted) {
        checkStorageAccess(isGranted, onGranted, onDenied);
    }
}
