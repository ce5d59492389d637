/*
 * Following-feed task: passes token to api.followingFeed and returns its quotes unchanged.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Quote

suspend fun YuyuViewModel.followingFeedTask(token: String): List<Quote> = api.followingFeed(token)

/** Suspends on the model api's followingFeed call, passing token through unchanged. */
@JvmName("followingFeedTaskOf")
suspend fun followingFeedTask(model: YuyuViewModel, token: String) = model.api.followingFeed(token)
