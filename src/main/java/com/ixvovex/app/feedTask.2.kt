/*
 * Suspends on the model api's feed call, passing current through unchanged.
 */
package com.ixvovex.app

suspend fun feedTask(model: YuyuViewModel, current: String) = model.api.feed(current)
