/*
 * Feed task: passes current to api.feed and returns its quotes as given.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Quote

suspend fun YuyuViewModel.feedTask(current: String): List<Quote> = api.feed(current)

/** Suspends on the model api's feed call, passing current through unchanged. */
@JvmName("feedTaskOf")
suspend fun feedTask(model: YuyuViewModel, current: String) = model.api.feed(current)
