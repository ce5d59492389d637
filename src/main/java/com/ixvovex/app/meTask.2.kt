/*
 * Suspends on the model api's me call, passing current through unchanged.
 */
package com.ixvovex.app

suspend fun meTask(model: YuyuViewModel, current: String) = model.api.me(current)
