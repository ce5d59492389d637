/*
 * Following-feed task: passes current to api.followingFeed and returns its quotes unchanged.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Quote

suspend fun YuyuViewModel.followingFeedTask(current: String): List<Quote> = api.followingFeed(current)

/** Suspends on the model api's followingFeed call, passing current through unchanged. */
@JvmName("followingFeedTaskOf")
suspend fun followingFeedTask(model: YuyuViewModel, current: String) = model.api.followingFeed(current)
