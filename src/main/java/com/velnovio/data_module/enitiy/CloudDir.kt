/*
 * Describes one directory: its id, its name, the ids of its parent and root directories, its
 * creation time, whether it has child directories, and per-action permissions stored as integers.
 */
package com.velnovio.data_module.enitiy

data class CloudDir(
    private var dir_id: Int = 0,
    private var dir_name: String? = null,
    private var parent_dir_id: Int = 0,
    private var root_dir_id: Int = 0,
    private var create_time: String? = null,
    private var perm_create: Int = 0,
    private var perm_download: Int = 0,
    private var perm_rename: Int = 0,//重命名权限
    private var perm_delete: Int = 0,
    private var perm_move: Int = 0,
    private var have_child_dir: Boolean = false,

    ) : BaseEntity()
