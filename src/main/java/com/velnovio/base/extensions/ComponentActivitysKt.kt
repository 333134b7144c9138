@file:JvmName("ComponentActivitysKt")

package com.velnovio.base.extensions

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import java.util.concurrent.atomic.AtomicInteger

/**
 * Gives each registration its own key, so two pending requests never share one in the registry.
 */
private val nextRequestKey = AtomicInteger()

/**
 * Launches [contract] once through the activity's result registry and unregisters when the result
 * arrives. The registry is used directly, so this also works after the activity has started.
 */
private fun <I, O> launchOnce(activity: ComponentActivity, contract: ActivityResultContract<I, O>, input: I, callback: ActivityResultCallback<O>) {
    // lateinit so the result callback can unregister the very launcher that register returns.
    lateinit var launcher: ActivityResultLauncher<I>
    launcher = activity.activityResultRegistry.register("extensions_rq#" + nextRequestKey.getAndIncrement(), contract) { result ->
        launcher.unregister()
        callback.onActivityResult(result)
    }
    launcher.launch(input)
}

/**
 * Asks for one runtime permission; [callback] gets true when it is granted.
 */
fun requestPermission(activity: ComponentActivity, permission: String, callback: ActivityResultCallback<Boolean>) {
    launchOnce(activity, ActivityResultContracts.RequestPermission(), permission, callback)
}

/**
 * Starts [intent] and hands its result to [callback].
 */
fun startActivityForResult(activity: ComponentActivity, intent: Intent, callback: ActivityResultCallback<ActivityResult>) {
    launchOnce(activity, ActivityResultContracts.StartActivityForResult(), intent, callback)
}

/**
 * Callable on a null view; nothing happens then.
 */
fun View?.show() {
    this?.visibility = View.VISIBLE
}

fun View?.hide() {
    this?.visibility = View.GONE
}

fun View?.setVisible(visible: Boolean) {
    if (visible) show() else hide()
}

/**
 * Decodes base64 image data into a Bitmap; null when the data is not a readable image.
 */
fun getBitmapFromEncodeStr(encoded: String?): Bitmap? {
    // Null or empty input gives null without decoding.
    if (encoded.isNullOrEmpty()) return null
    return try {
        val bytes = Base64.decode(encoded, Base64.DEFAULT)
        // decodeByteArray gives null when the bytes are not an image.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    } catch (e: IllegalArgumentException) {
        // Base64.decode throws IllegalArgumentException on malformed input; that also ends in
        // null.
        null
    }
}

/**
 * Saves the bitmap to the device's picture album under [name] (PNG when the name ends in .png,
 * JPEG otherwise).
 */
fun Bitmap.saveToAlbum(activity: Activity, name: String) {
    // Case-insensitive, so "photo.PNG" is saved as PNG too.
    val png = name.endsWith(".png", ignoreCase = true)
    val values = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, name)
        put(MediaStore.Images.Media.MIME_TYPE, if (png) "image/png" else "image/jpeg")
    }
    val resolver = activity.contentResolver
    // Insert gives null when the media store refuses the entry; nothing is written then.
    val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
    resolver.openOutputStream(uri)?.use {
        // Quality 100; PNG is lossless and ignores the quality value. use closes the stream
        // afterwards.
        compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, it)
    }
}
