/*
 * Handles WebView permission requests, console messages and file chooser requests for a page.
 * Camera and microphone requests go through PermissionHelper, and the WebView request is granted
 * only once the runtime permissions are held. A refusal shows a dialog that leads to the app
 * settings. A file chooser call stores the page callback, checks storage permission, then opens a
 * camera-style picker or a file manager through FilePickerCompat, and answers the callback with
 * the chosen URIs or null.
 */
package com.base.common.web

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.webkit.ConsoleMessage
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import com.base.common.R
import com.base.common.log.Logger2
import com.base.common.utils.FileUtils
import com.base.view.CustomDialog
import com.velnovio.base.log.DebugLog
import com.velnovio.proxy.FilePickerCompat
import com.velnovio.proxy.Services
import com.velnovio.utils.PermissionHelper
import com.velnovio.utils.ThreadUtils
import java.io.File

open class PxxWebChromeClient(val context: Context?):WebChromeClient() {

    companion object{
        private const val TAG = "PxxWebChromeClient"
    }

    /**
     * At most one settings dialog is kept; showDialog dismisses a visible one before replacing it.
     */
    private var dialog: CustomDialog? = null

    /**
     * Creates the helper on first use. This is the only place permissionHelper is assigned, so use
     * this getter rather than the field.
     */
    fun getPermissionHelper() : PermissionHelper{
        if(permissionHelper == null){
            permissionHelper = PermissionHelper(context)
        }
        return permissionHelper!!
    }

    private var permissionHelper: PermissionHelper? = null

    /**
     * Callback from the latest onShowFileChooser. The camera and file manager result handlers
     * answer it with URIs or null.
     */
    private var filePathCallback : ValueCallback<Array<Uri?>>? = null

    /**
     * Grants every requested resource once audio permission is held, asking for it first if
     * needed. On refusal, only the settings dialog is shown.
     */
    private fun grantAudioCapture(request: PermissionRequest){
        if (getPermissionHelper().hasAudioPermission()) {
            request.grant(request.resources)
        } else {
            getPermissionHelper().requestAudioPermission { granted ->
                if (granted) {
                    request.grant(request.resources)
                } else {
                    context?.let {
                        showDialog(it.getString(R.string.str_upload_file_need_audio))
                    }
                }
            }
        }
    }

    // A request may be granted only once: when it also asks for audio, the audio check grants it.
    private fun grantAfterCamera(request: PermissionRequest){
        if (PermissionRequest.RESOURCE_AUDIO_CAPTURE in request.resources) {
            grantAudioCapture(request)
        } else {
            request.grant(request.resources)
        }
    }

    /**
     * Camera is checked first, then audio through grantAfterCamera, so a request for both needs
     * both permissions before grant is called.
     */
    private fun grantVideoCapture(request: PermissionRequest){
        if (getPermissionHelper().hasCameraPermission()) {
            grantAfterCamera(request)
        } else {
            getPermissionHelper().requestCameraPermission { granted ->
                if (granted) {
                    grantAfterCamera(request)
                } else {
                    context?.let {
                        showDialog(it.getString(R.string.str_upload_file_need_camera))
                    }
                }
            }
        }
    }

    /**
     * Video is checked before audio, and audio before protected media and MIDI sysex. Example: a
     * request for video and audio goes through grantVideoCapture and is granted whole only once
     * camera and audio permission are both held.
     */
    private fun handleResourceRequest(request: PermissionRequest) {
        val requestedResources = request.resources
        DebugLog.info(TAG, requestedResources.toString())
        // One branch handles the whole request, so grant() is called at most once.
        when {
            PermissionRequest.RESOURCE_VIDEO_CAPTURE in requestedResources -> {
                grantVideoCapture(request)
            }
            PermissionRequest.RESOURCE_AUDIO_CAPTURE in requestedResources -> {
                grantAudioCapture(request)
            }
            PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID in requestedResources -> {
                request.grant(request.resources)
            }
            PermissionRequest.RESOURCE_MIDI_SYSEX in requestedResources -> {
                request.grant(request.resources)
            }
        }
    }

    /**
     * Grants at once on API 21 and 22, which have no runtime permissions, and runs the permission
     * checks from API 23.
     */
    override fun onPermissionRequest(request: PermissionRequest) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                handleResourceRequest(request)
            }else{
                request.grant(request.resources)
            }
        }else{
            super.onPermissionRequest(request)
        }

    }

    /**
     * Logs each page console message with its source and line. Returning false keeps the default
     * handling.
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        Logger2.verbose(TAG,consoleMessage.message() + " -- From line " +
                consoleMessage.lineNumber() + " of " +
                consoleMessage.sourceId())
        return false
    }

    /**
     * Returning true tells WebView the chooser is handled here. On storage denial, the callback
     * passed in is answered with null directly rather than through the stored field.
     */
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri?>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val types = fileChooserParams.acceptTypes
            getPermissionHelper().ensureStoragePermission(
                {
                    checkPermissionAndPick(types)
                },
                {
                    filePathCallback.onReceiveValue(null)
                    context?.let {
                        showDialog(it.getString(R.string.str_upload_file_need_storage))
                    }
                }
            )
        }
        this.filePathCallback = filePathCallback
        return true
    }


    private fun checkPermissionAndPick(types : Array<String>){
        val compat = Services.resolve(FilePickerCompat::class.java)
        // Only the first accept type is checked: a type FilePickerCompat supports opens the camera
        // picker, any other opens the file manager.
        if(compat.isSupportedType(types[0])) {
            launchCamera()
        }else{
            launchFilePicker(context)
        }
    }

    private fun launchCamera(){
        // The result goes to onCameraResult, which subclasses may override.
        Services.resolve(FilePickerCompat::class.java)
            .launchPicker(context, 3, false) { result: ActivityResult ->
                onCameraResult(result)
            }

    }

    /**
     * Passes the parsed URIs on RESULT_OK with data. It passes null on a parse exception or on
     * RESULT_CANCELED.
     */
    open fun onCameraResult(result: ActivityResult){
        val data = result.data

        if (result.resultCode == Activity.RESULT_OK && data != null) {
            try {
                val results = Services.resolve(FilePickerCompat::class.java)
                    .parseUris(context, data)
                filePathCallback?.onReceiveValue(results)
            } catch (e: Exception) {
                e.printStackTrace()
                filePathCallback?.onReceiveValue(null)
            }
        }
        if (result.resultCode == Activity.RESULT_CANCELED) {
            filePathCallback?.onReceiveValue(null)
        }
    }


    private fun launchFilePicker(pickerContext: Context?){
        Services.resolve(FilePickerCompat::class.java)
            .openFileManager(pickerContext,
                { result ->
                    val data = result.data
                    var results: Array<Uri?>? = null

                    if (result.resultCode == Activity.RESULT_OK && data != null) {
                        try {
                            // The file manager returns absolute paths in the 'paths' string list
                            // extra. Example: two paths with a non-null context give two content
                            // URIs on N and above; an empty or missing list gives null.
                            val paths = data.getStringArrayListExtra("paths")
                            if (paths != null && paths.isNotEmpty()) {
                                results = arrayOfNulls(paths.size)
                                for (pi in paths.indices) {
                                    val path = paths[pi]
                                    val file = File(path)
                                    // Without a context the entries stay null, and the array is
                                    // still passed on.
                                    if (pickerContext != null) {
                                        results?.set(pi, FileUtils.getFileUri(file, pickerContext))
                                    }
                                }
                                filePathCallback?.onReceiveValue(results)
                            } else {
                                filePathCallback?.onReceiveValue(null)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            filePathCallback?.onReceiveValue(null)
                        }
                    }
                    if (result.resultCode == Activity.RESULT_CANCELED) {
                        filePathCallback?.onReceiveValue(null)
                    }
                })
    }

    open fun dismissDialog() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    /**
     * Builds and shows the dialog on the main thread. Confirm opens the app settings; cancel shows
     * a permission-denied toast. Every caller checks context for null first, and context is a val,
     * so context!! holds.
     */
    fun showDialog(title: String) {
        ThreadUtils.runOnMainThread(Runnable {
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
            dialog = CustomDialog.Builder(context, R.style.DialogTheme)
                .setTitle(title)
                .setConfirmText(context!!.getString(R.string.str_go_to_settings))
                .setConfirmListener {
                    dialog?.dismiss()
                    getPermissionHelper().openAppSettings()
                }.setCancelListener {
                    dialog?.dismiss()
                    if (context != null) {
                        Toast.makeText(context, context.getString(R.string.str_permission_denied), Toast.LENGTH_LONG).show()
                    }
                }
                .build()
            dialog?.show()
        })
    }
}
