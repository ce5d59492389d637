/*
 * Suspends on the model api's followingFeed call, passing current through unchanged.
 */
package com.ixvovex.app

suspend fun followingFeedTask(model: YuyuViewModel, current: String) = model.api.followingFeed(current)
