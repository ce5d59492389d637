/*
 * Suspends on the model api's myQuotes call, passing token through unchanged.
 */
package com.ixvovex.app

suspend fun mineTask(model: YuyuViewModel, token: String) = model.api.myQuotes(token)
