/*
 * Shows a QR code that another device can scan, tracks the network, and hands incoming TCP video
 * messages to the video player screen. In onCreate the activity builds its views and view model,
 * then registers one network callback. That callback requests location permissions, and each grant
 * refreshes the network label and icon. Each time a network becomes available, loadQRCode asks
 * UpdateViewModel for QR content: a server-supplied qrcode on success, or "<localIp>:1888" on
 * failure. The result is drawn with a centred logo, and the shared TcpVideoServer starts
 * listening. onResume routes server messages with code 200 to the player, and onDestroy
 * disconnects the server and unregisters the callback.
 */
package com.velnovio.dev

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.genyuanxue.tv.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.velnovio.base.extensions.requestPermission
import com.velnovio.dev.screen.SharedConfig
import com.velnovio.dev.screen.TcpVideoServer
import com.velnovio.proxy.HeaderProvider
import com.velnovio.proxy.Services
import com.velnovio.utils.WifiUtils
import com.velnovio.utils.statusbar.StatusBarUtils
import com.lanrivex.res.databinding.MainContentBinding

/**
 * ARouter registers this activity under the path, so other code can open it by that string rather
 * than by class.
 */
@Route(path = "/pxx/activity/ScanningCodeActivity")
class ScanningCodeActivity : BaseActivity() {

    companion object {
        /**
         * Log tag used by every event-reporter warning in this activity.
         */
        val TAG = "tv"
        /**
         * Sent to the QR request together with the local IP, and used as the port part of the
         * fallback QR content.
         */
        val TCP_PORT = 1888
    }

    /**
     * Assigned in onCreate before the network callback is registered, so callbacks that touch
     * views never meet an uninitialized binding.
     */
    lateinit var binding: MainContentBinding
    /**
     * Starts at 0, so the first back press shows the toast unless the device booted less than 2000
     * ms ago.
     */
    private var lastBackPressTime = 0L
    /**
     * Used only below API N. A request with several transport types matches a network that has any
     * one of them: Wi-Fi, Ethernet or cellular.
     */
    private val networkRequest = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .build()
    /**
     * ConnectivityManager runs these callbacks off the main thread, so view updates and permission
     * requests are posted through runOnUiThread.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            runOnUiThread {
                requestLocationPermissions()
            }
            // Called directly on the callback thread, not inside runOnUiThread. It fires again on
            // every onAvailable, so the QR code is requested again after each reconnect.
            loadQRCode()
            Services.getEventReporter()
                .logWarning(TAG, "network onAvailable")
        }

        // Re-requests permissions so that a grant refreshes the label to the current state.
        override fun onUnavailable() {
            super.onUnavailable()
            runOnUiThread {
                requestLocationPermissions()
            }
            Services.getEventReporter()
                .logWarning(TAG, "network onUnavailable")
        }

        // Shows "no network" at once without querying the type. A later validated capabilities
        // change re-requests permissions, which refreshes the label again.
        override fun onLost(network: Network) {
            super.onLost(network)
            runOnUiThread {
                binding.labelFive.setText(R.string.no_network)
                binding.iconFive.setImageResource(R.drawable.svg_net_work_none)
            }
            Services.getEventReporter()
                .logWarning(TAG, "network onLost")
        }

        // Only a validated network triggers the permission request and the label refresh that
        // follows from it. For logging, the first matching transport in the order cellular, Wi-Fi,
        // Bluetooth, Ethernet, VPN, Wi-Fi Aware, LoWPAN wins. The message includes the label text
        // as it stands before any refresh.
        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            runOnUiThread {
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    requestLocationPermissions()
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        Services.getEventReporter()
                            .logWarning(
                                TAG,
                                "===当前在使用Mobile流量上网 ${binding.labelFive.text} ==="
                            )
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        Services.getEventReporter()
                            .logWarning(
                                TAG,
                                "====当前在使用WiFi上网 ${binding.labelFive.text} ==="
                            )
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                        Services.getEventReporter()
                            .logWarning(
                                TAG,
                                "=====当前使用蓝牙上网 ${binding.labelFive.text} ====="
                            )
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        Services.getEventReporter()
                            .logWarning(
                                TAG,
                                "=====当前使用以太网上网 ${binding.labelFive.text} ====="
                            )
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        Services.getEventReporter()
                            .logWarning(
                                TAG,
                                "===当前使用VPN上网 ${binding.labelFive.text} ===="
                            )
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                        Services.getEventReporter()
                            .logWarning(
                                TAG,
                                "===表示此网络使用Wi-Fi感知传输 ${binding.labelFive.text} ===="
                            )
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
                        Services.getEventReporter()
                            .logWarning(
                                TAG,
                                "=====表示此网络使用LoWPAN传输 ${binding.labelFive.text} ====="
                            )
                    }
                } else {
                    // Reached when the network reports no VALIDATED capability; nothing on screen
                    // changes.
                    Services.getEventReporter().logWarning(TAG, "===== 网络无法连接 =====")
                }
            }
        }
    }

    /**
     * Assigned in onCreate before the callback is registered, because onAvailable calls
     * loadQRCode, which uses it.
     */
    lateinit var updateViewModel: UpdateViewModel

    /**
     * Three independent requests. Each one calls updateNetworkStatus only when its own result is
     * true, so a full grant can refresh the label up to three times.
     */
    private fun requestLocationPermissions() {
        requestPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION,
            object : ActivityResultCallback<Boolean> {
                override fun onActivityResult(b: Boolean) {
                    if (b) {
                        updateNetworkStatus()
                    }
                }
            })
        requestPermission(
            this,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            object : ActivityResultCallback<Boolean> {
                override fun onActivityResult(b: Boolean) {
                    if (b) {
                        updateNetworkStatus()
                    }
                }
            })
        requestPermission(
            this,
            Manifest.permission.ACCESS_WIFI_STATE,
            object : ActivityResultCallback<Boolean> {
                override fun onActivityResult(b: Boolean) {
                    if (b) {
                        updateNetworkStatus()
                    }
                }
            })
    }

    /**
     * Draws the foreground as a square centred on a copy of the background. If either input is
     * null, the background is returned as is, which may be null. If drawing throws, the result is
     * null.
     */
    fun overlayBitmap(backgroundBitmap: Bitmap?, foregroundBitmap: Bitmap?): Bitmap? {
        if (backgroundBitmap != null && foregroundBitmap != null) {
            var backgroundWidth: Int = backgroundBitmap.width
            var backgroundHeight: Int = backgroundBitmap.height
            var foregroundWidth: Int = foregroundBitmap.width
            var foregroundHeight: Int = foregroundBitmap.height
            val rate = 0.2f
            // The side is 20% of the background width only. For a 300×300 QR image: 300 × 0.2 =
            // 60, offset (300 − 60) / 2 = 120, so the logo covers pixels 120 to 180 on both axes.
            var edgeLength: Int = (backgroundBitmap.width * rate).toInt() // 居中对称 缩放 上下正方形
            // The output is ARGB_8888 even when the background is RGB_565, so the composited logo
            // keeps its alpha.
            val resultBitmap: Bitmap = Bitmap.createBitmap(
                backgroundWidth,
                backgroundHeight,
                Bitmap.Config.ARGB_8888
            )
            return try {
                val canvas = Canvas(resultBitmap)
                canvas.drawBitmap(backgroundBitmap, 0f, 0f, null)
                // The source is the whole foreground, so a non-square logo is stretched to fit the
                // square.
                val srcRect = Rect(0, 0, foregroundWidth, foregroundHeight)
                val destRect = Rect(
                    0, 0, edgeLength,
                    edgeLength
                )
                // 计算偏移量，使前景图居中
                destRect.offset(
                    (backgroundWidth - edgeLength) / 2,
                    (backgroundHeight - edgeLength) / 2
                )
                // 绘制前景图
                canvas.drawBitmap(foregroundBitmap, srcRect, destRect, null)
                // 返回合并后的Bitmap
                resultBitmap
            } catch (e: Exception) {
                e.printStackTrace()
                null // 合并过程中出现错误则返回null
            }
        } else {
            // 如果任何一张图片无效，则返回背景图
            return backgroundBitmap
        }
    }

    /**
     * Builds the QR bitmap pixel by pixel and then puts the app logo on top. Error correction
     * level H lets roughly 30% of the code be damaged and still decode, which leaves room for a
     * logo covering about 4% of the area (60×60 of 300×300). MARGIN 1 keeps a one-module quiet
     * zone. Exceptions thrown by encode are not caught here.
     */
    fun generateQrCode(content: String, width: Int, height: Int): Bitmap? {
        val hints: MutableMap<EncodeHintType, Any?> = HashMap()
        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
        hints[EncodeHintType.CHARACTER_SET] = "utf-8"
        hints[EncodeHintType.MARGIN] = 1

        val bitMatrix: BitMatrix =
            MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
        val w = bitMatrix.width
        val h = bitMatrix.height
        val pixels = IntArray(w * h)
        // -0x1000000 is opaque black (0xFF000000) for set modules and -0x1 is opaque white. The
        // index j * w + i is row-major, which matches the stride w passed to setPixels.
        for (i in 0 until w) {
            for (j in 0 until h) {
                if (bitMatrix.get(i, j)) {
                    pixels[j * w + i] = -0x1000000
                } else {
                    pixels[j * w + i] = -0x1
                }
            }
        }
        val bit = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
        bit.setPixels(pixels, 0, w, 0, 0, w, h)

        // Decoded on every call. If decoding yields null, overlayBitmap returns the plain QR
        // image.
        val logo = BitmapFactory.decodeResource(resources, R.drawable.scanning_icon_genyuan)

        return overlayBitmap(bit, logo)
    }

    /**
     * The request carries the brand, the local IP, TCP_PORT and the "deviceId" header, or an empty
     * string when that header is missing. Both outcomes render a 300×300 code into iconSix and
     * then call listen on the shared server.
     */
    fun loadQRCode() {
        updateViewModel.getQRCode(
            Build.BRAND,
            SharedConfig.localIp, TCP_PORT,
            Services.resolve(HeaderProvider::class.java).getHeaders()["deviceId"]
                ?: ""
        ) {
            onSuccess = onSuccess@{
                // A success with no payload or no qrcode leaves the QR view untouched, and the TCP
                // server is not started.
                it ?: return@onSuccess
                val bitmap = generateQrCode(
                    it.qrcode ?: return@onSuccess,
                    300, 300
                )
                // Because onAvailable can repeat, getOrCreate and listen can run once per network
                // availability.
                binding.iconSix.setImageBitmap(bitmap)
                val tcpVideo = TcpVideoServer.getOrCreate()
                tcpVideo.listen()
            }
            // On failure or error, the QR code encodes "<localIp>:1888" locally, so a code is
            // still shown and the server still listens.
            onFailedOrError = { _, _, _ ->
                val bitmap = generateQrCode(
                    "${SharedConfig.localIp}:${TCP_PORT}",
                    300, 300
                )
                binding.iconSix.setImageBitmap(bitmap)
                val tcpVideo = TcpVideoServer.getOrCreate()
                tcpVideo.listen()
                false
            }
        }
    }

    /**
     * Converts the string from NetworkTypeUtils to a NETWORK_TYPE and sets labelFive and iconFive
     * from it. For mobile and Ethernet the raw string is shown as the label, and Ethernet shares
     * the 4G icon.
     */
    fun updateNetworkStatus() {
        val networkType = NetworkTypeUtils.getNetworkType(this)
        when (NetworkTypeMapper.toType(networkType)) {
            NETWORK_TYPE.MOBILE_UNKNOWN->{
                binding.labelFive.setText(networkType)
                binding.iconFive.setImageResource(R.drawable.svg_net_work_none)
            }
            NETWORK_TYPE.ETHERNET,
            NETWORK_TYPE.MOBILE_4G,
            NETWORK_TYPE.MOBILE_5G,
            NETWORK_TYPE.MOBILE_3G,
            NETWORK_TYPE.MOBILE_2G -> {
                binding.labelFive.setText(networkType)
                binding.iconFive.setImageResource(R.drawable.svg_net_work_4g)
            }

            NETWORK_TYPE.WIFI -> {
                // TextUtils.isEmpty covers both null and "", so either falls back to the literal
                // "WIFI". Reading the SSID on recent Android needs location permission, which is
                // why this runs from the permission callbacks.
                var newWifi = WifiUtils.getCurrentSsid(this)
                if (TextUtils.isEmpty(newWifi)) {
                    newWifi = "WIFI"
                }
                binding.labelFive.text = newWifi
                binding.iconFive.setImageResource(R.drawable.svg_wifi_icon)
            }

            NETWORK_TYPE.NONE, NETWORK_TYPE.UNKNOWN -> {
                binding.labelFive.setText(R.string.no_network)
                binding.iconFive.setImageResource(R.drawable.svg_net_work_none)
            }

            // OFFLINE shows the wired-network text and icon, not the no-network ones.
            NETWORK_TYPE.OFFLINE -> {
                binding.labelFive.setText(R.string.wire_network)
                binding.iconFive.setImageResource(R.drawable.svg_net_work_wire)
            }
        }
    }

    override fun onBackPressed() {
        // Example: a press at 10000 ms shows the toast and stores 10000. A second press at 11500
        // is only 1500 apart, so it exits. A press at 12500 instead would be 2500 apart, show the
        // toast again and reset the stored time.
        if (SystemClock.elapsedRealtime() - lastBackPressTime > 2000) {
            // 如果距离上一次按返回键超过2秒，则显示提示信息
            Services.getPageNavigator()
                .showToast(this, getString(R.string.press_exit_again), Toast.LENGTH_SHORT)
            lastBackPressTime = SystemClock.elapsedRealtime()
        } else {
            // 如果2秒内再次按返回键,则调用父类的方法，完成退出应用的动作
            finish()
            // finish runs before the superclass handler, so the activity closes even if that
            // handler would not.
            super.onBackPressed()
        }
    }

    // onCreate生命周期方法的重写，用于初始化Activity。
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainContentBinding.inflate(
            LayoutInflater.from(this),
            null
        )
        // Created before the callback is registered, for the same reason as the binding.
        updateViewModel = ViewModelProvider(this)[UpdateViewModel::class.java]
        setContentView(binding.root)
        StatusBarUtils.addStatusBarPadding(findViewById(R.id.container))
        //创建网络错误或者无网络连接时的处理逻辑
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API N the default network is tracked; older versions fall back to networkRequest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 注册网络变化的监听回调
            connectivityManager.registerDefaultNetworkCallback(this.networkCallback)
        } else {
            connectivityManager.registerNetworkCallback(networkRequest, this.networkCallback)
        }
        Services.getEventReporter().logWarning(TAG, "android ver = ${Build.VERSION.SDK_INT}")
        // The same Build.BRAND is sent in the QR request.
        binding.labelFour.setText(Build.BRAND)
        // Gives the label its first value, because each grant calls updateNetworkStatus.
        requestLocationPermissions()
        // Debug builds only. The storage permission results are ignored. On API R and above, if
        // all-files access is missing, the system settings screen for it is opened.
        if (Services.isDebug()) {
            requestPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                object : ActivityResultCallback<Boolean> {
                    override fun onActivityResult(b: Boolean) {
                    }

                })
            requestPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                object : ActivityResultCallback<Boolean> {
                    override fun onActivityResult(b: Boolean) {
                    }

                })

            // 检查是否已经获取MANAGE_EXTERNAL_STORAGE权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                // 如果没有获取到权限，引导用户去设置页面开启所有文件访问权限
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                // The "package:" URI opens the settings page for this app only.
                intent.data = Uri.parse("package:" + packageName)
                startActivity(intent)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // getOrCreate returns the shared instance, creating one if needed, and disconnect(true) is
        // then called on it.
        val tcpVideo = TcpVideoServer.getOrCreate()
        tcpVideo.disconnect(true)
        // Activity销毁时取消注册网络变化的监听回调
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Both registration branches use this same callback object, so one unregister call covers
        // either path.
        connectivityManager.unregisterNetworkCallback(this.networkCallback)
    }

    override fun onResume() {
        super.onResume()
        val tcpVideo = TcpVideoServer.getOrCreate()
        // The handler is replaced on every resume and is not cleared elsewhere in this class. Only
        // code 200 navigates: the message is passed as the Serializable "TCPVideoData" along with
        // this activity's intent action. Other codes are ignored.
        tcpVideo.onMessage = {
            when (it.code) {
                200 -> {
                    val bundle = Bundle()
                    bundle.putSerializable("TCPVideoData", it)
                    ARouter.getInstance().build("/pxx/activity/VideoPlayerActivity")
                        .withAction(getIntent().action)
                        .with(bundle)
                        .navigation()
                }
            }
        }
    }
}
