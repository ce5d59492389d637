/*
 * Sends current and quoteId to api.recordHistory and returns nothing to the caller.
 */
package com.ixvovex.app

suspend fun YuyuViewModel.recordHistory(current: String, quoteId: String) {
    api.recordHistory(current, quoteId)
}
