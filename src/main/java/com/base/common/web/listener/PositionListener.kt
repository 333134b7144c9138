package com.base.common.web.listener

/**
 * A host activity that takes the count the page reports (bridge cmd 4).
 */
interface PositionListener {
    /**
     * count is passed on as the page reports it; nothing here checks its range.
     */
    fun onSelected(count: Int)
}
