/*
 * Pairs a search key with a list of SearchCloudFileItem entries; both may be null.
 */
package com.velnovio.data_module.enitiy

import androidx.annotation.Keep

@Keep
data class SearchCloudFileResponse(
    var key: String? = null,
    var item_list: List<SearchCloudFileItem>? = null
): BaseEntity()
