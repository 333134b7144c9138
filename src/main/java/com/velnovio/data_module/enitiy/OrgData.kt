/*
 * Wraps a list of organisations, each holding an ID and a name.
 */
package com.velnovio.data_module.enitiy

import androidx.annotation.Keep

@Keep
data class OrgData(var org_list:List<Org> = emptyList()):BaseEntity(){

    @Keep
    data class Org(var org_id:Int = 0,var org_name:String = ""):BaseEntity()
}
