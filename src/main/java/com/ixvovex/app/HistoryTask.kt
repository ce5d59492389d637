/*
 * History task: passes current to api.history and returns its quotes as given.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Quote

suspend fun YuyuViewModel.historyTask(current: String): List<Quote> = api.history(current)

/** Suspends on the model api's history call, passing current through unchanged. */
@JvmName("historyTaskOf")
suspend fun historyTask(model: YuyuViewModel, current: String) = model.api.history(current)
