/*
 * Runs the launch screen. onCreate starts a 500 ms icon fade-in and asks AppUpdater for a version
 * check, with this activity as its listener. With no update needed, navigation waits until the
 * fade has also ended, then opens the scanning-code page if the user-info name check passes. With
 * an update needed, storage access is secured first (asking, or sending the user to settings)
 * before the updater prompts. Install permission results return through onActivityResult with
 * codes 1008 and 1009, and onRestart resumes the storage check after a settings trip.
 */
package com.velnovio.dev;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.utils.Action;
import com.base.view.CustomDialog;
import com.genyuanxue.tv.R;
import com.velnovio.data_module.api.UserInfoProvider;
import com.velnovio.dev.log.LogManager;
import com.velnovio.proxy.Services;
import com.velnovio.utils.PermissionHelper;
import com.velnovio.utils.statusbar.StatusBarUtils;

import java.util.regex.Pattern;

/**
 * Launch screen.
 */
@Route(path = "/pxx/activity/StartupActivity")
public class StartupActivity extends BaseActivity implements AppUpdater.UpdateListener {

    /**
     * Event tag for every stats record in this class except the one in onRestart.
     */
    private final String tag = "StartupActivity";

    private AppUpdater updater;
    private boolean hasStoragePermission = true;
    /**
     * Guards initLaunchView so the layout is set and the animation started only once.
     */
    boolean layoutInflated = false;
    private boolean waitingForSettings = false; // User was sent to settings — wait for return
    private PermissionHelper permissionHelper;

    private boolean launchAnimDone = false; // Flipped in [onLaunchAnimEnd]
    private boolean skipped = false; // Set when the updater result lets startup go on
    private boolean needUpdate = false; // Last result passed to [onUpdateResult]
    private boolean shouldNavigate = true; // Always true; gates [tryNavigate]
    /**
     * One or more ASCII letters or CJK ideographs, nothing else. For example, "Anna" matches,
     * while "Anna 1" or an empty name does not.
     */
    Pattern namePattern = Pattern.compile("^[a-zA-Z\u4e00-\u9fa5]+$");
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Services.getStatsLogger().recordEvent(tag, "onCreate");

        // The layout must be in place before the updater starts, because onCheckFinished looks up
        // startup_icon in it.
        initLaunchView();
        LogPaths.init();
        initPlaceholder();

        updater = new AppUpdater(this);
        updater.setListener(this);
        updater.requestVersionCheck();
    }

    // Intentionally empty.
    private void initPlaceholder() {}

    private void initLogger() {
        // Called on every tryNavigate. The null check keeps LogManager.init to a single run.
        if (LogManager.getInstance() != null) {
            return;
        }
        LogManager.init();
    }

    @Override
    public void onCheckFinished() {
        findViewById(R.id.startup_icon).setVisibility(View.GONE);
    }

    @Override
    public void onUpdateResult(final boolean needUpdate) {
        // Moves the result onto the UI thread, because the follow-up may show dialogs and start
        // navigation.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onUpdateCheckResult(needUpdate);
            }
        });
    }

    @Override
    public void onUpdateDismissed() {
        // Called from the install dialog's cancel when the update is not forced. The download is
        // stopped, the user is told, and startup continues without the update.
        if (updater != null) {
            updater.cancelDownload();
        }

        Services.getPageNavigator().showToast(this, getString(R.string.str_install_apk_cancel), Toast.LENGTH_LONG);

        // Unlike tryNavigate, this ignores the animation and updater flags.
        navigateIfValid();
    }

    private void onUpdateCheckResult(boolean needUpdate) {
        // Kept so onRestart only restarts the update flow when an update was actually wanted.
        this.needUpdate = needUpdate;

        if (!needUpdate) {
            skipped = true;
            tryNavigate();
        } else {
            checkStoragePermission();
        }
    }

    /**
     * Goes on to the next page, except when the user info is flagged and its name does not match {@link #namePattern}.
     */
    private void navigateIfValid() {
        // If the user info has a uid and its nick name fails namePattern, nothing happens and the
        // screen stays open. For example, nick "Tom" navigates and "Tom_1" does not. With no uid,
        // navigation is unconditional.
        if (Services.resolve(UserInfoProvider.class).getUserInfo().hasUid()) {
            if (namePattern.matcher(Services.resolve(UserInfoProvider.class).getUserInfo().getNick_name()).matches()) {
                navigateToScanningCode();
            }
        } else {
            navigateToScanningCode();
        }
    }

    private void navigateToScanningCode() {
        ARouter.getInstance().build("/pxx/activity/ScanningCodeActivity").navigation();
        // Finishing the launch screen keeps it out of the back stack.
        finish();
    }

    private void onLaunchAnimStart() {
        Services.getStatsLogger().recordEvent(tag, "launchAnim>onAnimationStart");
    }

    private void onLaunchAnimEnd() {
        Services.getStatsLogger().recordEvent(tag, "launchAnim->onAnimationEnd");
        launchAnimDone = true;
        tryNavigate();
    }

    /**
     * Navigation runs after updater confirmation and launch animation both complete.
     */
    private void tryNavigate() {
        initLogger();
        // The animation end and the updater result can arrive in either order. Each sets its flag
        // and calls here, and only the second call navigates. For example, if the result comes at
        // 200 ms, skipped is set but nothing happens until the fade ends at 500 ms.
        if (skipped && launchAnimDone && shouldNavigate) {
            navigateIfValid();
        }
    }

    public PermissionHelper getPermissionHelper() {
        // Created lazily and reused, so every permission request and check goes through one
        // helper.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        return permissionHelper;
    }

    public void checkStoragePermission() {
        int version = android.os.Build.VERSION.SDK_INT;
        // From Android M the runtime permission is checked. Earlier releases ask the updater
        // whether storage is writable.
        if (version >= android.os.Build.VERSION_CODES.M) {
            hasStoragePermission = getPermissionHelper().hasStoragePermission();
        } else {
            hasStoragePermission = updater.checkStorageWritable();
        }
        Services.getStatsLogger().recordEvent(tag, "yttest storagePermission:" + hasStoragePermission + " version:" + version);

        if (hasStoragePermission) {
            startMainFlow();
        } else {
            PermissionHelper permissionHelper = getPermissionHelper();
            // The user's answer comes back through handlePermissionResult, which lets the helper
            // decide between granted and denied.
            permissionHelper.requestLegacyStoragePermission(new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean granted) {
                    handlePermissionResult(granted);
                }
            });
        }
    }

    private void handlePermissionResult(Boolean granted) {
        PermissionHelper permissionHelper = getPermissionHelper();
        permissionHelper.checkStorageAccess(granted, new Action() {
            @Override
            public void call() {
                onStoragePermissionGranted();
            }
        }, new Action() {
            @Override
            public void call() {
                onStoragePermissionDenied();
            }
        });
    }

    private void onStoragePermissionGranted() {
        hasStoragePermission = true;
        startMainFlow();
    }

    private void onStoragePermissionDenied() {
        hasStoragePermission = false;
        // The text depends on whether the system would still show a rationale, which separates a
        // plain refusal from one where further prompts are suppressed.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showStorageDialog(getString(R.string.str_update_need_storage));
        } else {
            showStorageDialog(getString(R.string.str_update_need_storage_refuse));
        }
    }


    /**
     * Only reached with storage access secured, because the update download needs it.
     */
    private void startMainFlow() {
        updater.promptUpdate();
    }

    private void showStorageDialog(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CustomDialog storageDialog = new CustomDialog(StartupActivity.this, R.style.CommonDialog);
                storageDialog.setTitleText(content);
                storageDialog.setConfirmText(getString(R.string.str_to_setting));
                storageDialog.setCancelable(false);
                storageDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        storageDialog.dismiss();
                        // Set before leaving for settings, so onRestart knows to check storage
                        // access again when the user comes back.
                        waitingForSettings = true;
                        getPermissionHelper().openAppSettings();
                    }
                });
                storageDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling only closes the dialog. No navigation follows, and the
                        // activity stays on screen.
                        storageDialog.dismiss();
                    }
                });

                // Skips showing a dialog on an activity that is already finishing.
                if (!isFinishing()){
                    storageDialog.show();
                }
            }
        });
    }

    // Request code 1008: forced install; 1009: unknown-sources install permission.
    private void showInstallPermissionDialog(final int requestCode, final boolean finishOnCancel) {
        // Texts for code 1009 (grant unknown-sources install), replaced below for the
        // forced-install code 1008.
        String content = getString(R.string.str_install_unknow_apk_grant);
        String confirmBtnText = getString(R.string.str_to_setting);

        if (requestCode == 1008) {
            content = getString(R.string.str_install_apk_force);
            confirmBtnText = getString(R.string.str_install);
        }

        final CustomDialog dialog = new CustomDialog(this, R.style.CommonDialog);
        dialog.setTitleText(content);
        dialog.setConfirmText(confirmBtnText);
        dialog.setCancelable(false);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (requestCode == 1008) {
                    updater.installDownloadedApk();
                } else if (requestCode == 1009 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    updater.openUnknownSourcesSettings();
                }
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Callers pass updater.isForceUpdate(). Cancelling a forced update closes the
                // launch screen, while a normal one continues startup through onUpdateDismissed.
                if (finishOnCancel) {
                    finish();
                } else {
                    onUpdateDismissed();
                }
            }
        });

        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Services.getStatsLogger().recordEvent(tag, "requestCode is " + requestCode + ", resultCode is " + resultCode);
        if (requestCode == 1009) {
            // Returning from unknown-sources settings: install if permission was granted,
            // otherwise ask again. Below Android O nothing happens.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                boolean canInstall = getPackageManager().canRequestPackageInstalls();
                if (canInstall) {
                    updater.installDownloadedApk();
                } else {
                    showInstallPermissionDialog(requestCode, updater.isForceUpdate());
                }
            }
        } else if (requestCode == 1008) {
            // Any result other than RESULT_OK from the installer shows the forced-install prompt
            // again.
            if (resultCode != RESULT_OK) {
                showInstallPermissionDialog(requestCode, updater.isForceUpdate());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Services.getStatsLogger().recordEvent(tag, "onRestart");
        // Only a restart that follows the settings trip from the storage dialog does any work
        // here. The flag is cleared first, so later restarts are ignored.
        if (waitingForSettings) {
            waitingForSettings = false;

            boolean hasPermission;
            int version = android.os.Build.VERSION.SDK_INT;
            if (version >= android.os.Build.VERSION_CODES.M) {
                hasPermission = getPermissionHelper().hasStoragePermission();
            } else {
                // Below Android M there is no runtime check, so the value recorded earlier is
                // kept.
                hasPermission = hasStoragePermission;
            }
            hasStoragePermission = hasPermission;
            String tag = "";
            Services.getStatsLogger().recordEvent(tag, "yttest onRestart storagePermission:" + hasStoragePermission);
            // Needs needUpdate as well; otherwise the storage dialog is shown again.
            if (hasStoragePermission && needUpdate) {
                startMainFlow();
            } else {
                showStorageDialog(getString(R.string.str_update_need_storage));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any running update download before the activity goes away.
        if (updater != null) {
            updater.cancelDownload();
        }
        super.onDestroy();
    }

    protected void initLaunchView() {
        if (layoutInflated) {
            return;
        }
        layoutInflated = true;
        setContentView(R.layout.activity_startup);

        StatusBarUtils.addStatusBarPadding(findViewById(R.id.startup_parent));

        ImageView startupIcon = findViewById(R.id.startup_icon);
        // Fades the icon from 0.1 to full opacity over 500 ms at a linear rate. The end action
        // sets launchAnimDone, which tryNavigate needs.
        startupIcon.setAlpha(0.1f);
        startupIcon.animate()
                .setDuration(500)
                .setInterpolator(new LinearInterpolator())
                .alpha(1f)
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        onLaunchAnimStart();
                    }
                })
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        onLaunchAnimEnd();
                    }
                }).start();
    }
}
