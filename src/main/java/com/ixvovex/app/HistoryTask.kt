/*
 * History task: passes token to api.history and returns its quotes as given.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Quote

suspend fun YuyuViewModel.historyTask(token: String): List<Quote> = api.history(token)

/** Suspends on the model api's history call, passing token through unchanged. */
@JvmName("historyTaskOf")
suspend fun historyTask(model: YuyuViewModel, token: String) = model.api.history(token)
