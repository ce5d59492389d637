/*
 * Collected task: passes token to api.myCollections and returns its quotes as given.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Quote

suspend fun YuyuViewModel.collectedTask(token: String): List<Quote> = api.myCollections(token)

/** Suspends on the model api's myCollections call, passing token through unchanged. */
@JvmName("collectedTaskOf")
suspend fun collectedTask(model: YuyuViewModel, token: String) = model.api.myCollections(token)
