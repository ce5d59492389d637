/*
 * Builds the aggregate URL on the IO dispatcher, then calls onUrl back on the caller's context.
 */
package com.ixvovex.app

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun runAggregate(model: YuyuViewModel, type: String, onUrl: (String?) -> Unit) {
    try {
        val url = withContext(Dispatchers.IO) { requestAggregateStart(model, type) }
        onUrl(url)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        model.setError(model.readable(e))
    } finally {
        // Finally clears busy whether building succeeded or failed.
        model.setBusy(false)
    }
}
