/*
 * Carries an integer type and an optional array of file-media strings for BaseEntity. Its
 * equality, hashing and printing go by the array's contents, not by which array object it is.
 */
package com.common.entity

import com.velnovio.data_module.enitiy.BaseEntity

class DownLoadHandlerBean : BaseEntity() {
    private var type = 0
    private var fileMedia: Array<String>? = null
    fun getFileMedia(): Array<String>? {
        return fileMedia
    }

    fun getType(): Int {
        return type
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // The javaClass check means an instance of a subclass never equals an instance of this
        // class.
        if (o == null || javaClass != o.javaClass) return false
        val that = o as DownLoadHandlerBean
        if (type != that.type) return false
        // Two null arrays compare equal, and arrays with the same strings in a different order do
        // not.
        return fileMedia.contentEquals(that.fileMedia)
    }

    override fun hashCode(): Int {
        var result = type
        // A null array hashes to 0, so beans that compare equal also hash the same.
        result = 31 * result + fileMedia.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "DownLoadHandlerBean(type=$type, fileMedia=${fileMedia.contentToString()})"
    }
}
