/*
 * Feed task: passes token to api.feed and returns its quotes as given.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Quote

suspend fun YuyuViewModel.feedTask(token: String): List<Quote> = api.feed(token)

/** Suspends on the model api's feed call, passing token through unchanged. */
@JvmName("feedTaskOf")
suspend fun feedTask(model: YuyuViewModel, token: String) = model.api.feed(token)
