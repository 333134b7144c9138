/*
 * Carries one QR code string, which stays null when not set.
 */
package com.velnovio.data_module.enitiy

import androidx.annotation.Keep

@Keep
data class QRCodeEntity(var qrcode: String? = null):BaseEntity()
