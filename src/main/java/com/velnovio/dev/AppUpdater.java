/*
 * Checks whether a newer app build is published and takes the user through an update dialog, the
 * download and the install. requestVersionCheck passes requestVersion to the view model's
 * checkUpdate, and requestVersion binds onVersionChecked plus a failure callback onto the
 * ResultBuilder. A newer remote version is posted as a message whose handler stores the force
 * flag, URL and target file name, then shows the optional or the mandatory dialog. The dialog's
 * update button only reports onUpdateResult(true); promptUpdate, which nothing in this class
 * calls, switches the dialog to downloading and starts the download, and completion leads to
 * installApk. The fields written by the handler (apkUrl, apkFileName, forceUpdate, dialog) are
 * read by every later step, so promptUpdate needs a prior newer-version result.
 */
package com.velnovio.dev;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.base.common.download.DownloadProxy;
import com.base.common.download.bean.DownloadInfo;
import com.base.common.download.listener.SimpleDownloadListener;
import com.base.common.utils.FileUtils;
import com.genyuanxue.tv.R;
import com.velnovio.base.log.DebugLog;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.enitiy.VersionCheck;
import com.velnovio.proxy.Services;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.Unit;

public class AppUpdater {

    /**
     * Used as the tag for the stats logger call in installApk.
     */
    private final String TAG = AppUpdater.class.getSimpleName();


    /**
     * Download URL of the new APK, set by the handler from the version result; it stays empty
     * until a newer version is found.
     */
    private String apkUrl = "";
    /** 保存升级APK的目录 */
    private String savePath = "/sdcard/";
    /** 保存升级APK的文件名 */
    private String apkFileName = "";
    /** 是否取消更新 */
    private boolean cancelled = false;
    /**
     * Dialog currently on screen; replaced each time a newer version is reported and driven by the
     * download listener for progress, failure and dismissal.
     */
    private UpdateDialog dialog;
    private Activity activity;
    /**
     * Id returned by startWithName and used by every cancel action; it is 0 until a download has
     * been started.
     */
    private int downloadId;
    /**
     * Remote version string as received, shown in the dialog; it is set in handleVersionCheck
     * before the message is posted, so the dialog always sees the current value.
     */
    private String versionName;
    /**
     * Optional; every place that calls it checks it for null first.
     */
    private UpdateListener listener;
    private UpdateViewModel viewModel;

    /**
     * Callbacks to the owner: onUpdateResult(false) on a failed check or when no update is needed,
     * onUpdateResult(true) when the update button is pressed, onCheckFinished once a dialog is set
     * up, onUpdateDismissed when an optional dialog is closed.
     */
    public interface UpdateListener{

        /**
         * 升级提示框已显示
         */
        void onCheckFinished();

        /**
         * 升级最终结果
         * @param needUpdate true:需要升级，false:不需要升级
         */
        void onUpdateResult(boolean needUpdate);

        /**
         * 升级提示框被关闭
         */
        void onUpdateDismissed();
    }

    /**
     * Decides both which dialog is built and what the downloading button does: exit the app or
     * just close.
     */
    private boolean forceUpdate = false;   //是否强制升级

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this AppUpdater,
     * so the dialog is built on that thread even when the version result arrives elsewhere.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only what == 3 is handled, matching sendUpdateMessage; any other message is ignored.
            switch (msg.what) {

                // 有新版本
                case 3:

                    // 设置该版本是否是强制升级
                    VersionCheck versionCheck = (VersionCheck) msg.obj;
                    forceUpdate = versionCheck.isUpgrade();
                    apkUrl = versionCheck.getUrl();
                    String newVersionName = new File(versionCheck.getVer()).getName();
                    apkFileName = savePath + newVersionName + ".apk";
                    showVersionDialog(versionCheck.getVerInfo());
                    break;
            }
        }
    };

    /**
     * The activity must also be a ViewModelStoreOwner, or the cast below throws
     * ClassCastException; the view model is scoped to that activity.
     */
    public AppUpdater(Activity activity)
    {
        this.activity = activity;
        // Replaces the /sdcard/ default before any APK path is built from it.
        this.savePath = FileUtils.Companion.getDownloadDir(activity);
        this.viewModel = new ViewModelProvider((ViewModelStoreOwner) activity).get(UpdateViewModel.class);
    }

    /**
     * 为版本检测结果注册回调
     * @param builder
     */
    public Unit requestVersion(ResultBuilder<VersionCheck> builder) {
        // Only registers callbacks on the builder; nothing here starts a request.
        bindResultCallbacks(builder);
        return null;
    }

    /**
     * 处理版本检测结果
     * @param response
     */
    public Unit onVersionChecked(VersionCheck response){
        // Set as the builder's success callback in bindResultCallbacks.
        handleVersionCheck(response);
        return null;
    }

    private Unit handleVersionCheck(VersionCheck response) {
        String currentVersionName = Services.getAppEnvironment().getVersionName(false);
        // Stored even when no update is needed, so versionName always reflects the last result.
        boolean isNeedToUpdate = isNewerVersion(currentVersionName, response.getVer());
        versionName = response.getVer();
        if (isNeedToUpdate) {
            // Posted instead of handled directly so the dialog work runs on the handler's thread.
            sendUpdateMessage(response);
        }


        UpdateListener callback = listener;
        // Only the no-update case is reported here; a newer version is reported later through the
        // dialog's update button.
        if (callback != null && !isNeedToUpdate) {
            callback.onUpdateResult(false);
        }
        return null;

    }

    // 比较版本号
    private boolean isNewerVersion(String localVersion, String remoteVersion) {
        String remoteVersionWithoutPrefixV = remoteVersion.startsWith("v") ? remoteVersion.substring(1) : remoteVersion;
        String[] localParts = localVersion.split("\\.");
        String[] remoteParts = remoteVersionWithoutPrefixV.split("\\.");

        if (localParts.length < 4 || remoteParts.length < 4) {
            return false; // Invalid version format
        }

        int localMajor = Integer.parseInt(localParts[0]);
        int remoteMajor = Integer.parseInt(remoteParts[0]);
        if (localMajor < remoteMajor) return true;
        if (localMajor > remoteMajor) return false;

        int localMinor = Integer.parseInt(localParts[1]);
        int remoteMinor = Integer.parseInt(remoteParts[1]);
        if (localMinor < remoteMinor) return true;
        if (localMinor > remoteMinor) return false;

        int localBuildYear = Integer.parseInt(localParts[2]);
        int remoteBuildYear = Integer.parseInt(remoteParts[2]);
        if (localBuildYear < remoteBuildYear) return true;
        if (localBuildYear > remoteBuildYear) return false;

        int localDateMonth = Integer.parseInt(localParts[3]);
        int remoteDateMonth = Integer.parseInt(remoteParts[3]);
        if (localDateMonth < remoteDateMonth) return true;
        return false; // Local version is the same or newer
    }

    private Unit bindResultCallbacks(ResultBuilder<VersionCheck> builder) {
        // A success goes through onVersionChecked; a failure or error only reports
        // onUpdateResult(false), and no dialog is shown.
        builder.setOnSuccess(this::onVersionChecked);
        builder.setOnFailedOrError((code, message, error) -> {
            if(listener != null){
                listener.onUpdateResult(false);
            }
            return Boolean.FALSE;
        });

        return null;
    }

    private void showVersionDialog(String versionInfo){
        // forceUpdate was set by the handler just before this call.
        if(forceUpdate){
            // 强制更新
            showMandatoryUpdateDialog(versionInfo);
        } else {
            // 可选更新
            showUpdateDialog(versionInfo);
        }

        // Reported once the dialog is set up, even when it was not shown because the activity was
        // finishing.
        if(listener != null){
            listener.onCheckFinished();
        }
    }

    /** 发送更新消息*/
    private void sendUpdateMessage(VersionCheck response) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = response;
        handler.sendMessage(msg);
    }

    /** 可选更新：设置下载中的按钮并开始下载*/
    private void downloadOptionalUpdate() {
        // The downloading button reads downloadId when pressed, so it cancels the download started
        // below.
        dialog.showDownloading(v -> {
            DownloadProxy.INSTANCE.cancel(downloadId);
            dialog.dismiss();
            if(listener != null){
                listener.onUpdateDismissed();
            }

        });
        // Replaces the cancel listener set in showUpdateDialog; it closes the dialog but leaves
        // the download running, and onCompleted still installs the APK after the dialog is gone.
        dialog.setCancelListener(v -> {
            cancelled = true;
            dialog.dismiss();
            if(listener != null){
                listener.onUpdateDismissed();
            }
        });

        startDownload();
    }

    /** 强制更新：设置下载中的按钮并开始下载*/
    private void downloadForceUpdate() {
        // In a forced update the downloading button cancels the download and then exits the whole
        // app.
        dialog.showDownloading(v -> {

            DownloadProxy.INSTANCE.cancel(downloadId);
            dialog.dismiss();
            HostApplication.getInstance().exitApp();
        });

        startDownload();
    }


    /**
     * 弹窗提示用户升级（可选）
     */
    private void showUpdateDialog(String versionInfo) {
        // A new dialog is built on each result, replacing the previous reference.
        dialog = new UpdateDialog(activity);
        dialog.setNewVersion(versionName);
        dialog.setInfo(versionInfo);
        dialog.setCancelable(false);

        // Only reports the choice; the download begins when promptUpdate is called.
        dialog.setUpdateListener(v -> {
            if(listener != null){
                listener.onUpdateResult(true);
            }
        });

        dialog.setCancelListener(v->{
            dialog.dismiss();
            if(listener != null){
                listener.onUpdateDismissed();
            }
        });

        // The dialog is built either way but shown only while the activity is not finishing.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 强制升级对话框，同{@link #showUpdateDialog}，但不显示取消按钮
     * @param versionInfo
     */
    private void showMandatoryUpdateDialog(String versionInfo) {
        dialog = new UpdateDialog(activity);
        dialog.setCancelable(false);
        dialog.setNewVersion(versionName);
        dialog.setInfo(versionInfo);
        // Same update action as the optional dialog; with no cancel listener and the cancel button
        // hidden, the update button is the only way out.
        dialog.setUpdateListener(v->{
            if(listener != null){
                listener.onUpdateResult(true);
            }
        });
        dialog.setCancelButtonVisibility(View.GONE);
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Uses dialog and apkUrl from the handler; dialog is null before a newer version has been
     * reported.
     */
    public void promptUpdate(){
        if(forceUpdate){
            // 强制升级
            this.downloadForceUpdate();
        }else{
            this.downloadOptionalUpdate();
        }
    }

    /**
     * 检查保存目录是否可写
     */
    public boolean checkStorageWritable(){
        // Tests writability by creating and closing an empty test.txt in savePath, recreating it
        // if it already exists; false only when creating or opening throws, and the test file is
        // left in place.
        File dir = new File(savePath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file = new File(savePath, "test.txt");

        FileOutputStream output;
        try {
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }
            output = new FileOutputStream(file);
            output.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return false;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 下载升级APK，完成后启动安装
     */
    private void startDownload() {
        DebugLog.info("Alden", "apkUrl:" + apkUrl + ",savePath:" + savePath + ",saveFileName:" + apkFileName);
        boolean isUseExternal = true;
        if(Build.VERSION.SDK_INT >= 24) {
            //android 7.0 及以上不使用外部存储
            isUseExternal = false;
        }

        DownloadProxy proxy = DownloadProxy.INSTANCE;
        // apkFileName is given for both name arguments; the returned id is kept for the cancel
        // actions.
        downloadId = proxy.startWithName(apkUrl,apkFileName,apkFileName,
                isUseExternal, new SimpleDownloadListener() {
                    @Override
                    public void onError(DownloadInfo item, Throwable error) {
                        super.onError(item, error);
                        if(dialog != null && dialog.isShowing()){
                            dialog.showFailed();
                        }
                    }

                    @Override
                    public void onCompleted(DownloadInfo item) {
                        super.onCompleted(item);
                        if(dialog != null && dialog.isShowing()){
                            dialog.dismiss();
                        }

                        installDownloadedApk();
                    }

                    @Override
                    public void onProgress(DownloadInfo item, int progress) {
                        super.onProgress(item, progress);
                        if(dialog != null && dialog.isShowing()){
                            dialog.setProgress(progress);
                        }
                    }
                });
    }

    /**
     * 启动应用程序安装界面
     */
    public void installDownloadedApk(){
        installApk(apkFileName);
    }

    public void installApk(String absolutePath) {
        File apkFile = new File(absolutePath);
        // A missing file ends the call without any message.
        if (!apkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Services.getStatsLogger().recordTiming(TAG, "yttest installApk Build.VERSION.SDK_INT " + Build.VERSION.SDK_INT);
        if(Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match a FileProvider declared in the manifest, or getUriForFile
            // throws IllegalArgumentException.
            Uri contentUri = FileProvider.getUriForFile(activity, "com.genyuanxue.tv.fileprovider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

            // From API 26 the app needs the user's permission to install unknown apps; without it
            // a toast is shown, the settings screen opens, and this call returns without retrying
            // the install.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 检查是否具有安装未知来源应用的权限
                boolean hasPermission = activity.getPackageManager().canRequestPackageInstalls();
                if (!hasPermission) {
                    Services.getPageNavigator().showToast(activity,activity.getString(R.string.str_install_unknow_apk_note), Toast.LENGTH_SHORT);
                    // 没有权限，跳转到设置页面
                    openUnknownSourcesSettings();
                    return;
                }
            }

        } else {
            String apkUrl = "file://" + apkFile.toString();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse(apkUrl), "application/vnd.android.package-archive");
        }

        activity.startActivityForResult(intent, 1008);

        // Closes the dialog if it is still open once the installer has been launched.
        if(dialog != null && dialog.isShowing()){
            dialog.cancel();
        }
    }

    public void openUnknownSourcesSettings() {
        // The package: URI opens this app's own entry in the unknown-sources settings; within this
        // class it is only reached from the API 26+ branch, where that settings action exists.
        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        activity. startActivityForResult(intent,1009);
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void requestVersionCheck() {
        // Passes requestVersion as the callback that receives the builder.
        viewModel.checkUpdate(this::requestVersion);
    }

    public void cancelDownload() {

        DownloadProxy proxy = DownloadProxy.INSTANCE;
        // Cancels by the stored id, which is 0 if no download has started.
        proxy.cancel(downloadId);
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }
}
