package com.velnovio.data_module.enitiy

import androidx.annotation.Keep

/**
 * 获取外设配置
 */
@Keep
data class DeviceConfig(var param:String=""):BaseEntity()
