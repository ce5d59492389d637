/*
 * Suspends on the model api's myQuotes call, passing current through unchanged.
 */
package com.ixvovex.app

suspend fun mineTask(model: YuyuViewModel, current: String) = model.api.myQuotes(current)
