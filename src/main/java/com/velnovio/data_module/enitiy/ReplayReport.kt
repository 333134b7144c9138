/*
 * Pairs a replay ID with a progress value, both defaulting to 0.
 */
package com.velnovio.data_module.enitiy

data class ReplayReport(var replay_id:Int = 0,var replay_progress:Int = 0):BaseEntity()
