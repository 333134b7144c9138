package com.base.common.compat

import android.os.Build
import java.util.Locale

/**
 * 特定设备兼容性工具类
 * 用于处理特定硬件设备的兼容性问题
 */
object DeviceCompat {
    
    /**
     * 品牌白名单
     */
    private val seewoXiaoduBrands = HashSet<String>()
    private val readboyBrands = HashSet<String>()
    
    init {
        seewoXiaoduBrands.add("seewo")
        seewoXiaoduBrands.add("xiaodu")
        readboyBrands.add("readboy")
    }
    
    /**
     * 判断是否为Readboy设备
     * @return 是否为Readboy品牌
     */
    fun isReadboyDevice(): Boolean {
        // Matches when either the brand or the manufacturer string, lowercased, is in the set, so
        // a device reporting the name in only one field still counts.
        return readboyBrands.contains(Build.BRAND.lowercase(Locale.getDefault())) || 
               readboyBrands.contains(Build.MANUFACTURER.lowercase(Locale.getDefault()))
    }
    
    /**
     * Whether the device is one of the whitelisted brands (seewo, xiaodu), by brand or manufacturer.
     */
    fun isSupportedDevice(): Boolean {
        return seewoXiaoduBrands.contains(Build.BRAND.lowercase(Locale.getDefault())) ||
               seewoXiaoduBrands.contains(Build.MANUFACTURER.lowercase(Locale.getDefault()))
    }

    /**
     * 判断是否为优学派设备
     * @return 是否为优学派
     */
    fun isYouxuepaiDevice(): Boolean {
        // Both brand and model must match, so other models of this brand return false.
        return Build.BRAND.lowercase(Locale.getDefault()) == "youxuepai" && 
               Build.MODEL.lowercase(Locale.getDefault()) == "p381"
    }
}
