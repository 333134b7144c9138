/*
 * Lists cloud directories and their parent-directory chain; either list may be null.
 */
package com.velnovio.data_module.enitiy

import androidx.annotation.Keep

@Keep
data class MoveCloudFolderResponse(
    var list: List<CloudDir>? = null,
    var parent_dir_list: List<CloudParentDir>? = null
): BaseEntity()
