/*
 * Carries one dialog ID, which stays 0 when not set.
 */
package com.velnovio.data_module.enitiy

import androidx.annotation.Keep

@Keep
data class DialogPushData(
    var dialogID:Int = 0
):BaseEntity()
