/*
 * Lists the directories and files under a path, both typed as CloudDiverFile, plus an integer
 * public mode.
 */
package com.velnovio.data_module.enitiy

data class CloudDirectory(
    private var path: String = "",
    private var public_mode: Int = 0,
    private var dirs: List<CloudDiverFile> = emptyList(),
    private var files: List<CloudDiverFile> = emptyList()
) : BaseEntity()
