package com.velnovio.base.utils

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.os.Build

@Suppress("DEPRECATION")
object NavigationBarUtils {

    /**
     * 为 View 应用导航栏高度的边距，如果不存在导航栏则不做处理。
     *
     * @param view 需要设置底部边距的 View
     * @param activity 当前 Activity，用于判断导航栏状态
     */
    fun applyNavigationBarMargin(view: View?, activity: Activity?) {
        if (activity == null) return
        if (!hasNavigationBar(activity)) return
        val sourceParams = view?.layoutParams ?: return
        // Layout params that are not margin params are wrapped in new MarginLayoutParams copied
        // from them; a null view, or one without layout params yet, leaves nothing to apply.
        val layoutParams = sourceParams as? ViewGroup.MarginLayoutParams
            ?: ViewGroup.MarginLayoutParams(sourceParams)
        // Replaces all four margins, so existing left, top and right margins are reset to 0.
        layoutParams.setMargins(0, 0, 0, getNavigationBarHeight(activity))
        view?.layoutParams = layoutParams
    }

    /**
     * 获取导航栏高度（像素）。
     *
     * @param context 上下文
     * @return 导航栏高度，若未找到则返回 0
     */
    fun getNavigationBarHeight(context: Context): Int {
        val res = context.resources
        // Reads the framework dimen by name, so the value is the configured bar height even when
        // the bar is hidden; 0 if the resource is missing.
        val resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            res.getDimensionPixelSize(resourceId)
        } else 0
    }

    /**
     * 判断当前设备是否显示导航栏。
     * 会结合不同 ROM 的定制逻辑进行判断。
     *
     * @param context 上下文
     * @return true 表示显示导航栏，false 表示未显示
     */
    @Suppress("SpellCheckingInspection")
    fun hasNavigationBar(context: Context): Boolean {
        // Order matters: the vendor checks that report a hidden bar run before the ones that force
        // true, and the metrics check is the fallback.
        if (getNavigationBarHeight(context) == 0) return false
        // 华为设备单独处理
        if (RomUtils.isHuaweiDevice && isMiniNavigationBarEnabled(context)) return false
        // 小米设备单独处理
        if (RomUtils.isMiuiDevice && isForceFsgNavBar(context)) return false
        // vivo 设备单独处理
        if (RomUtils.isVivoDevice && isGestureNavigationEnabled(context)) return false

        // On these devices a zero gesture-switch setting means a bar without any metrics check.
        if (RomUtils.isReadboyDevice && !isFullScreenGestureSwitchOn(context)) return true
        // 优学派设备单独处理
        if (RomUtils.isYouxuepaiDevice){
            return true
        }
        return isNavigationBarVisibleByMetrics(context)
    }

    /**
     * 判断导航栏是否已经显示
     */
    private fun isNavigationBarVisibleByMetrics(context: Context): Boolean {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        // 获取屏幕的完整 DisplayMetrics
        val realMetrics = DisplayMetrics().also {
            // Below API 17 realMetrics stays at zero, so realHeight and realWidth are 0 and the
            // result is false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(it)
            }
        }
        val realHeight = realMetrics.heightPixels
        val realWidth = realMetrics.widthPixels
        // 获取 Activity 可用区域的 DisplayMetrics，获取屏幕的宽度和高度
        val displayMetrics = DisplayMetrics().also {
            @Suppress("DEPRECATION")
            display.getMetrics(it)
        }
        val displayHeight = displayMetrics.heightPixels
        val displayWidth = displayMetrics.widthPixels
        // Compares along the long axis: e.g. a real height of 2340, a usable height of 2214 and a
        // bar of 126 give 126 + 2214 <= 2340, so a bar is present.
        val hasNavigationBar = if (displayHeight > displayWidth) {
            getNavigationBarHeight(context) + displayHeight <= realHeight
        } else {
            getNavigationBarHeight(context) + displayWidth <= realWidth
        }
        return if (hasNavigationBar) {
            // Also requires that the usable area really is smaller than the full screen in some
            // direction.
            realWidth - displayWidth > 0 || realHeight - displayHeight > 0
        } else false
    }


    /**
     * 判断华为设备是否启用了迷你导航栏。
     *
     * @param context 上下文
     * @return true 表示启用迷你导航栏，false 表示未启用
     */
    private fun isMiniNavigationBarEnabled(context: Context): Boolean {
        val miniNavigationBarEnable: Int = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Settings.System.getInt(context.contentResolver, "navigationbar_is_min", 0)
        } else {
            Settings.Global.getInt(context.contentResolver, "navigationbar_is_min", 0)
        }
        // 启用迷你导航栏，则此种也视为没有导航栏
        return miniNavigationBarEnable != 0
    }

    /**
     * 判断小米设备是否强制启用全面屏手势导航栏。
     *
     * @param context 上下文
     * @return true 表示启用全面屏手势导航栏，false 表示未启用
     */
    private fun isForceFsgNavBar(context: Context?): Boolean {
        // A null context has no resolver to read: no forced gesture bar then.
        val forceFsgNavBarEnable = Settings.Global.getInt(context?.contentResolver ?: return false, "force_fsg_nav_bar", 0)
        // 全面屏手势开启，则此种也视为没有导航栏
        return forceFsgNavBarEnable != 0
    }

    /**
     * 判断读书郎设备是否开启了全面屏手势。
     *
     * @param context 上下文
     * @return true 表示已开启
     */
    private fun isFullScreenGestureSwitchOn(context: Context): Boolean {
        val fullScreenGestureEnable = Settings.Global.getInt(
            context.contentResolver, "dsl_full_screen_mode_switch_action",
            0
        )
        // 全面屏手势开启，则此种也视为没有导航栏
        return fullScreenGestureEnable != 0
    }

    /**
     * 判断 vivo 设备是否启用手势导航。
     *
     * @param context 上下文
     * @return true 表示启用手势导航，false 表示未启用
     */
    private fun isGestureNavigationEnabled(context: Context): Boolean {
        val gestureNavEnabled = Settings.Secure.getInt(context.contentResolver, "navigation_gesture_on", 0)
        // vivo手势导航在设置页面中是否开启：开启（1）、关闭（0）
        return gestureNavEnabled != 0
    }

    /**
     * 根据当前设备和系统情况，设置全面屏手势时设置底部导航栏透明。
     */
    fun applyTransparentNavigation(activity: Activity?) {
        if (RomUtils.isMiuiDevice) {
            if (isForceFsgNavBar(activity)) {
                // Only MIUI with forced gesture navigation gets translucent bars; every other
                // device is left unchanged.
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            }
        }
    }

}
