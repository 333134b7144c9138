package com.base.common.web.factory

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.base.common.R
import com.base.common.ThemeRes
import com.base.common.web.H5Callback
import com.base.utils.Action
import com.base.view.CustomDialog
import com.common.entity.DownLoadHandlerBean
import com.velnovio.utils.ThreadUtils
import com.velnovio.utils.PermissionHelper

/**
 * Puts every download behind the storage permission. create() asks PermissionHelper, runs the
 * subclass's performDownload when permission is available, and otherwise shows a dialog offering
 * the app settings page. The helper is created on the first create() call and reused after that.
 * The dialog field holds at most the latest dialog, so later calls can dismiss it.
 */
abstract class PermissionDownloadHandler(context: Context?, handlerBean: DownLoadHandlerBean?, responseCallback: H5Callback) : BaseDownloadHandler(context, responseCallback) {
    val handlerBean: DownLoadHandlerBean?
    private var permissionHelper: PermissionHelper? = null
    private var permissionDialog: CustomDialog? = null

    //发起下载时未找到权限则弹窗提示用户去设置页开启相关权限
    private fun showDownloadDialog(noPermissionTips: String) {
        // The dialog is built and shown on the main thread, so the denial callback can arrive from
        // any thread.
        ThreadUtils.runOnMainThread(Runnable {
            // A dialog still showing from an earlier denial is dismissed before it is replaced, so
            // only one stays on screen.
            if (permissionDialog?.isShowing == true) {
                permissionDialog?.dismiss()
            }
            permissionDialog = CustomDialog.Builder(context, ThemeRes.THEME_MAIN)//
                .setTitle(noPermissionTips)//
                .setConfirmText(context?.getString(R.string.rp_dialog_confirm_text))//
                .setConfirmListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        permissionDialog?.dismiss()
                        //跳转应用设置，在设置页面开启相关权限请求存储下载
                        permissionHelper?.openAppSettings()
                    }
                })//
                .setCancelListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        permissionDialog?.dismiss()
                        // Cancelling only shows a toast saying the download could not proceed;
                        // nothing is retried.
                        Toast.makeText(context, context?.getString(R.string.rp_privilege_downlaod_permission_failed), Toast.LENGTH_LONG).show()
                    }
                })//
                .build()
            permissionDialog?.show()
            //监听下载界面生命周期，Activity销毁时自动关闭弹窗
            if (context is LifecycleOwner) {
                // Dismissing on destroy keeps the dialog from outliving its lifecycle owner.
                context.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        if (permissionDialog != null && permissionDialog!!.isShowing) {
                            permissionDialog?.dismiss()
                        }
                    }
                })
            }
        })

    }

    override fun create() {
        if (permissionHelper == null) {
            permissionHelper = PermissionHelper(context)
        }
        // The first action runs on grant and the second on denial; no download starts until one of
        // them is called.
        permissionHelper?.ensureStoragePermission(object : Action {
            override fun call() {
                performDownload()
            }

        }, object : Action {
            override fun call() {
                val noPermissionTips = context?.getString(R.string.download_file_need_storage) ?: ""
                showDownloadDialog(noPermissionTips)
            }
        })
    }

    abstract fun performDownload()

    init {
        this.handlerBean = handlerBean
    }
}
