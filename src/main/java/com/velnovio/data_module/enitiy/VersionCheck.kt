/*
 * Describes a version check result with version text, an HTML form of that text, a url and an
 * upgrade type, with value equality across all five fields, including the private ones.
 */
package com.velnovio.data_module.enitiy

class VersionCheck(
    var verInfo: String = "",
    var url: String = "",
    private var upgradeType: Int = 0,
    var ver: String = "",
    private var verInfoHtml: String = ""
) : BaseEntity() {
    /**
     * Only upgradeType 1 counts; the default 0 and every other value return false.
     */
    fun isUpgrade(): Boolean {
        return upgradeType == 1
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VersionCheck) return false

        if (verInfo != other.verInfo) return false
        if (url != other.url) return false
        if (upgradeType != other.upgradeType) return false
        if (ver != other.ver) return false
        if (verInfoHtml != other.verInfoHtml) return false

        return true
    }

    override fun hashCode(): Int {
        var result = verInfo.hashCode()
        result = 31 * result + url.hashCode()
        // upgradeType is an Int, so it is added in directly without calling hashCode.
        result = 31 * result + upgradeType
        result = 31 * result + ver.hashCode()
        result = 31 * result + verInfoHtml.hashCode()
        return result
    }

    override fun toString(): String {
        return "VersionCheck(verInfo=$verInfo, url=$url, upgradeType=$upgradeType, ver=$ver, verInfoHtml=$verInfoHtml)"
    }

}
