/*
 * Holds one photo URL, which defaults to an empty string rather than null.
 */
package com.velnovio.data_module.enitiy

import androidx.annotation.Keep

@Keep
data class PhotoUpload(var photo_url:String = ""):BaseEntity()
