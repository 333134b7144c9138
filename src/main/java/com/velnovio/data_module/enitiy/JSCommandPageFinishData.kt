/*
 * Pairs a finished flag, 0 by default, with an optional page key.
 */
package com.velnovio.data_module.enitiy

data class JSCommandPageFinishData(
        var finished :Int = 0,
        var pageKey: String? = null
):BaseEntity()
