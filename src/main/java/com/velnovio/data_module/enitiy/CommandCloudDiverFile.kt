/*
 * Wraps an optional CloudDiverFile, and its equality and hash are those of that wrapped value.
 */
package com.velnovio.data_module.enitiy

class CommandCloudDiverFile : BaseEntity() {
    private var file_info: CloudDiverFile? = null
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val that = o as CommandCloudDiverFile
        return file_info == that.file_info
    }

    /**
     * A null file_info hashes to 0, matching equals, under which two empty wrappers are equal.
     */
    override fun hashCode(): Int {
        return if (file_info != null) file_info.hashCode() else 0
    }

    override fun toString(): String {
        return "CommandCloudDiverFile(file_info=$file_info)"
    }
}
