/*
 * Describes one search hit: a type number, an optional directory and file, and parent directories.
 */
package com.velnovio.data_module.enitiy

import androidx.annotation.Keep

@Keep
data class SearchCloudFileItem(
    var type: Int = 0,
    var dir: CloudDir? = null,
    var file: CloudFile? = null,
    var parent_dir_list: List<CloudParentDir>? = null
): BaseEntity()
