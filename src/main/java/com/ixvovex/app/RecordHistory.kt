/*
 * Sends token and quoteId to api.recordHistory and returns nothing to the caller.
 */
package com.ixvovex.app

suspend fun YuyuViewModel.recordHistory(token: String, quoteId: String) {
    api.recordHistory(token, quoteId)
}
