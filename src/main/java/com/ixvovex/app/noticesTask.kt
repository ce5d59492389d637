/*
 * Suspends on the model api's notices call, passing current through unchanged.
 */
package com.ixvovex.app

suspend fun noticesTask(model: YuyuViewModel, current: String) = model.api.notices(current)
