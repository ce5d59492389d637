/*
 * Suspends on the model api's history call, passing current through unchanged.
 */
package com.ixvovex.app

suspend fun historyTask(model: YuyuViewModel, current: String) = model.api.history(current)
