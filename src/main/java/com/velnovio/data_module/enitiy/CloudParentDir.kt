/*
 * Holds one cloud directory record: its id, name, parent and root directory ids, creation time,
 * five integer permission values and whether it has child directories. Equality, hashing and the
 * text form all cover the same eleven fields, so two records match only when every field matches.
 */
package com.velnovio.data_module.enitiy

class CloudParentDir : BaseEntity(){
    private var dir_id = 0
    private var dir_name: String? = null
    private var parent_dir_id = 0
    private var root_dir_id = 0
    private var create_time: String? = null
    private var perm_create = 0
    private var perm_download = 0
    private var perm_rename = 0
    private var perm_delete = 0
    private var perm_move = 0
    private var have_child_dir = false

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a CloudParentDir.
     * Nullable strings are compared with ==, which treats two nulls as equal.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val that = o as CloudParentDir
        return dir_id == that.dir_id && dir_name == that.dir_name && parent_dir_id == that.parent_dir_id && root_dir_id == that.root_dir_id && create_time == that.create_time && perm_create == that.perm_create && perm_download == that.perm_download && perm_rename == that.perm_rename && perm_delete == that.perm_delete && perm_move == that.perm_move && have_child_dir == that.have_child_dir
    }

    /**
     * Folds the fields in declaration order with the multiplier 31. A null string adds 0 and
     * have_child_dir adds 1 or 0, so the result stays consistent with equals.
     */
    override fun hashCode(): Int {
        var result = dir_id
        result = 31 * result + if (dir_name != null) dir_name.hashCode() else 0
        result = 31 * result + parent_dir_id
        result = 31 * result + root_dir_id
        result = 31 * result + if (create_time != null) create_time.hashCode() else 0
        result = 31 * result + perm_create
        result = 31 * result + perm_download
        result = 31 * result + perm_rename
        result = 31 * result + perm_delete
        result = 31 * result + perm_move
        result = 31 * result + if (have_child_dir) 1 else 0
        return result
    }

    override fun toString(): String {
        return "CloudParentDir(dir_id=$dir_id, dir_name=$dir_name, parent_dir_id=$parent_dir_id, root_dir_id=$root_dir_id, create_time=$create_time, perm_create=$perm_create, perm_download=$perm_download, perm_rename=$perm_rename, perm_delete=$perm_delete, perm_move=$perm_move, have_child_dir=$have_child_dir)"
    }
}
