/*
 * Suspends on the model api's notices call, passing token through unchanged.
 */
package com.ixvovex.app

suspend fun noticesTask(model: YuyuViewModel, token: String) = model.api.notices(token)
