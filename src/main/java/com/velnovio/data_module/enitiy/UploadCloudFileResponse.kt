/*
 * Holds a directory id and an optional CloudFile, with value equality over both.
 */
package com.velnovio.data_module.enitiy

class UploadCloudFileResponse : BaseEntity() {
    private var dir_id:Int = 0
    private var file: CloudFile? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UploadCloudFileResponse) return false

        if (dir_id != other.dir_id) return false
        if (file != other.file) return false

        return true
    }

    override fun hashCode(): Int {
        var result = dir_id
        // With dir_id=5 and no file, the hash is 5*31+0 = 155.
        result = 31 * result + (file?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UploadCloudFileResponse(dir_id=$dir_id, file=$file)"
    }
}
